/*
 * Android service that owns the single payment provider and a set of transaction listeners, and
 * relays each provider callback to all of them. onCreate builds the listener set and the binder.
 * Clients bind, receive that binder, initialize the provider through it and then issue requests.
 * The provider reports back to this service, whose callback methods each loop over the listener
 * set. The service asks to be restarted if it is killed.
 */
package com.zentero.mobile.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.payment.ImagesRequest;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.IPaymentProvider;
import com.zentero.mobile.connect.provider.ITransactionListener;
import com.zentero.mobile.connect.provider.Transaction;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConnectService extends Service implements ITransactionListener {

    /**
     * The set ignores duplicate registrations. Because it is a CopyOnWriteArraySet, listeners may
     * be added or removed while a callback loop runs without a ConcurrentModificationException. It
     * stays null until onCreate.
     */
    private Set<ITransactionListener> listeners;
    private ConnectBinder binder;
    /**
     * Stays null until initializeProvider succeeds; ConnectBinder uses that null as its
     * not-initialized signal.
     */
    private IPaymentProvider provider;

    protected IPaymentProvider getProvider() {
        return provider;
    }

    protected void initializeProvider(Connect.ProviderMode providerMode) throws PaymentException {
        // If Connect.getProvider throws, the assignment is skipped and any earlier provider stays
        // in place.
        provider = Connect.getProvider(this, providerMode);
    }

    protected void addTransactionListener(ITransactionListener listener) {
        this.listeners.add(listener);
    }

    protected void removeTransactionListener(ITransactionListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void brandsValidationRequestFailed(PaymentError error) {
        // Iteration runs over a snapshot, so a listener added or removed during dispatch does not
        // change who receives this event.
        for (ITransactionListener listener : listeners) {
            listener.brandsValidationRequestFailed(error);
        }
    }

    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {
        for (ITransactionListener listener : listeners) {
            listener.brandsValidationRequestSucceeded(brandsValidation);
        }
    }

    @Override
    public void imagesRequestFailed() {
        for (ITransactionListener listener : listeners) {
            listener.imagesRequestFailed();
        }
    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest request) {
        for (ITransactionListener listener : listeners) {
            listener.imagesRequestSucceeded(request);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance, so all of them share one provider and one
        // listener set.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both are created here, before any bind or callback can reach them.
        listeners = new CopyOnWriteArraySet<ITransactionListener>();
        binder = new ConnectBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent and
        // flags are not used.
        return Service.START_STICKY;
    }

    @Override
    public void paymentConfigRequestFailed(PaymentError error) {
        for (ITransactionListener listener : listeners) {
            listener.paymentConfigRequestFailed(error);
        }
    }

    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {
        for (ITransactionListener listener : listeners) {
            listener.paymentConfigRequestSucceeded(checkoutInfo);
        }
    }

    @Override
    public void transactionCompleted(Transaction transaction) {
        for (ITransactionListener listener : listeners) {
            listener.transactionCompleted(transaction);
        }
    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError error) {
        for (ITransactionListener listener : listeners) {
            listener.transactionFailed(transaction, error);
        }
    }
}
