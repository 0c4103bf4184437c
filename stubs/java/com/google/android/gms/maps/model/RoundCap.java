// Stands in for play-services-maps' RoundCap (Play services host needed, absent here).
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
