/*
 * Collects the fare breakdown, payment split, route, people and vehicle of one ride as fifty
 * String fields. Each field starts as "", so a getter returns "" rather than null until its setter
 * runs, and setters store whatever they get without checks. The class does no parsing or
 * formatting; turning these values into money, distances or status names needs helpers such as
 * those in BaseSupport. Because it is Serializable and every field is a String, the whole object
 * can be put in a Bundle with no extra handling.
 */
package com.solrenia.core.pojo;

import java.io.Serializable;

/**
 * The receipt of one ride: RideDetailsActivity fills it from the ride's sections and hands it to
 * ViewReceiptActivity as an Intent extra. Every value is display text.
 */
public class Pojo_invoice implements Serializable {
    /**
     * The only camelCase name among the fields; Gson, as BaseSupport.onPojoBuilder and
     * onStringToModel use it, matches JSON keys to field names exactly, so a key spelled
     * booking_id would leave this field at "".
     */
    String bookingId = "";
    String booking_for_name = "";
    String booking_for_number = "";
    /**
     * If this holds a server time "yyyy-MM-dd HH:mm:ss" in UTC, BaseSupport.convertUTCToLocal
     * turns it into device time; any other form gives "".
     */
    String booking_time = "";
    /**
     * Fare parts are text. BaseSupport.checkFareValid gives false for "" and "0.00" alike because
     * convertToDouble returns 0 for both, so an unset part counts as absent; formatAmount("")
     * shows "0.00" since roundAmount falls back to zero.
     */
    String cancellation_charge = "";
    /**
     * Fed to BaseSupport.formatCardNumber, "1234 5678 9012 4242" keeps only its digits and becomes
     * "**** **** **** 4242", while four digits or fewer, including "", come back unmasked.
     */
    String card_number = "";
    /**
     * Card, cash and wallet shares are stored separately; nothing here checks that they add up to
     * total_fare.
     */
    String card_payment = "";
    String cash_payment = "";
    String category_id = "";
    String commission = "";
    String company_id = "";
    String country_short_name = "";
    String destination = "";
    String destination_change_fare = "";
    String discount = "";
    /**
     * Given to BaseSupport.formatTravelDistance, "12.34" becomes "12.3 km" and "" becomes "0 km",
     * because the pattern "0.#" always keeps one whole digit.
     */
    String distance = "";
    String driver_name = "";
    /**
     * Phone numbers as text; BaseSupport.formatPhoneCCP puts a dialling code in front only when
     * one is given.
     */
    String driver_phone = "";
    /**
     * Passed to formatTravelDuration, "65" rounds to 65 minutes and is shown as 1 hour and 5
     * minutes; below 60 only minutes are shown.
     */
    String duration = "";
    String end_reading = "";
    String extra_km_fare = "";
    String extra_min_fare = "";
    String night_time_charge = "";
    String package_name = "";
    String passenger_name = "";
    String passenger_phone = "";
    String peak_time_charge = "";
    String ride_fare = "";
    String ride_id = "";
    String ride_type = "";
    String rider_id = "";
    String round_off = "";
    String source = "";
    String start_reading = "";
    /**
     * Booking status code as text; formatCustomStatus reads "9" and "9.0" alike through
     * replaceDotZero, and maps "" or an unlisted code to the unknown-status name.
     */
    String status = "";
    String surge_fare = "";
    String taxes = "";
    String time_charges = "";
    String toll_fare = "";
    /**
     * Given to formatAmount with the currency, "1234.5" becomes "1,234.50" after the user's
     * currency symbol, or after App_Setting.currency when none is set, e.g. "ZAR 1,234.50".
     */
    String total_fare = "";
    String vehicle_color = "";
    String vehicle_make = "";
    String vehicle_model = "";
    String vehicle_number = "";
    /**
     * If this is a server path such as "riders/5.jpg", buildServerImage puts SERVER_URL and
     * "uploads/" in front of it.
     */
    String vehicle_type_image = "";
    String vehicle_type_name = "";
    String vehicle_year = "";
    /**
     * Wait time and its charge are separate fields, as duration and time_charges are, so one can
     * be set without the other.
     */
    String wait_time = "";
    String waiting_charges = "";
    String wallet_payment = "";

