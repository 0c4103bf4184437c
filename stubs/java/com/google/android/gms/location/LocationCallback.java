// Stands in for play-services-location's LocationCallback (Play services host needed, absent here).
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
