/*
 * Adds a list of Res_Spend_Monthly_Report entries to BaseResponse; data is public, so it can be
 * read or replaced without the accessors.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Spend_Monthly_Report extends BaseResponse {
    public ArrayList<Res_Spend_Monthly_Report> data;

    public ArrayList<Res_Spend_Monthly_Report> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Spend_Monthly_Report> data) {
        this.data = data;
    }
}
