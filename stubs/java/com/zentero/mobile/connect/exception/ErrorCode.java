// Stands in for the card-payment SDK's error codes (the SDK is not to be had here).
package com.zentero.mobile.connect.exception;

public enum ErrorCode {
    ERROR_CODE_PAYMENT_PROVIDER_INTERNAL_ERROR,
    ERROR_CODE_PAYMENT_PROVIDER_NOT_INITIALIZED,
    ERROR_CODE_NO_AVAILABLE_PAYMENT_METHODS,
    ERROR_CODE_PAYMENT_PARAMS_INVALID,
    ERROR_CODE_TRANSACTION_DECLINED
}
