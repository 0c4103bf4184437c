package com.solrenia.passenger.pojo;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One of the rider's running rides, as listed when more than one is running. Only the ids are set,
 * the other values read "" (the row fetches the addresses itself). ride_id is read through
 * replaceDotZero ("5.0" gives "5").
 */
public class Pojo_Current_Ride_List extends CoreBaseResponse {
    private String booking_id = "";
    private String ride_id = "";
    private String driver_image = "";
    private String driver_name = "";
    private String status = "";
    private String source = "";
    private String destination = "";

    public String getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public String getRide_id() {
        return replaceDotZero(ride_id);
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public String getDriver_image() {
        return driver_image;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public String getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }
}
