package com.solrenia.passenger.api_response;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * The rider's spending in one month; month is "1" to "12".
 */
public class Res_Spend_Monthly_Report extends CoreBaseResponse implements Serializable {
    private String month = "";
    private String spend_money = "";

    public String getMonth() {
        return replaceDotZero(month);
    }

    public String getSpend_money() {
        return spend_money;
    }
}
