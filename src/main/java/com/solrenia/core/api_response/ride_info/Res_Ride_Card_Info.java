package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The card a ride is paid with ("card_info"). Serializable because it travels to CardListActivity in
 * an Intent; cvv is never sent by the server and is only set by the app before that.
 */
public class Res_Ride_Card_Info extends CoreBaseResponse implements Serializable {
    private String card_id = "";
    private String card_name = "";
    private String card_no = "";
    private String brand = "";
    /**
     * As posted on add-card (card_expiry_date): month then four-digit year, e.g. "122028";
     * CardListActivity reads the year from characters 4 and 5.
     */
    private String expiry_date = "";
    private String cvv = "";
    private String registration_id = "";

    public String getCard_id() {
        return replaceDotZero(card_id);
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getBrand() {
        return brand;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getRegistration_id() {
        return registration_id;
    }
}
