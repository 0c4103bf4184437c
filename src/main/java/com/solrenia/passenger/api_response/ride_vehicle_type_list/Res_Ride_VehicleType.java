package com.solrenia.passenger.api_response.ride_vehicle_type_list;

import com.google.gson.annotations.SerializedName;
import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry from the ride vehicle type list (rider/category/list): the type, its fares, its
 * estimate for the chosen trip and the free drivers near the pickup.
 */
public class Res_Ride_VehicleType extends CoreBaseResponse implements Serializable
{

    /**
     * Gson fills this field from the JSON key "image". Every other field is matched by its own
     * name.
     */
    @SerializedName("image")
    public String non_selected_image = "";
    /**
     * getSelected_image falls back to the unselected image when this is null or empty.
     */
    public String selected_image = "";
    /**
     * Starts empty, so callers can count the drivers without a null check.
     */
    public ArrayList<Res_NearBy_Cabs> near_by_cabs = new ArrayList<>();
    /**
     * fare_breakup and ride_estimate start as empty objects, so their getters are non-null when
     * the server leaves them out.
     */
    private Res_Fare_Breakup fare_breakup = new Res_Fare_Breakup();
    private Res_Ride_Estimation ride_estimate = new Res_Ride_Estimation();
    /**
     * id is read back through replaceDotZero; the other strings are returned as stored.
     */
    private String id = "";
    private String service_type = "";
    private String display_name = "";
    private String city_name = "";
    /**
     * Minutes until the nearest driver arrives; the app overwrites it with its own estimate.
     */
    private String eta = "";
    private String ride_later_enabled = "";
    private String capacity = "";
    private String cab_marker = "";
    private String message = "";
    private boolean selected = false;

    public String getId()
    {
        return replaceDotZero(id);
    }

    public String getService_type()
    {
        return service_type;
    }

    public String getDisplay_name()
    {
        return display_name;
    }

    public String getCity_name()
    {
        return city_name;
    }

    public String getEta()
    {
        return eta;
    }

    public void setEta(String eta)
    {
        this.eta = eta;
    }

    public String getRide_later_enabled()
    {
        return ride_later_enabled;
    }

    public String getCapacity()
    {
        return capacity;
    }

    public String getCab_marker()
    {
        return cab_marker;
    }

    public String getMessage()
    {
        return message;
    }

    public String getNon_selected_image()
    {
        return non_selected_image;
    }

    /**
     * Null and "" both count as missing, so a type with only an "image" value shows that image in
     * both states.
     */
    public String getSelected_image()
    {
        return (selected_image == null || selected_image.equals("")) ? non_selected_image : selected_image;
    }

    public ArrayList<Res_NearBy_Cabs> getNear_by_cabs()
    {
        return near_by_cabs;
    }

    public Res_Fare_Breakup getFare_breakup()
    {
        return fare_breakup;
    }

    public Res_Ride_Estimation getRide_estimate()
    {
        return ride_estimate;
    }

    public boolean isSelected()
    {
        return selected;
    }
}
