/*
 * Adds one page of rides, a Res_Rides_List, as data to BaseResponse.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Rides_List extends BaseResponse {
    private Res_Rides_List data;

    public Res_Rides_List getData() {
        return data;
    }

    public void setData(Res_Rides_List data) {
        this.data = data;
    }
}
