/*
 * Holds a ride's rider section as text fields that start empty. Only id passes through
 * replaceDotZero, so an id sent as 42 reads "42".
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The rider of the ride ("user_info").
 */
public class Res_Ride_User_Info extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String name = "";
    private String ccp = "";
    private String mobile = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getName() {
        return name;
    }

    public String getCcp() {
        return ccp;
    }

    public String getMobile() {
        return mobile;
    }
}
