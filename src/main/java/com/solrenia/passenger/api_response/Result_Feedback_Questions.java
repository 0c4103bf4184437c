/*
 * Adds a list of Res_Feedback_Questions to BaseResponse as data, which stays null until setData is
 * called.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Feedback_Questions extends BaseResponse {
    private ArrayList<Res_Feedback_Questions> data;

    public ArrayList<Res_Feedback_Questions> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Feedback_Questions> data) {
        this.data = data;
    }
}
