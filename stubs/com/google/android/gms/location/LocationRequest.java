// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services location, not
// served): how often updates are wanted. Both the GPS and the network provider are asked, whatever
// the priority, and each fix they give is passed on, so only the interval is used.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
