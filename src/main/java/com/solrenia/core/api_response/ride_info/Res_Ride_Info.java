package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The top level of one ride (ride/fetch, ride/fetch-details). Its sections (user_info, driver_info,
 * trip_info, ...) are parsed into their own Res_Ride_* classes, so no field here carries a section's
 * name. Ids, codes and counters are read through replaceDotZero ("5.0" gives "5"); the rest as stored.
 */
public class Res_Ride_Info extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String booking_id = "";
    private String booking_status = "";
    private String booking_time = "";
    private String category_id = "";
    private String ride_type = "";
    private String vehicle_type_id = "";
    private String payment_mode = "";
    /**
     * "0" when a company booked the ride.
     */
    private String rider_id = "";
    private String company_id = "";
    private String current_driver_id = "";
    private String otp = "";
    private String booking_for_name = "";
    private String booking_for_phone = "";
    private String city_name = "";
    private String country_short_name = "";
    private String estimated_distance = "";
    private String estimated_fare = "";
    private String driver_rating = "";
    private String search_latitude = "";
    private String search_longitude = "";
    /**
     * Time left for the current driver to answer the request; below -5 the app rejects the request
     * and has it reassigned.
     */
    private String request_countdown = "";
    /**
     * The server's UTC time when it sent the ride, to measure arrival and waiting against.
     */
    private String server_time = "";
    private String arrival_time = "";
    private String riding_distance = "";
    private String riding_duration = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getBooking_status() {
        return replaceDotZero(booking_status);
    }

    public String getBooking_time() {
        return booking_time;
    }

    public String getCategory_id() {
        return replaceDotZero(category_id);
    }

    public String getRide_type() {
        return ride_type;
    }

    public String getVehicle_type_id() {
        return replaceDotZero(vehicle_type_id);
    }

    public String getPayment_mode() {
        return replaceDotZero(payment_mode);
    }

    public String getRider_id() {
        return replaceDotZero(rider_id);
    }

    public String getCompany_id() {
        return replaceDotZero(company_id);
    }

    public String getCurrent_driver_id() {
        return replaceDotZero(current_driver_id);
    }

    public String getOtp() {
        return replaceDotZero(otp);
    }

    public String getBooking_for_name() {
        return booking_for_name;
    }

    public String getBooking_for_phone() {
        return booking_for_phone;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public String getEstimated_distance() {
        return estimated_distance;
    }

    public String getEstimated_fare() {
        return estimated_fare;
    }

    public String getDriver_rating() {
        return driver_rating;
    }

    public String getSearch_latitude() {
        return search_latitude;
    }

    public String getSearch_longitude() {
        return search_longitude;
    }

    public String getRequest_countdown() {
        return replaceDotZero(request_countdown);
    }

    public String getServer_time() {
        return server_time;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public String getRiding_distance() {
        return riding_distance;
    }

    public String getRiding_duration() {
        return riding_duration;
    }
}
