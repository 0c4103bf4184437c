// Stands in for play-services-location's LocationRequest (Play services host needed, absent
// here): keeps the intervals that FusedLocationProviderClient hands on.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;
    private long fastestInterval = 600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Never slower than the interval. */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** The app asks for high accuracy only, which every enabled provider serves. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getFastestInterval() {
        return Math.min(interval, fastestInterval);
    }
}
