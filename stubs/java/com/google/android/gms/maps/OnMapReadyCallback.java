// Stands in for play-services-maps' OnMapReadyCallback (maps need the Play services host, which
// Robolectric lacks; the real SupportMapFragment never becomes ready there).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
