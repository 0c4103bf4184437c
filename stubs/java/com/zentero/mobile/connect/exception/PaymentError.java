// Stands in for the card-payment SDK's PaymentError (the SDK is not to be had here): why a
// request or transaction failed.
package com.zentero.mobile.connect.exception;

public class PaymentError {

    private final ErrorCode errorCode;
    private final String errorMessage;

    public PaymentError(ErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static PaymentError getNoAvailablePaymentMethodsError() {
        return new PaymentError(ErrorCode.ERROR_CODE_NO_AVAILABLE_PAYMENT_METHODS, "No payment method is available");
    }

    public static PaymentError getPaymentProviderNotInitializedError() {
        return new PaymentError(ErrorCode.ERROR_CODE_PAYMENT_PROVIDER_NOT_INITIALIZED, "The payment provider is not initialized");
    }

    public static PaymentError getPaymentParamsGooglePayTokenInvalidError() {
        return new PaymentError(ErrorCode.ERROR_CODE_PAYMENT_PARAMS_INVALID, "The Google Pay token is empty");
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
