package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One wallet movement. type is "RECHARGE", "WITHDRAW", "RIDE" or "REFERRAL"; payment_mode "add" is
 * money in, anything else money out; ride_id "" or "0" means no ride. payment_at is UTC.
 */
public class Res_Wallet_History extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String ride_id = "";
    private String booking_id = "";
    private String transaction_id = "";
    private String amount = "";
    private String payment_at = "";
    private String type = "";
    private String payment_mode = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getRide_id() {
        return replaceDotZero(ride_id);
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayment_at() {
        return payment_at;
    }

    public String getType() {
        return type;
    }

    public String getPayment_mode() {
        return payment_mode;
    }
}
