package com.solrenia.passenger.api_response.ride_vehicle_type_list;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One free driver near the pickup point. Serializable because the vehicle-type lists holding it are.
 */
public class Res_NearBy_Cabs extends CoreBaseResponse implements Serializable {
    private String driver_id = "";
    private String lat = "";
    private String lng = "";

    public String getDriver_id() {
        return replaceDotZero(driver_id);
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
