// Stands in for the card-payment SDK's CheckoutUtils (the SDK is not to be had here).
package com.zentero.mobile.connect.checkout.dialog;

public final class CheckoutUtils {

    /** The SDK's own redirect page is not shown here (the app opens the page itself). */
    public static void setRedirectUrl(String url) {
    }

    /** GooglePayHelper asks no one (no Play services here), so the request stays empty. */
    public static String getIsReadyToPayRequest(CheckoutSettings settings) {
        return "{}";
    }
}
