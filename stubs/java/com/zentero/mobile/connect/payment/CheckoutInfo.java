// Stands in for the card-payment SDK's CheckoutInfo (the SDK is not to be had here): what the
// payment host knows of a checkout.
package com.zentero.mobile.connect.payment;

public class CheckoutInfo {

    private final String checkoutId;
    private final double amount;
    private final String currencyCode;

    public CheckoutInfo(String checkoutId, double amount, String currencyCode) {
        this.checkoutId = checkoutId;
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    /** The checkout's payment resource, "/v1/checkouts/{id}/payment". */
    public String getResourcePath() {
        return "/v1/checkouts/" + checkoutId + "/payment";
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /** Ids of the shopper's stored payment details: none are stored here. */
    public String[] getTokens() {
        return new String[0];
    }

    /** No device-fingerprint service here, so none is asked for. */
    public boolean isCollectRedShieldDeviceId() {
        return false;
    }

    public String getEndpoint() {
        return "/payment";
    }
}
