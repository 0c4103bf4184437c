/*
 * Adds a single Res_Generate_Token object as data to BaseResponse; it is null until set.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Generate_Token extends BaseResponse {
    private Res_Generate_Token data;

    public Res_Generate_Token getData() {
        return data;
    }

    public void setData(Res_Generate_Token data) {
        this.data = data;
    }
}
