package com.solrenia.passenger.api_response.ride_vehicle_type_list;

import java.io.Serializable;

/**
 * The surge on a vehicle type's fare: multiply is the factor ("" when there is no surge), message the
 * text shown with it.
 */
public class Res_Fare_Breakup_Surcharge implements Serializable {
    private String multiply = "";
    private String message = "";

    public String getMultiply() {
        return multiply;
    }

    public String getMessage() {
        return message;
    }
}
