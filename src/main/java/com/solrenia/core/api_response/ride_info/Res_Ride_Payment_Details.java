package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * How a ride's amount was split between card, cash and wallet ("payment_details").
 */
public class Res_Ride_Payment_Details extends CoreBaseResponse implements Serializable {
    private String card_payment = "";
    private String cash_payment = "";
    private String wallet_payment = "";

    public String getCard_payment() {
        return card_payment;
    }

    public String getCash_payment() {
        return cash_payment;
    }

    public String getWallet_payment() {
        return wallet_payment;
    }
}
