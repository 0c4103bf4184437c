package com.solrenia.core.api_response;

import java.io.Serializable;

/**
 * One currency the app offers. Shown as it is in the currency spinner, so toString gives the
 * label, e.g. "USD ($)".
 */
public class Res_Currency implements Serializable {
    private String currency_code = "";
    private String currency_symbol = "";

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    @Override
    public String toString() {
        return currency_symbol.equals("") ? currency_code : currency_code + " (" + currency_symbol + ")";
    }
}
