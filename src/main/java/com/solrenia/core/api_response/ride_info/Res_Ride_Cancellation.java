/*
 * Holds a ride's cancellation section as text fields that start empty, so a ride that was never
 * cancelled reads "" rather than null.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The ride's "cancellation_info" section; cancelled_time is UTC.
 */
public class Res_Ride_Cancellation extends CoreBaseResponse implements Serializable {
    private String cancellation_reason = "";
    private String cancellation_charge = "";
    /**
     * Returned as stored, without replaceDotZero, so a status the server sends as a number keeps a
     * trailing ".0".
     */
    private String cancel_payment_status = "";
    private String cancelled_time = "";

    public String getCancellation_reason() {
        return cancellation_reason;
    }

    public String getCancellation_charge() {
        return cancellation_charge;
    }

    public String getCancel_payment_status() {
        return cancel_payment_status;
    }

    public String getCancelled_time() {
        return cancelled_time;
    }
}
