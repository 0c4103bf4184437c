/*
 * Holds each charge of a ride's final fare in its own text field, all starting empty, so an item
 * the server leaves out reads "" rather than null. Every getter returns its field unchanged. None
 * goes through replaceDotZero, so an amount sent as a number keeps its decimal: 12 reads "12.0".
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The parts of a ride's final fare ("fare_breakup"), amounts as text.
 */
public class Res_Ride_Fare_Breakup extends CoreBaseResponse implements Serializable {
    /**
     * Any of these fields can be "", so parse it with a fallback rather than passing it straight
     * to Double.parseDouble.
     */
    private String ride_fare = "";
    private String surge_fare = "";
    private String taxes = "";
    private String time_charges = "";
    private String waiting_charges = "";
    private String peak_time_charge = "";
    private String night_time_charge = "";
    /**
     * A separate field from Res_Ride_Cancellation's cancellation_charge; nothing here keeps the
     * two equal.
     */
    private String cancellation_charge = "";
    private String destination_change_fare = "";
    private String toll_fare = "";
    private String round_off = "";
    private String commission = "";
    private String extra_km_fare = "";
    private String extra_min_fare = "";

    public String getRide_fare() {
        return ride_fare;
    }

    public String getSurge_fare() {
        return surge_fare;
    }

    public String getTaxes() {
        return taxes;
    }

    public String getTime_charges() {
        return time_charges;
    }

    public String getWaiting_charges() {
        return waiting_charges;
    }

    public String getPeak_time_charge() {
        return peak_time_charge;
    }

    public String getNight_time_charge() {
        return night_time_charge;
    }

    public String getCancellation_charge() {
        return cancellation_charge;
    }

    public String getDestination_change_fare() {
        return destination_change_fare;
    }

    public String getToll_fare() {
        return toll_fare;
    }

    public String getRound_off() {
        return round_off;
    }

    public String getCommission() {
        return commission;
    }

    public String getExtra_km_fare() {
        return extra_km_fare;
    }

    public String getExtra_min_fare() {
        return extra_min_fare;
    }
}
