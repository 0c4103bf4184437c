package com.zentero.mobile.connect.service;

import android.content.Context;

import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.exception.PaymentProviderNotInitializedException;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.ITransactionListener;
import com.zentero.mobile.connect.provider.Transaction;

/**
 * Interface bound clients use to drive the payment provider. Request outcomes arrive through the
 * registered listeners, not as return values.
 */
public interface IProviderBinder {

    /**
     * Registers a listener for every provider callback, including those caused by other clients'
     * requests.
     */
    void addTransactionListener(ITransactionListener listener);

    /**
     * Returns the Android runtime {@code Context} required
     * by the payment provider.
     *
     * @return the {@code Context} associated with this provider
     * @throws PaymentProviderNotInitializedException if provider has not been initialized
     */
    Context getContext() throws PaymentProviderNotInitializedException;

    /**
     * Returns the current {@code ProviderMode}.
     *
     * @return the {@code ProviderMode} associated with this provider
     * @throws PaymentProviderNotInitializedException if provider has not been initialized
     */
    Connect.ProviderMode getProviderMode() throws PaymentProviderNotInitializedException;

    /**
     * Initializes the payment provider in provided {@code providerMode}.
     *
     * @param providerMode defines which mode to use with the provider
     * @throws PaymentException if the provider cannot be created
     */
    void initializeProvider(Connect.ProviderMode providerMode) throws PaymentException;

    /**
     * Checks if payment provider has been initialized.
     *
     * @return {@code true} if provider has been initialized,
     * {@code false} otherwise
     * @see #initializeProvider(Connect.ProviderMode) initializeProvider(ProviderMode)
     */
    boolean isProviderInitialized();

    /**
     * Requires an initialized provider. The outcome reaches every registered listener.
     */
    void registerTransaction(Transaction transaction) throws PaymentException;

    /**
     * Unregisters the listener so it no longer receives events exchanged with this instance.
     *
     * @param listener the listener to unregister
     */
    void removeTransactionListener(ITransactionListener listener);

    /**
     * Requests brands validation for given credit card number and list
     * of payment brands. This allows to determine if the entered credit card
     * number matches any of provided payment brands.
     *
     * @param cardNumber    credit card number.
     * @param paymentBrands list of payment brands.
     * @throws PaymentProviderNotInitializedException if provider has not been initialized
     */
    void requestBrandsValidation(String cardNumber, String[] paymentBrands) throws PaymentException;

    /**
     * Requires an initialized provider. The checkout info or error arrives through the registered
     * listeners.
     */
    void requestCheckoutInfo(String checkoutId) throws PaymentException;

    /**
     * Requires an initialized provider. Results arrive through the registered listeners.
     */
    void requestImages(String[] brandsValidationKeys) throws PaymentException;

    /**
     * Requires an initialized provider. The outcome reaches every registered listener.
     */
    void sendTransaction(Transaction transaction, String endpoint) throws PaymentException;

    /**
     * Only changes the mode of an existing provider. It never creates one, so it throws before
     * initializeProvider.
     */
    void setProviderMode(Connect.ProviderMode providerMode) throws PaymentProviderNotInitializedException;

    /**
     * Requires an initialized provider. The outcome reaches every registered listener.
     */
    void submitTransaction(Transaction transaction) throws PaymentException;
}
