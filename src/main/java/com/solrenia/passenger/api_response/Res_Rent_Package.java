package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One rental package: a city, the distance (km) and hours it includes. A new instance reads ""
 * everywhere, meaning no package chosen yet.
 */
public class Res_Rent_Package extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String package_name = "";
    private String city_name = "";
    private String travel_distance = "";
    private String travel_hrs = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getTravel_distance() {
        return travel_distance;
    }

    public String getTravel_hrs() {
        return travel_hrs;
    }
}
