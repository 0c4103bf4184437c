package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The trip as driven ("trip_info"): distance in km, times in minutes. payable_amount and discount go
 * through replaceDotZero because callers test them against "0".
 */
public class Res_Ride_Trip_Info extends CoreBaseResponse implements Serializable {
    private String distance = "";
    private String trip_time = "";
    private String wait_time = "";
    private String amount = "";
    private String discount = "";
    private String payable_amount = "";

    public String getDistance() {
        return distance;
    }

    public String getTrip_time() {
        return replaceDotZero(trip_time);
    }

    public String getWait_time() {
        return replaceDotZero(wait_time);
    }

    public String getAmount() {
        return amount;
    }

    public String getDiscount() {
        return replaceDotZero(discount);
    }

    public String getPayable_amount() {
        return replaceDotZero(payable_amount);
    }
}
