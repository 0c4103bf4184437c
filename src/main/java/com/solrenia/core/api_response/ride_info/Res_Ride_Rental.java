package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The rental part of a rental ride ("rental"): its package and the odometer readings with their
 * photos (server paths).
 */
public class Res_Ride_Rental extends CoreBaseResponse implements Serializable {
    private String package_name = "";
    private String start_reading = "";
    private String end_reading = "";
    private String start_reading_image = "";
    private String end_reading_image = "";

    public String getPackage_name() {
        return package_name;
    }

    public String getStart_reading() {
        return start_reading;
    }

    public String getEnd_reading() {
        return end_reading;
    }

    public String getStart_reading_image() {
        return start_reading_image;
    }

    public String getEnd_reading_image() {
        return end_reading_image;
    }
}
