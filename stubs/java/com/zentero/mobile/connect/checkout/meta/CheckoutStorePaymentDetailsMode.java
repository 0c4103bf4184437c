// Stands in for the card-payment SDK's CheckoutStorePaymentDetailsMode (the SDK is not to be had here).
package com.zentero.mobile.connect.checkout.meta;

public enum CheckoutStorePaymentDetailsMode {
    ALWAYS,
    PROMPT,
    NEVER
}
