package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One reason a rider may give for cancelling a ride; id is what the cancel request sends.
 */
public class Res_Cancel_Reason extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String reason_name = "";
    /**
     * Which reason the rider has ticked in the list; set by the app, not sent by the server.
     */
    private boolean selection = false;

    public String getId() {
        return replaceDotZero(id);
    }

    public String getReason_name() {
        return reason_name;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
