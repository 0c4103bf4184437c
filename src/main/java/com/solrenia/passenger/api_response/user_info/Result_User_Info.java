package com.solrenia.passenger.api_response.user_info;

import com.solrenia.core.api_response.BaseResponse;

/**
 * Adds the rider's profile (rider/profile) to BaseResponse; data stays null until set.
 */
public class Result_User_Info extends BaseResponse {
    private Res_User_Info data;

    public Res_User_Info getData() {
        return data;
    }
}
