/*
 * Holds one rentable vehicle type as received from the server, with its package, fare figures,
 * display strings, images, nearby cabs and a local selection flag. Every string field starts as ""
 * and the list starts empty. As a result, a new object, or one parsed from a response that lacks a
 * key, returns "" or an empty list rather than null, unless null is assigned explicitly. Five
 * identifier-like getters pass their value through the inherited replaceDotZero before returning
 * it. The selected image getter falls back to the unselected image.
 */
package com.solrenia.passenger.api_response.rent_vehicle_type_list;

import com.google.gson.annotations.SerializedName;
import com.solrenia.core.base.CoreBaseResponse;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_NearBy_Cabs;

import java.io.Serializable;
import java.util.ArrayList;

public class Res_Rent_VehicleType extends CoreBaseResponse implements Serializable
{

    /**
     * Gson fills this field from the JSON key "image", not from a key spelled like the field.
     * Renaming the field keeps the mapping, but changing the annotation value breaks it.
     */
    @SerializedName("image")
    public String non_selected_image = "";
    public String selected_image = "";
    /**
     * Starts as an empty list so getNear_by_cabs returns a usable list before any data arrives.
     * setNear_by_cabs stores the given reference rather than a copy, so later changes to the
     * caller's list show up here.
     */
    public ArrayList<Res_NearBy_Cabs> near_by_cabs = new ArrayList<>();
    /**
     * rental_id, rate_card_id, car_type, minimum_distance and minimum_time are read back through
     * replaceDotZero. All other string fields are returned exactly as stored.
     */
    private String rental_id = "", package_name = "";
    private String rate_card_id = "";
    private String car_type = "";
    private String display_name = "";
    private String city_name = "";
    private String eta = "";
    private String distance = "";
    private String ride_later_enabled = "";
    private String capacity = "";
    private String cab_marker = "";
    private String base_fare = "";
    private String cost_per_distance = "";
    private String ride_cost_per_minute = "";
    private String message = "";
    private String minimum_distance = "";
    private String minimum_time = "";
    /**
     * Starts false and is changed only through setSelection. No other method in this class reads
     * or updates it.
     */
    private boolean selection = false;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * Returns the stored value after the inherited replaceDotZero, so the result can differ from
     * what setMinimum_distance stored. A get followed by a set with that result can therefore
     * change the field.
     */
    public String getMinimum_distance() {
        return replaceDotZero(minimum_distance);
    }

    public void setMinimum_distance(String minimum_distance) {
        this.minimum_distance = minimum_distance;
    }

    public String getMinimum_time() {
        return replaceDotZero(minimum_time);
    }

    public void setMinimum_time(String minimum_time) {
        this.minimum_time = minimum_time;
    }

    public ArrayList<Res_NearBy_Cabs> getNear_by_cabs()
    {
        return near_by_cabs;
    }

    public void setNear_by_cabs(ArrayList<Res_NearBy_Cabs> near_by_cabs)
    {
        this.near_by_cabs = near_by_cabs;
    }

    public String getRental_id() {
        return replaceDotZero(rental_id);
    }

    public void setRental_id(String rental_id) {
        this.rental_id = rental_id;
    }

    public String getRate_card_id() {
        return replaceDotZero(rate_card_id);
    }

    public void setRate_card_id(String rate_card_id) {
        this.rate_card_id = rate_card_id;
    }

    public String getCar_type()
    {
        // car_type is handled like an identifier and goes through replaceDotZero. The neighbouring
        // display_name is returned exactly as stored.
        return replaceDotZero(car_type);
    }

    public void setCar_type(String car_type)
    {
        this.car_type = car_type;
    }

    public String getDisplay_name()
    {
        return display_name;
    }

    public void setDisplay_name(String display_name)
    {
        this.display_name = display_name;
    }

    public String getCity_name()
    {
        return city_name;
    }

    public void setCity_name(String city_name)
    {
        this.city_name = city_name;
    }

    public String getEta()
    {
        return eta;
    }

    public void setEta(String eta)
    {
        this.eta = eta;
    }

    public String getDistance()
    {
        return distance;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public String getRide_later_enabled()
    {
        return ride_later_enabled;
    }

    public void setRide_later_enabled(String ride_later_enabled)
    {
        this.ride_later_enabled = ride_later_enabled;
    }

    public String getCapacity()
    {
        return capacity;
    }

    public void setCapacity(String capacity)
    {
        this.capacity = capacity;
    }

    public String getNon_selected_image() {
        return non_selected_image;
    }

    public void setNon_selected_image(String non_selected_image) {
        this.non_selected_image = non_selected_image;
    }

    public String getSelected_image() {
        // Uses the selected image only when it is neither null nor "". For example, with
        // selected_image "" and non_selected_image "car.png" it returns "car.png". The null check
        // runs first, so equals is never called on null.
        return (selected_image == null || selected_image.equals("")) ? non_selected_image : selected_image;
    }

    public void setSelected_image(String selected_image) {
        this.selected_image = selected_image;
    }

    public String getCab_marker()
    {
        return cab_marker;
    }

    public void setCab_marker(String cab_marker)
    {
        this.cab_marker = cab_marker;
    }

    public String getBase_fare()
    {
        return base_fare;
    }

    public void setBase_fare(String base_fare)
    {
        this.base_fare = base_fare;
    }

    public String getCost_per_distance()
    {
        return cost_per_distance;
    }

    public void setCost_per_distance(String cost_per_distance)
    {
        this.cost_per_distance = cost_per_distance;
    }

    public String getRide_cost_per_minute()
    {
        return ride_cost_per_minute;
    }

    public void setRide_cost_per_minute(String ride_cost_per_minute)
    {
        this.ride_cost_per_minute = ride_cost_per_minute;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * A plain in-memory flag that is not derived from any other field. It changes only when
     * setSelection is called.
     */
    public boolean isSelection()
    {
        return selection;
    }

    public void setSelection(boolean selection)
    {
        this.selection = selection;
    }
}
