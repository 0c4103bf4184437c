/*
 * Adds a paged Res_Notifications_List as data to BaseResponse; the page counters are read through
 * replaceDotZero.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Notifications_List extends BaseResponse {
    public Res_Notifications_List data;

    public Res_Notifications_List getData() {
        return data;
    }

    public void setData(Res_Notifications_List data) {
        this.data = data;
    }
}
