/*
 * Adds one Res_Notifications object as data to BaseResponse, unlike Result_Notifications_List,
 * which carries a paged list.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Notifications extends BaseResponse {
    public Res_Notifications data;

    public Res_Notifications getData() {
        return data;
    }

    public void setData(Res_Notifications data) {
        this.data = data;
    }
}
