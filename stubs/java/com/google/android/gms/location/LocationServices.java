// Stands in for play-services-location's LocationServices, which needs the Play services host
// (Robolectric has none, and the package is not used here): hands out a client that reads
// android.location.LocationManager instead.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
