package com.solrenia.passenger.pojo;

/**
 * A driver's live position at Taxi/Live/drivers/{id}, as the driver app writes it. Public fields
 * are the database keys; the implicit no-arg constructor lets the database build it.
 */
public class PojoLiveLocation {
    public String latitude = "";
    public String longitude = "";
}
