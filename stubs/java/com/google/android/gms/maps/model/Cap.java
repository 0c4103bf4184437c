// Stands in for play-services-maps' Cap (Play services host needed, absent here): how a line ends.
package com.google.android.gms.maps.model;

public class Cap {
}
