/*
 * Holds the driver's vehicle details as text fields that start empty; each getter returns its
 * field unchanged.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The driver's vehicle ("vehicle_info").
 */
public class Res_Ride_Vehicle_Info extends CoreBaseResponse implements Serializable {
    private String make = "";
    private String model = "";
    private String number = "";
    private String color = "";
    /**
     * Not passed through replaceDotZero, so a year sent as a number keeps a trailing ".0".
     */
    private String year = "";

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getNumber() {
        return number;
    }

    public String getColor() {
        return color;
    }

    public String getYear() {
        return year;
    }
}
