// Stands in for the card-payment SDK's TransactionParamsBuilder (the SDK is not to be had here):
// completes the pending params for a transaction.
package com.zentero.mobile.connect.checkout.dialog;

import android.content.Context;

import com.zentero.mobile.connect.exception.ErrorCode;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.PaymentParams;

public class TransactionParamsBuilder {

    private final PaymentParams params;
    private String checkoutId;
    private String selectedBrand;
    private String shopperResultUrl;

    public TransactionParamsBuilder(PaymentParams params) {
        this.params = params;
    }

    public TransactionParamsBuilder setCheckoutId(String checkoutId) {
        this.checkoutId = checkoutId;
        return this;
    }

    public TransactionParamsBuilder setSelectedBrand(String selectedBrand) {
        this.selectedBrand = selectedBrand;
        return this;
    }

    public TransactionParamsBuilder setShopperResultUrl(String shopperResultUrl) {
        this.shopperResultUrl = shopperResultUrl;
        return this;
    }

    /** No device-fingerprint service is here, so there is no device id to add. */
    public TransactionParamsBuilder addRedShieldDeviceId(Context context) {
        return this;
    }

    /** The pending params with the result URL; throws when they were made for another checkout or brand. */
    public PaymentParams build() throws PaymentException {
        if (params == null || (checkoutId != null && !checkoutId.equals(params.getCheckoutId()))
                || (selectedBrand != null && !selectedBrand.equals(params.getPaymentBrand()))) {
            throw new PaymentException(new PaymentError(ErrorCode.ERROR_CODE_PAYMENT_PARAMS_INVALID,
                    "The payment params do not belong to this checkout and brand"));
        }
        params.setShopperResultUrl(shopperResultUrl);
        return params;
    }
}
