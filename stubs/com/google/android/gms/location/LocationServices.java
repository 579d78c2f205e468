// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location, not
// served): the location API a GoogleApiClient is built with, and the FusedLocationApi that reads the
// device's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
