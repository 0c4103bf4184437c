// Stands in for the card-payment SDK's CheckoutCardBrandsDisplayMode (the SDK is not to be had here).
package com.zentero.mobile.connect.checkout.meta;

public enum CheckoutCardBrandsDisplayMode {
    GROUPED,
    SEPARATE
}
