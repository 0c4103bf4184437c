// Stands in for play-services-maps' JointType (Play services host needed, absent here).
package com.google.android.gms.maps.model;

public final class JointType {

    public static final int DEFAULT = 0;
    public static final int ROUND = 2;
}
