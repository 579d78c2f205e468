// Stand-in for com.google.android.gms.location.LocationListener (Google Play services location, not
// served): receives the fixes FusedLocationProviderApi passes on from the device's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
