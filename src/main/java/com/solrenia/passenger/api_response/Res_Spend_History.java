package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One payment the rider made; ride_id "" or "0" means it belongs to no ride. payment_at is UTC.
 */
public class Res_Spend_History extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String ride_id = "";
    private String booking_id = "";
    private String amount = "";
    private String payment_at = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getRide_id() {
        return replaceDotZero(ride_id);
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayment_at() {
        return payment_at;
    }
}
