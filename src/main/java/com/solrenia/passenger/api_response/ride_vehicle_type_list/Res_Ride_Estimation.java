/*
 * Holds a ride estimate: distance, travel time, fare and surge as strings, plus a nested tax
 * object. Unlike the other response types here, it extends no base class, so there is no
 * replaceDotZero step and each getter returns exactly what was set. Fields are public and default
 * to "" or a new tax object, so a missing key never yields null.
 */
package com.solrenia.passenger.api_response.ride_vehicle_type_list;

import java.io.Serializable;

public class Res_Ride_Estimation implements Serializable
{
    public String distance = "";
    public String travel_time_in_minutes = "";
    public String estimated_fare = "";
    public String surge = "";
    public Result_Ride_Estimation_Taxes taxes = new Result_Ride_Estimation_Taxes();

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTravel_time_in_minutes() {
        return travel_time_in_minutes;
    }

    public void setTravel_time_in_minutes(String travel_time_in_minutes) {
        this.travel_time_in_minutes = travel_time_in_minutes;
    }

    public String getEstimated_fare() {
        return estimated_fare;
    }

    public void setEstimated_fare(String estimated_fare) {
        this.estimated_fare = estimated_fare;
    }

    public String getSurge() {
        return surge;
    }

    public void setSurge(String surge) {
        this.surge = surge;
    }

    public Result_Ride_Estimation_Taxes getTaxes() {
        return taxes;
    }

    public void setTaxes(Result_Ride_Estimation_Taxes taxes) {
        this.taxes = taxes;
    }
}