    /**
     * Returns "" until setBookingId runs; after a setter is passed null this returns null.
     */
    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getBooking_for_name() {
        return booking_for_name;
    }

    public void setBooking_for_name(String booking_for_name) {
        this.booking_for_name = booking_for_name;
    }

    public String getBooking_for_number() {
        return booking_for_number;
    }

    public void setBooking_for_number(String booking_for_number) {
        this.booking_for_number = booking_for_number;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    public void setCancellation_charge(String cancellation_charge) {
        this.cancellation_charge = cancellation_charge;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getCard_payment() {
        return card_payment;
    }

    public void setCard_payment(String card_payment) {
        this.card_payment = card_payment;
    }

    public String getCash_payment() {
        return cash_payment;
    }

    public void setCash_payment(String cash_payment) {
        this.cash_payment = cash_payment;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setCountry_short_name(String country_short_name) {
        this.country_short_name = country_short_name;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestination_change_fare() {
        return destination_change_fare;
    }

    public void setDestination_change_fare(String destination_change_fare) {
        this.destination_change_fare = destination_change_fare;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEnd_reading() {
        return end_reading;
    }

    public void setEnd_reading(String end_reading) {
        this.end_reading = end_reading;
    }

    public String getExtra_km_fare() {
        return extra_km_fare;
    }

    public void setExtra_km_fare(String extra_km_fare) {
        this.extra_km_fare = extra_km_fare;
    }

    public String getExtra_min_fare() {
        return extra_min_fare;
    }

    public void setExtra_min_fare(String extra_min_fare) {
        this.extra_min_fare = extra_min_fare;
    }

    public String getNight_time_charge() {
        return night_time_charge;
    }

    public void setNight_time_charge(String night_time_charge) {
        this.night_time_charge = night_time_charge;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public String getPeak_time_charge() {
        return peak_time_charge;
    }

    public void setPeak_time_charge(String peak_time_charge) {
        this.peak_time_charge = peak_time_charge;
    }

    public String getRide_fare() {
        return ride_fare;
    }

    public void setRide_fare(String ride_fare) {
        this.ride_fare = ride_fare;
    }

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    public String getRide_type() {
        return ride_type;
    }

    public void setRide_type(String ride_type) {
        this.ride_type = ride_type;
    }

    public String getRider_id() {
        return rider_id;
    }

    public void setRider_id(String rider_id) {
        this.rider_id = rider_id;
    }

    public String getRound_off() {
        return round_off;
    }

    public void setRound_off(String round_off) {
        this.round_off = round_off;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStart_reading() {
        return start_reading;
    }

    public void setStart_reading(String start_reading) {
        this.start_reading = start_reading;
    }

    /**
     * Returns the status code text as stored, not its display name.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSurge_fare() {
        return surge_fare;
    }

    public void setSurge_fare(String surge_fare) {
        this.surge_fare = surge_fare;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public String getTime_charges() {
        return time_charges;
    }

    public void setTime_charges(String time_charges) {
        this.time_charges = time_charges;
    }

    public String getToll_fare() {
        return toll_fare;
    }

    public void setToll_fare(String toll_fare) {
        this.toll_fare = toll_fare;
    }

    public String getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(String total_fare) {
        this.total_fare = total_fare;
    }

    public void setVehicle_color(String vehicle_color) {
        this.vehicle_color = vehicle_color;
    }

    public void setVehicle_make(String vehicle_make) {
        this.vehicle_make = vehicle_make;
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

    public void setVehicle_type_image(String vehicle_type_image) {
        this.vehicle_type_image = vehicle_type_image;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public void setVehicle_type_name(String vehicle_type_name) {
        this.vehicle_type_name = vehicle_type_name;
    }

    public void setVehicle_year(String vehicle_year) {
        this.vehicle_year = vehicle_year;
    }

    public String getWait_time() {
        return wait_time;
    }

    public void setWait_time(String wait_time) {
        this.wait_time = wait_time;
    }

    public String getWaiting_charges() {
        return waiting_charges;
    }

    public void setWaiting_charges(String waiting_charges) {
        this.waiting_charges = waiting_charges;
    }

    public String getWallet_payment() {
        return wallet_payment;
    }

    public void setWallet_payment(String wallet_payment) {
        this.wallet_payment = wallet_payment;
    }
}
