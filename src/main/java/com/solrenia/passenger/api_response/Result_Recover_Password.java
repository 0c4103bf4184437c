/*
 * Adds one Res_Recover_Password object as data to BaseResponse; data is private and null until
 * set.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Recover_Password extends BaseResponse {
    private Res_Recover_Password data;

    public Res_Recover_Password getData() {
        return data;
    }

    public void setData(Res_Recover_Password data) {
        this.data = data;
    }
}
