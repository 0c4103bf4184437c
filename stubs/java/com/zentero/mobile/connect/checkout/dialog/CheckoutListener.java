// Stands in for the card-payment SDK's CheckoutListener (the SDK is not to be had here).
package com.zentero.mobile.connect.checkout.dialog;

public interface CheckoutListener {

    void onCheckoutCanceled();

    void onPaymentConfirmed();
}
