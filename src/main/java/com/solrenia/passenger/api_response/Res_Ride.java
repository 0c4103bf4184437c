/*
 * Describes one ride as a flat set of string fields: fare, vehicle and category identifiers,
 * booking id and status, times, an otp, two address and coordinate groups under the s_ and d_
 * prefixes with a map_root, and a parallel actual_ group. Four getters (id, booking_status,
 * vehicle_type_id, category_id) return their text through replaceDotZero inherited from
 * CoreBaseResponse, and all the others return the stored text as is. Implementing Serializable
 * lets a ride be written with Java serialization, and Res_Rides_List holds these objects in its
 * result list.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

public class Res_Ride extends CoreBaseResponse implements Serializable {
    /**
     * Every field here starts as an empty string, so unset values read back as "" instead of null;
     * a setter called with null breaks that, and the replaceDotZero getters then hand null to the
     * inherited method.
     */
    private String fare = "";
    private String vehicle_type_name = "";
    private String create_time = "";
    /**
     * Coordinates are held as text, not numbers, so anything doing arithmetic must parse them and
     * handle the empty-string default.
     */
    private String d_latitude = "";
    private String booking_time = "";
    private String booking_status = "";
    private String otp = "";
    private String s_address = "";
    private String s_longitude = "";
    private String map_root = "";
    private String ride_type = "";
    private String booking_id = "";
    private String d_longitude = "";
    private String vehicle_type_id = "";
    private String category_id = "";
    private String d_name = "";
    private String s_latitude = "";
    private String id = "";
    private String d_address = "";
    private String s_name = "";

    /**
     * Unlike every other field, this one defaults to "MY", so a ride whose setter is never called
     * still reports that value rather than an empty string.
     */
    private String country_short_name = "MY";

    /**
     * The actual_ fields mirror the s_ and d_ address, latitude, longitude and map_root fields one
     * for one and are stored separately, so setting one group never changes the other.
     */
    private String actual_s_address = "";
    private String actual_s_latitude = "";
    private String actual_s_longitude = "";
    private String actual_d_address = "";
    private String actual_d_latitude = "";
    private String actual_d_longitude = "";
    private String actual_map_root = "";


    public String getActual_s_address() {
        return actual_s_address;
    }

    public void setActual_s_address(String actual_s_address) {
        this.actual_s_address = actual_s_address;
    }

    public String getActual_s_latitude() {
        return actual_s_latitude;
    }

    public void setActual_s_latitude(String actual_s_latitude) {
        this.actual_s_latitude = actual_s_latitude;
    }

    public String getActual_s_longitude() {
        return actual_s_longitude;
    }

    public void setActual_s_longitude(String actual_s_longitude) {
        this.actual_s_longitude = actual_s_longitude;
    }

    public String getActual_d_address() {
        return actual_d_address;
    }

    public void setActual_d_address(String actual_d_address) {
        this.actual_d_address = actual_d_address;
    }

    public String getActual_d_latitude() {
        return actual_d_latitude;
    }

    public void setActual_d_latitude(String actual_d_latitude) {
        this.actual_d_latitude = actual_d_latitude;
    }

    public String getActual_d_longitude() {
        return actual_d_longitude;
    }

    public void setActual_d_longitude(String actual_d_longitude) {
        this.actual_d_longitude = actual_d_longitude;
    }

    public String getActual_map_root() {
        return actual_map_root;
    }

    public void setActual_map_root(String actual_map_root) {
        this.actual_map_root = actual_map_root;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public void setVehicle_type_name(String vehicle_type_name) {
        this.vehicle_type_name = vehicle_type_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getD_latitude() {
        return d_latitude;
    }

    public void setD_latitude(String d_latitude) {
        this.d_latitude = d_latitude;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    /**
     * Status is stored raw but returned through replaceDotZero, so code comparing statuses should
     * read them through this getter rather than expect the exact text passed to the setter.
     */
    public String getBooking_status() {
        return replaceDotZero(booking_status);
    }

    public void setBooking_status(String booking_status) {
        this.booking_status = booking_status;
    }

    /**
     * Kept as a String here, unlike Res_OTP, which stores its code as an int and converts it on
     * read.
     */
    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getS_address() {
        return s_address;
    }

    public void setS_address(String s_address) {
        this.s_address = s_address;
    }

    public String getS_longitude() {
        return s_longitude;
    }

    public void setS_longitude(String s_longitude) {
        this.s_longitude = s_longitude;
    }

    public String getMap_root() {
        return map_root;
    }

    public void setMap_root(String map_root) {
        this.map_root = map_root;
    }

    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }

    /**
     * booking_id is returned exactly as stored, with no replaceDotZero step, unlike id.
     */
    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getD_longitude() {
        return d_longitude;
    }

    public void setD_longitude(String d_longitude) {
        this.d_longitude = d_longitude;
    }

    /**
     * Passed through replaceDotZero, as category_id and id are; these are the identifier getters
     * in this class that do so.
     */
    public String getVehicle_type_id() {
        return replaceDotZero(vehicle_type_id);
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getCategory_id() {
        return replaceDotZero(category_id);
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getD_name() {
        return d_name;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public String getS_latitude() {
        return s_latitude;
    }

    public void setS_latitude(String s_latitude) {
        this.s_latitude = s_latitude;
    }

    public String getId() {
        return replaceDotZero(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getD_address() {
        return d_address;
    }

    public void setD_address(String d_address) {
        this.d_address = d_address;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

}
