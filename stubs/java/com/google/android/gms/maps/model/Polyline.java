// Stands in for play-services-maps' Polyline (Play services host needed, absent here): keeps its
// state; remove() takes it off the map that made it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final Cap startCap, endCap;
    private final int jointType;

    /** Made by GoogleMap.addPolyline; map is the map's list of lines. */
    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        startCap = options.startCap;
        endCap = options.endCap;
        jointType = options.jointType;
    }

    public void remove() {
        map.remove(this);
    }
}
