package com.solrenia.passenger.pojo;

/**
 * Where to put one nearby driver's marker; snippet holds the driver id the marker is matched by.
 */
public class Pojo_Marker_Data {
    private double latitude = 0;
    private double longitude = 0;
    private String snippet = "";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
