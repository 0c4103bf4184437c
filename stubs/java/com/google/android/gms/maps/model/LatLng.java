// Stands in for play-services-maps' LatLng (the maps package needs the Play services host, which
// Robolectric lacks): a point in degrees, latitude kept within ±90, longitude wrapped to [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = -180 <= longitude && longitude < 180 ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
    }
}
