/*
 * Holds one entry of the profile's favourite-place list in read-only string fields.
 * FavLocationActivity shows these entries and passes a tapped entry's type, id and name to the
 * place chooser.
 */
package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One saved place of the rider; type "1" is home, "2" work, anything else another place.
 */
public class Res_Fav_Locations extends CoreBaseResponse implements Serializable {
    /**
     * Every field starts as "", so a key absent from the answer reads as "" rather than null.
     */
    private String id = "";
    private String type = "";
    private String location_name = "";
    private String location_address = "";
    private String lat = "";
    private String lng = "";

    /**
     * FavLocationActivity sends this id back to the server; any value other than "0" makes the
     * chooser's result an update of this place.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public String getType() {
        return replaceDotZero(type);
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getLocation_address() {
        return location_address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
