package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The vehicle type of the ride ("vehicle_type_info"); image and cab_marker are server paths.
 */
public class Res_Ride_Vehicle_Type_Info extends CoreBaseResponse implements Serializable {
    private String display_name = "";
    private String image = "";
    private String cab_marker = "";

    public String getDisplay_name() {
        return display_name;
    }

    public String getImage() {
        return image;
    }

    public String getCab_marker() {
        return cab_marker;
    }
}
