/*
 * Carries one fare rate card as parsed from the server: numeric rates and limits as doubles, two
 * charge-type strings each paired with an amount, and a nested surcharge object. Numeric fields
 * default to 0 and strings to "", so a response missing a key reads back as zero or empty. Only
 * getId post-processes its value, through the inherited replaceDotZero. Every other getter returns
 * its field exactly as stored.
 */
package com.solrenia.passenger.api_response.ride_vehicle_type_list;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Fare_Breakup extends CoreBaseResponse implements Serializable
{

    /**
     * These fields have package access, so classes in the same package can read or write them
     * directly. Doing so skips the accessors, including the replaceDotZero step that getId applies
     * to id.
     */
    String id = "";
    String type ="";
    /**
     * Stored as doubles, unlike the string minimum_distance and minimum_time of the rent vehicle
     * type, so callers get numbers directly. A missing key leaves 0.0.
     */
    double minimum_distance = 0;
    double minimum_time = 0;
    double base_fare = 0;
    double minimum_fare = 0;
    double cost_per_distance = 0;
    double free_ride_min =0;
    double waiting_cost_per_minute =0;
    double ride_cost_per_minute =0;
    double free_waiting_time =0;
    double waiting_price_per_min =0;
    /**
     * The type string is only stored and returned. Nothing in this class decides how it combines
     * with night_charges, and the same holds for peak_charges_type and peak_charges.
     */
    String night_charges_type="";
    double night_charges =0;
    String peak_charges_type="";
    double peak_charges =0;

    /**
     * Created eagerly so getSurcharge returns an object rather than null when the response has no
     * surcharge. It becomes null only if null is assigned explicitly.
     */
    private Res_Fare_Breakup_Surcharge surcharge = new Res_Fare_Breakup_Surcharge();

    public double getFree_ride_min() {
        return free_ride_min;
    }

    public void setFree_ride_min(double free_ride_min) {
        this.free_ride_min = free_ride_min;
    }

    public String getId() {
        // The raw id field is a plain String. Because this getter applies replaceDotZero, the
        // value it returns can differ from the field's stored value.
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getMinimum_distance() {
        return minimum_distance;
    }

    public void setMinimum_distance(double minimum_distance) {
        this.minimum_distance = minimum_distance;
    }

    public double getMinimum_time() {
        return minimum_time;
    }

    public void setMinimum_time(double minimum_time) {
        this.minimum_time = minimum_time;
    }

    public double getBase_fare() {
        return base_fare;
    }

    public void setBase_fare(double base_fare) {
        this.base_fare = base_fare;
    }

    public double getMinimum_fare() {
        return minimum_fare;
    }

    public void setMinimum_fare(double minimum_fare) {
        this.minimum_fare = minimum_fare;
    }

    public double getCost_per_distance() {
        return cost_per_distance;
    }

    public void setCost_per_distance(double cost_per_distance) {
        this.cost_per_distance = cost_per_distance;
    }

    public double getWaiting_cost_per_minute() {
        return waiting_cost_per_minute;
    }

    public void setWaiting_cost_per_minute(double waiting_cost_per_minute) {
        this.waiting_cost_per_minute = waiting_cost_per_minute;
    }

    public double getRide_cost_per_minute() {
        return ride_cost_per_minute;
    }

    public void setRide_cost_per_minute(double ride_cost_per_minute) {
        this.ride_cost_per_minute = ride_cost_per_minute;
    }

    public double getFree_waiting_time() {
        return free_waiting_time;
    }

    public void setFree_waiting_time(double free_waiting_time) {
        this.free_waiting_time = free_waiting_time;
    }

    public double getWaiting_price_per_min() {
        return waiting_price_per_min;
    }

    public void setWaiting_price_per_min(double waiting_price_per_min) {
        this.waiting_price_per_min = waiting_price_per_min;
    }

    public String getNight_charges_type() {
        return night_charges_type;
    }

    public void setNight_charges_type(String night_charges_type) {
        this.night_charges_type = night_charges_type;
    }

    public double getNight_charges() {
        return night_charges;
    }

    public void setNight_charges(double night_charges) {
        this.night_charges = night_charges;
    }

    public String getPeak_charges_type() {
        return peak_charges_type;
    }

    public void setPeak_charges_type(String peak_charges_type) {
        this.peak_charges_type = peak_charges_type;
    }

    public double getPeak_charges() {
        return peak_charges;
    }

    public void setPeak_charges(double peak_charges) {
        this.peak_charges = peak_charges;
    }

    public Res_Fare_Breakup_Surcharge getSurcharge()
    {
        return surcharge;
    }

    public void setSurcharge(Res_Fare_Breakup_Surcharge surcharge)
    {
        this.surcharge = surcharge;
    }
}
