/*
 * Holds a ride's driver section as text fields that start empty. Each getter returns its field as
 * stored, except id and total_ride, which pass through replaceDotZero so a count sent as 7 reads
 * "7", not "7.0".
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The driver of the ride ("driver_info"); image is a server path, lat/lng the last known position.
 */
public class Res_Ride_Driver_Info extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String fullname = "";
    private String image = "";
    private String ccp = "";
    private String mobile = "";
    private String lat = "";
    private String lng = "";
    private String rating = "";
    private String total_ride = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getFullname() {
        return fullname;
    }

    public String getImage() {
        return image;
    }

    public String getCcp() {
        return ccp;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Reads "" until a position arrives, and Double.parseDouble throws on "", so check before
     * parsing.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Returned as stored, so a numeric 4 arrives as "4.0".
     */
    public String getRating() {
        return rating;
    }

    public String getTotal_ride() {
        return replaceDotZero(total_ride);
    }
}
