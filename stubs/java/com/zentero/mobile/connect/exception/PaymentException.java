// Stands in for the card-payment SDK's PaymentException (the SDK is not to be had here).
package com.zentero.mobile.connect.exception;

public class PaymentException extends Exception {

    private final PaymentError error;

    public PaymentException(PaymentError error) {
        super(error.getErrorMessage());
        this.error = error;
    }

    public PaymentError getError() {
        return error;
    }
}
