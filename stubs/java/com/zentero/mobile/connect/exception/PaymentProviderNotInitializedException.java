// Stands in for the card-payment SDK's PaymentProviderNotInitializedException (the SDK is not to
// be had here). A PaymentException, as ConnectBinder's callers expect.
package com.zentero.mobile.connect.exception;

public class PaymentProviderNotInitializedException extends PaymentException {

    public PaymentProviderNotInitializedException() {
        super(PaymentError.getPaymentProviderNotInitializedError());
    }
}
