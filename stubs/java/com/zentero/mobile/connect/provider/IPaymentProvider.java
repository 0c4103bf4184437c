// Stands in for the card-payment SDK's IPaymentProvider (the SDK is not to be had here). Every
// answer reaches the given listener later, on the main thread.
package com.zentero.mobile.connect.provider;

import android.content.Context;

import com.zentero.mobile.connect.exception.PaymentException;

public interface IPaymentProvider {

    Context getContext();

    Connect.ProviderMode getProviderMode();

    void setProviderMode(Connect.ProviderMode providerMode);

    void registerTransaction(Transaction transaction, ITransactionListener listener) throws PaymentException;

    void requestBrandsValidation(String cardNumber, String[] paymentBrands, ITransactionListener listener) throws PaymentException;

    void requestCheckoutInfo(String checkoutId, ITransactionListener listener) throws PaymentException;

    void requestImages(String[] paymentBrands, ITransactionListener listener) throws PaymentException;

    void sendTransaction(Transaction transaction, String endpoint, ITransactionListener listener) throws PaymentException;

    void submitTransaction(Transaction transaction, ITransactionListener listener) throws PaymentException;
}
