// Stands in for the card-payment SDK's CheckoutUtils (the SDK is not to be had here).
package com.zentero.mobile.connect.checkout.dialog;

public final class CheckoutUtils {

    private static String redirectUrl;

    /** The page the current asynchronous transaction sends the shopper to. */
    public static void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    /** The Google Pay readiness request (JSON) for the card brands of the settings. */
    public static String getIsReadyToPayRequest(CheckoutSettings settings) {
        StringBuilder networks = new StringBuilder();
        for (String brand : settings.getPaymentBrands()) {
            networks.append(networks.length() == 0 ? "\"" : ",\"").append(brand).append('"');
        }
        return "{\"apiVersion\":2,\"allowedPaymentMethods\":[{\"type\":\"CARD\",\"parameters\":{\"allowedCardNetworks\":["
                + networks + "]}}]}";
    }
}
