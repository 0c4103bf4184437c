/*
 * Names the two integration modes: standalone, or as a payment option.
 */
package com.zentero.mobile.connect.checkout.dialog;

public enum PaymentButtonIntegrationMode {
    STANDALONE,
    PAYMENT_OPTION
}
