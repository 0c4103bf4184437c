/*
 * Adds one Res_Upload_Image, which holds the uploaded image name, as data to BaseResponse.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Upload_Image extends BaseResponse {
    public Res_Upload_Image data;

    public Res_Upload_Image getData() {
        return data;
    }

    public void setData(Res_Upload_Image data) {
        this.data = data;
    }
}
