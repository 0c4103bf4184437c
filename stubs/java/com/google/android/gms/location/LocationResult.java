// Stands in for play-services-location's LocationResult (Play services host needed, absent
// here): the fix that LocationManager reported.
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
