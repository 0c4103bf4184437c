package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One waiting stop of a ride (an element of "ride_waiting"); start_date is UTC.
 */
public class Res_Ride_Waiting extends CoreBaseResponse implements Serializable {
    private String start_date = "";

    public String getStart_date() {
        return start_date;
    }
}
