/*
 * Adds one Res_About_US object as data to the fields inherited from BaseResponse.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_About_US extends BaseResponse {
    public Res_About_US data;

    public Res_About_US getData() {
        return data;
    }

    public void setData(Res_About_US data) {
        this.data = data;
    }
}
