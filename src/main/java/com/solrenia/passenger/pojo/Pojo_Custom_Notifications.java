/*
 * A plain bean of nine string fields with a getter and setter each, and no logic of its own. Every
 * field starts as "", so a getter returns "" for a value never set unless a setter was given null.
 * The setters store what they get without checking it.
 */
package com.solrenia.passenger.pojo;

/**
 * What the ongoing-ride notification shows; saved as JSON in Pref_Foreground_Notification and read
 * back to redraw it.
 */
public class Pojo_Custom_Notifications {
    /**
     * Each value is held as text, including the phone numbers and the OTP, so they are shown
     * exactly as they were set.
     */
    private String status_name = "";
    private String driver_image = "";
    private String driver_name = "";
    private String driver_phone = "";
    private String emergency_number = "";
    private String vehicle_category = "";
    private String vehicle_model = "";
    private String vehicle_number = "";
    /**
     * Unlike the other fields, this one is named in camel case, and its accessors follow that
     * name.
     */
    private String rideOTP = "";

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getDriver_image() {
        return driver_image;
    }

    public void setDriver_image(String driver_image) {
        this.driver_image = driver_image;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_phone() {
        return driver_phone;
    }

    public void setDriver_phone(String driver_phone) {
        this.driver_phone = driver_phone;
    }

    public String getEmergency_number() {
        return emergency_number;
    }

    public void setEmergency_number(String emergency_number) {
        this.emergency_number = emergency_number;
    }

    public String getVehicle_category() {
        return vehicle_category;
    }

    public void setVehicle_category(String vehicle_category) {
        this.vehicle_category = vehicle_category;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public void setVehicle_model(String vehicle_model) {
        this.vehicle_model = vehicle_model;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getRideOTP() {
        return rideOTP;
    }

    public void setRideOTP(String rideOTP) {
        this.rideOTP = rideOTP;
    }
}
