// Stands in for the card-payment SDK's payment provider (the SDK is not to be had here): answers
// checkout, brand and image requests from what it is given and settles transactions through
// Connect.gateway, each answer posted to the main thread.
package com.zentero.mobile.connect.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.payment.ImagesRequest;

class Provider implements IPaymentProvider {

    private final Context context;
    private Connect.ProviderMode providerMode;
    private final Handler main = new Handler(Looper.getMainLooper());

    Provider(Context context, Connect.ProviderMode providerMode) {
        this.context = context;
        this.providerMode = providerMode;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Connect.ProviderMode getProviderMode() {
        return providerMode;
    }

    @Override
    public void setProviderMode(Connect.ProviderMode providerMode) {
        this.providerMode = providerMode;
    }

    @Override
    public void requestCheckoutInfo(String checkoutId, ITransactionListener listener) {
        CheckoutInfo info = Connect.gateway.checkoutInfo(checkoutId, providerMode);
        main.post(() -> listener.paymentConfigRequestSucceeded(info));
    }

    /** Every brand asked about is taken as valid for the number. */
    @Override
    public void requestBrandsValidation(String cardNumber, String[] paymentBrands, ITransactionListener listener) {
        BrandsValidation validation = new BrandsValidation(paymentBrands);
        main.post(() -> listener.brandsValidationRequestSucceeded(validation));
    }

    @Override
    public void requestImages(String[] paymentBrands, ITransactionListener listener) {
        ImagesRequest request = new ImagesRequest(paymentBrands);
        main.post(() -> listener.imagesRequestSucceeded(request));
    }

    @Override
    public void registerTransaction(Transaction transaction, ITransactionListener listener) {
        settle(transaction, listener);
    }

    /** endpoint: the host's path for this kind of payment; there is one host here, so it goes unused. */
    @Override
    public void sendTransaction(Transaction transaction, String endpoint, ITransactionListener listener) {
        settle(transaction, listener);
    }

    @Override
    public void submitTransaction(Transaction transaction, ITransactionListener listener) {
        settle(transaction, listener);
    }

    private void settle(Transaction transaction, ITransactionListener listener) {
        PaymentError error = Connect.gateway.pay(transaction, providerMode);
        main.post(() -> {
            if (error == null) {
                listener.transactionCompleted(transaction);
            } else {
                listener.transactionFailed(transaction, error);
            }
        });
    }
}
