/*
 * Adds a list of Res_Rent_Package entries to BaseResponse as data, which stays null until setData
 * runs.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Rent_Package extends BaseResponse {
    private ArrayList<Res_Rent_Package> data;

    public ArrayList<Res_Rent_Package> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Rent_Package> data) {
        this.data = data;
    }
}
