// Stands in for the card-payment SDK's Transaction (the SDK is not to be had here): one payment
// attempt with its params.
package com.zentero.mobile.connect.provider;

import com.zentero.mobile.connect.exception.ErrorCode;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.PaymentParams;

public class Transaction {

    private final PaymentParams paymentParams;
    private String redirectUrl;

    public Transaction(PaymentParams paymentParams) throws PaymentException {
        if (paymentParams == null) {
            throw new PaymentException(new PaymentError(ErrorCode.ERROR_CODE_PAYMENT_PARAMS_INVALID, "No payment params"));
        }
        this.paymentParams = paymentParams;
    }

    public PaymentParams getPaymentParams() {
        return paymentParams;
    }

    /** ASYNC once the payment host has given a page the shopper must visit. */
    public TransactionType getTransactionType() {
        return redirectUrl == null ? TransactionType.SYNC : TransactionType.ASYNC;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /** For a Connect.Gateway whose host sends the shopper to a page to finish paying. */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /** There is no Alipay here, so no order is signed. */
    public String getAlipaySignedOrderInfo() {
        return null;
    }
}
