/*
 * Wraps a list of rentable vehicle types alongside the inherited response fields. data starts
 * empty, so getData returns a list rather than null unless setData(null) is called.
 */
package com.solrenia.passenger.api_response.rent_vehicle_type_list;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Rent_VehicleType extends BaseResponse
{
    private ArrayList<Res_Rent_VehicleType> data = new ArrayList<>();

    public ArrayList<Res_Rent_VehicleType> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Rent_VehicleType> data) {
        this.data = data;
    }
}
