/*
 * Adds a list of Res_Coupon_List items to BaseResponse; unlike the other Result_ classes, it also
 * implements Serializable for Java serialization.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Result_Coupon_List extends BaseResponse implements Serializable {
    private ArrayList<Res_Coupon_List> data;

    public ArrayList<Res_Coupon_List> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Coupon_List> data) {
        this.data = data;
    }
}
