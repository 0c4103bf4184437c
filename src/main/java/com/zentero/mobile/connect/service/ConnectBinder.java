/*
 * Binder that clients of ConnectService receive when they bind, and that they call to drive the
 * payment provider. Listener registration and provider initialization go straight to the service.
 * Every other call first checks that the service holds a provider, then hands the request to that
 * provider with the service as the callback target. Results therefore reach every listener
 * registered on the service. initializeProvider must succeed before the guarded calls; until then
 * they throw PaymentProviderNotInitializedException.
 */
package com.zentero.mobile.connect.service;

import android.content.Context;
import android.os.Binder;

import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.exception.PaymentProviderNotInitializedException;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.ITransactionListener;
import com.zentero.mobile.connect.provider.Transaction;

class ConnectBinder extends Binder implements IProviderBinder {

    /**
     * The binder keeps only this reference. The provider is read from the service on each call, so
     * a provider replaced by a later initializeProvider is used at once.
     */
    private ConnectService service;

    ConnectBinder(ConnectService service) {
        this.service = service;
    }

    /**
     * A null provider means initializeProvider has not yet succeeded on the service. Every method
     * that reaches the provider runs this guard first.
     */
    private void checkInitialized() throws PaymentProviderNotInitializedException {
        if (service.getProvider() == null) {
            throw new PaymentProviderNotInitializedException();
        }
    }

    @Override
    public void addTransactionListener(ITransactionListener listener) {
        // Listeners are held by the service, not the provider, so they can be added before
        // initialization.
        service.addTransactionListener(listener);
    }

    @Override
    public Context getContext() throws PaymentProviderNotInitializedException {
        checkInitialized();

        return service.getProvider().getContext();
    }

    @Override
    public Connect.ProviderMode getProviderMode() throws PaymentProviderNotInitializedException {
        checkInitialized();

        return service.getProvider().getProviderMode();
    }

    @Override
    public void initializeProvider(Connect.ProviderMode providerMode) throws PaymentException {
        // Any PaymentException from creating the provider propagates to the caller, and the
        // service keeps whatever provider it had before.
        service.initializeProvider(providerMode);
    }

    @Override
    public boolean isProviderInitialized() {
        // Unlike the other provider queries this does not throw, so a client can test it before
        // calling a guarded method.
        return service.getProvider() != null;
    }

    @Override
    public void registerTransaction(Transaction transaction) throws PaymentException {
        checkInitialized();

        // Passing the service as the callback sends the outcome through its fan-out to all
        // registered listeners.
        service.getProvider().registerTransaction(transaction, service);
    }

    @Override
    public void removeTransactionListener(ITransactionListener listener) {
        service.removeTransactionListener(listener);
    }

    @Override
    public void requestBrandsValidation(String cardNumber, String[] paymentBrands) throws PaymentException {
        checkInitialized();

        service.getProvider().requestBrandsValidation(cardNumber, paymentBrands, service);
    }

    @Override
    public void requestCheckoutInfo(String checkoutId) throws PaymentException {
        checkInitialized();

        service.getProvider().requestCheckoutInfo(checkoutId, service);
    }

    @Override
    public void requestImages(String[] brandsValidationKeys) throws PaymentException {
        checkInitialized();

        service.getProvider().requestImages(brandsValidationKeys, service);
    }

    /**
     * endpoint: the checkout's payment endpoint, passed on to the provider.
     */
    @Override
    public void sendTransaction(Transaction transaction, String endpoint) throws PaymentException {
        checkInitialized();

        service.getProvider().sendTransaction(transaction, endpoint, service);
    }

    @Override
    public void setProviderMode(Connect.ProviderMode providerMode) throws PaymentProviderNotInitializedException {
        checkInitialized();

        // Changes the mode on the existing provider rather than creating a new one as
        // initializeProvider does.
        service.getProvider().setProviderMode(providerMode);
    }

    @Override
    public void submitTransaction(Transaction transaction) throws PaymentException {
        checkInitialized();

        service.getProvider().submitTransaction(transaction, service);
    }
}
