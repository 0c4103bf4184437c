// Stands in for the card-payment SDK's CardPaymentParams (the SDK is not to be had here): a card
// to pay with.
package com.zentero.mobile.connect.payment.card;

import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.PaymentParams;

import java.util.Map;

public class CardPaymentParams extends PaymentParams {

    private final String number;
    private final String holder;
    private final String expiryMonth;
    private final String expiryYear;
    private final String cvv;

    /** expiryMonth "MM", expiryYear "YYYY". */
    public CardPaymentParams(String checkoutId, String paymentBrand, String number, String holder,
                             String expiryMonth, String expiryYear, String cvv) throws PaymentException {
        super(checkoutId, paymentBrand);
        this.number = number;
        this.holder = holder;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
    }

    @Override
    public Map<String, String> getParamsForRequest() {
        Map<String, String> params = super.getParamsForRequest();
        params.put("card.number", number);
        params.put("card.holder", holder);
        params.put("card.expiryMonth", expiryMonth);
        params.put("card.expiryYear", expiryYear);
        params.put("card.cvv", cvv);
        return params;
    }
}
