/*
 * Holds the booking company's name, ccp and mobile as text fields that start empty; each getter
 * returns its field unchanged.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The company that booked the ride ("company_info").
 */
public class Res_Ride_Company_Info extends CoreBaseResponse implements Serializable {
    private String name = "";
    private String ccp = "";
    private String mobile = "";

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
