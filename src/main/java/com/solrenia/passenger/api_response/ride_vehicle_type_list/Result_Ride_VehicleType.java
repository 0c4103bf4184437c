/*
 * Wraps a list of ride vehicle types. Unlike the rent wrapper, data has no initial list, so
 * getData returns null until setData is called.
 */
package com.solrenia.passenger.api_response.ride_vehicle_type_list;

import com.solrenia.core.api_response.BaseResponse;

import java.util.ArrayList;

public class Result_Ride_VehicleType extends BaseResponse
{
    private ArrayList<Res_Ride_VehicleType> data;

    public ArrayList<Res_Ride_VehicleType> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Ride_VehicleType> data) {
        this.data = data;
    }
}
