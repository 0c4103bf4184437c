/*
 * Adds a list of Res_Cancel_Reason entries to BaseResponse; data has no initializer, so it is null
 * until setData runs.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Cancel_Reason extends BaseResponse {
    private ArrayList<Res_Cancel_Reason> data;

    public ArrayList<Res_Cancel_Reason> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Cancel_Reason> data) {
        this.data = data;
    }
}
