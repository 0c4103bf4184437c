package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One coupon. Serializable because the chosen coupon travels back from ApplyCouponActivity in an
 * Intent. offer is an amount when offer_type is "Price", else a percentage.
 */
public class Res_Coupon_List extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String code = "";
    private String type = "";
    private String offer = "";
    private String offer_type = "";
    private String message = "";
    private String expiry = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return replaceDotZero(type);
    }

    public String getOffer() {
        return offer;
    }

    public String getOffer_type() {
        return offer_type;
    }

    public String getMessage() {
        return message;
    }

    public String getExpiry() {
        return expiry;
    }
}
