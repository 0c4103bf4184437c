/*
 * Holds a single total tax figure. As a primitive double it reads back 0.0 when never set.
 */
package com.solrenia.passenger.api_response.ride_vehicle_type_list;

import java.io.Serializable;

public class Result_Ride_Estimation_Taxes implements Serializable
{
    private double total_tax;

    public double getTotal_tax() {
        return total_tax;
    }

    public void setTotal_tax(double total_tax) {
        this.total_tax = total_tax;
    }
}
