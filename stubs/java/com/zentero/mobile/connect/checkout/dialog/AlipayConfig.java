// Stands in for the card-payment SDK's AlipayConfig (the SDK is not to be had here). The Alipay
// SDK isn't here either, so Alipay is never available.
package com.zentero.mobile.connect.checkout.dialog;

public final class AlipayConfig {

    public static boolean isAvailable = false;
}
