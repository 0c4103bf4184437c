package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One end of a ride (source or destination of estimated_address / actual_address). A new instance
 * reads "" everywhere, which callers use as "no address yet".
 */
public class Res_Ride_Address extends CoreBaseResponse implements Serializable {
    private String address = "";
    private String latitude = "";
    private String longitude = "";

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
