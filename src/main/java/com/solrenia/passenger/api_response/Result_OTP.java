/*
 * Adds a Res_OTP as data to BaseResponse; its code comes back as text from an int.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_OTP extends BaseResponse {
    private Res_OTP data;

    public Res_OTP getData() {
        return data;
    }

    public void setData(Res_OTP data) {
        this.data = data;
    }
}
