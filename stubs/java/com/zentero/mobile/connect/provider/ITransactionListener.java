// Stands in for the card-payment SDK's ITransactionListener (the SDK is not to be had here):
// where the provider's answers arrive (on the main thread here).
package com.zentero.mobile.connect.provider;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.payment.ImagesRequest;

public interface ITransactionListener {

    void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo);

    void paymentConfigRequestFailed(PaymentError error);

    void brandsValidationRequestSucceeded(BrandsValidation brandsValidation);

    void brandsValidationRequestFailed(PaymentError error);

    void imagesRequestSucceeded(ImagesRequest imagesRequest);

    void imagesRequestFailed();

    void transactionCompleted(Transaction transaction);

    void transactionFailed(Transaction transaction, PaymentError error);
}
