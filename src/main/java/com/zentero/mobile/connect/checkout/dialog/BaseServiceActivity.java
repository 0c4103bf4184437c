/*
 * Runs the checkout setup against the bound ConnectService and passes on transaction results.
 * Starting the activity starts and binds the service. Once connected, the provider is initialized
 * or switched to the configured mode, and a chain of asynchronous requests runs in order: checkout
 * info, an optional Google Pay readiness check, brands validation, then brand images, ending in
 * onImagesLoaded for the subclass. Each success callback starts the next step, and a
 * PaymentException anywhere in the chain ends the flow through onCheckoutFailed with no
 * transaction. Results already held in the inherited fields are reused instead of being requested
 * again. Completed transactions are routed to Alipay, a redirect, a 3-D Secure web view or plain
 * completion.
 */
package com.zentero.mobile.connect.checkout.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zentero.mobile.connect.checkout.meta.CheckoutCardBrandsDisplayMode;
import com.zentero.mobile.connect.exception.ErrorCode;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.exception.PaymentProviderNotInitializedException;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.payment.ImagesRequest;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.ITransactionListener;
import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;
import com.zentero.mobile.connect.service.ConnectService;
import com.zentero.mobile.connect.service.IProviderBinder;

public abstract class BaseServiceActivity extends BaseActivity
        implements ProviderResultListener, ITransactionListener {

    protected String checkoutId;

    protected IProviderBinder providerBinder;

    /**
     * Provider calls in this class go through providerBinder, which is set here and cleared on
     * disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            providerBinder = (IProviderBinder) iBinder;

            // Add a transaction listener.
            if (providerBinder != null) {
                providerBinder.addTransactionListener(BaseServiceActivity.this);

                try {
                    if (providerBinder.isProviderInitialized()) {
                        providerBinder.setProviderMode(config.getProviderMode());
                    } else {
                        // Initialize the provider.
                        providerBinder.initializeProvider(config.getProviderMode());
                    }

                    // When isRecreated is set, reconnecting does not start the request chain
                    // again.
                    if (!isRecreated) {
                        // Start the activity flow.
                        requestCheckoutInfo();
                    }
                } catch (PaymentException e) {
                    // A failure to initialize or to start the first request ends the checkout with
                    // no transaction attached.
                    onCheckoutFailed(null, e.getError());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            providerBinder = null;
        }
    };

    /**
     * Reached from brandsValidationRequestSucceeded, which turns a thrown PaymentException,
     * including one from requestImages, into onCheckoutFailed.
     */
    private void applyBrandsValidation(BrandsValidation brandsValidation) throws PaymentException {
        if (brandsValidation == null) {
            throw new PaymentException(
                new PaymentError(ErrorCode.ERROR_CODE_PAYMENT_PROVIDER_INTERNAL_ERROR,
                "BrandsValidation is null"));
        }
        this.brandsValidation = brandsValidation;

        if (config.getBrandDetectionPriority() != null) {
            this.brandsValidation.setBrandDetectionPriority(config.getBrandDetectionPriority());
        }

        // Grouping needs both conditions, so GROUPED mode with no groupable brands leaves grouping
        // off.
        boolean shouldGroupBrands = config.getCardBrandsDisplayMode()
                .equals(CheckoutCardBrandsDisplayMode.GROUPED)
                && paymentMethods.hasGroupableCardBrands(brandsValidation);
        cardBrands.setGroupingEnabled(shouldGroupBrands);

        // Load the logos from the SDK.
        requestImages();
    }

    /**
     * Rebuilds the payment methods from the configured brands and the tokens in the checkout info.
     * It then filters them by checkout settings and supported brands and applies the Klarna
     * country for the current provider mode.
     */
    private void applyCheckoutInfo(CheckoutInfo checkoutInfo) throws PaymentException {
        if (checkoutInfo == null) {
            throw new PaymentException(
                new PaymentError(ErrorCode.ERROR_CODE_PAYMENT_PROVIDER_INTERNAL_ERROR,
                "CheckoutInfo is null"));
        }
        this.checkoutInfo = checkoutInfo;

        paymentMethods = new CheckoutPaymentMethods(config.getPaymentBrands(),
                checkoutInfo.getTokens());

        paymentMethods.setCheckoutInfo(checkoutInfo);

        paymentMethods.applyCheckoutSettings(config, paymentBrandsSupport.getSupportedPaymentBrands());

        paymentMethods.applyKlarnaCountry(config.getKlarnaCountry(), getProviderMode());

        // Check whether Google Pay is ready.
        if (paymentMethods.getPaymentBrands().contains("GOOGLEPAY")) {
            checkGooglePayReadiness();
        } else {
            requestBrandsValidation();
        }
    }

    /**
     * A null request comes from imagesRequestFailed; the subclass is notified either way.
     */
    private void loadImages(ImagesRequest imagesRequest) {
        ImageLoader.getInstance(this).setImagesRequest(imagesRequest);

        // Notify the subclass that the images have been loaded.
        onImagesLoaded();
    }

    private void handleTransactionResult(Transaction transaction) throws PaymentException {
        // ALIPAY goes to the Alipay task only when AlipayConfig.isAvailable is set; otherwise it
        // is handled like any other brand. Synchronous transactions go straight to
        // onCheckoutCompleted.
        String paymentBrand = transaction.getPaymentParams().getPaymentBrand();

        if (paymentBrand.equals("ALIPAY") && AlipayConfig.isAvailable) {
            executeAlipayPayment(transaction);
        } else {
            if (transaction.getTransactionType() == TransactionType.ASYNC) {
                // The redirect URL is stored before either redirect path is taken.
                CheckoutUtils.setRedirectUrl(transaction.getRedirectUrl());

                // 3-D Secure redirects may be opened in a web view
                if (supportsThreeDSecure(paymentBrand) && config.isWebViewEnabledFor3DSecure()) {
                    openThreeDSecureWebView(transaction);
                    // On the web view path this return means onCheckoutCompleted is not called
                    // from here.
                    return;
                } else {
                    openRedirectUrl(transaction.getRedirectUrl());
                }
            }
           
            onCheckoutCompleted(transaction);
        }
    }

    /**
     * The readiness result arrives on a later callback, so exceptions are caught there, where no
     * caller can see them. Brands validation is requested only after applyGooglePayReadiness has
     * updated the payment methods.
     */
    private void checkGooglePayReadiness() {
        googlePayClient = GooglePayHelper.getPaymentsClient(this, getProviderMode());
        
        GooglePayHelper.isReadyToPay(googlePayClient, CheckoutUtils.getIsReadyToPayRequest(config),
                new OnCompleteListener<Boolean>() {

                    @Override
                    public void onComplete(Task<Boolean> task) {
                        try {
                            paymentMethods.applyGooglePayReadiness(task, getProviderMode());

                            // Continue with activity's flow.
                            requestBrandsValidation();
                        } catch (PaymentException e) {
                            onCheckoutFailed(null, e.getError());
                        }
                    }
                });
    }

    /**
     * Checks whether the provider is initialized and throws the
     * {@link PaymentException} exception if not.
     *
     * @throws PaymentException Throws when the provider is not initialized.
     */
    private void ensureProviderInitialized() throws PaymentException {
        if (providerBinder == null) {
            throw new PaymentException(PaymentError.getPaymentProviderNotInitializedError());
        }
    }

    /**
     * Starts from pendingParams and adds the checkout id, the selected brand and the shopper
     * result URL. A device id is added as well when checkoutInfo asks for one, so checkoutInfo
     * must already be loaded.
     */
    private Transaction buildTransaction() throws PaymentException {
        TransactionParamsBuilder transactionParamsBuilder
                = new TransactionParamsBuilder(pendingParams);
        transactionParamsBuilder.setCheckoutId(checkoutId);
        transactionParamsBuilder.setSelectedBrand(selectedBrand);
        transactionParamsBuilder.setShopperResultUrl(config.getShopperResultUrl());

        if (checkoutInfo.isCollectRedShieldDeviceId()) {
            transactionParamsBuilder.addRedShieldDeviceId(this);
        }

        return new Transaction(transactionParamsBuilder.build());
    }

    /**
     * Returns null both when no service is bound and when the provider is not initialized, so
     * callers must handle a null mode.
     */
    @Override
    protected Connect.ProviderMode getProviderMode() {
        if (providerBinder == null) {
            return null;
        }

        try {
            return providerBinder.getProviderMode();
        } catch (PaymentProviderNotInitializedException e) {
            return null;
        }
    }

    @Override
    protected void sendTransaction() throws PaymentException {
        // Throws before any state changes if the service is not bound.
        ensureProviderInitialized();

        // transactionPending is cleared before the transaction is built, while pendingParams is
        // released only after the send returns.
        transactionPending = false;

        providerBinder.sendTransaction(buildTransaction(), checkoutInfo.getEndpoint());
        pendingParams = null;
    }

    protected void executeAlipayPayment(Transaction transaction) {
        new AlipayPaymentTask(this, transaction, this)
                .execute(transaction.getAlipaySignedOrderInfo());
    }

    @Override
    public void brandsValidationRequestFailed(PaymentError paymentError) {
        onCheckoutFailed(null, paymentError);
    }

    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {
        try {
            applyBrandsValidation(brandsValidation);
        } catch (PaymentException e) {
            onCheckoutFailed(null, e.getError());
        }
    }

    /**
     * Notifies the subclass that the images have been loaded.
     */
    protected abstract void onImagesLoaded();

    /**
     * A cached checkoutInfo is passed back through the success callback, so the rest of the chain
     * runs exactly as it does after a fresh response.
     */
    protected void requestCheckoutInfo() throws PaymentException {
        if (checkoutInfo == null) {
            ensureProviderInitialized();

            providerBinder.requestCheckoutInfo(config.getCheckoutId());
        } else {
            paymentConfigRequestSucceeded(checkoutInfo);
        }
    }

    protected void requestBrandsValidation() throws PaymentException {
        // Fails with the no-available-payment-methods error when filtering leaves the brand list
        // empty.
        if (paymentMethods == null || paymentMethods.getPaymentBrands().isEmpty()) {
            throw new PaymentException(PaymentError.getNoAvailablePaymentMethodsError());
        }

        // A cached validation result is passed back through the success callback instead of asking
        // the provider again.
        if (brandsValidation == null) {
            ensureProviderInitialized();

            providerBinder.requestBrandsValidation(config.getCheckoutId(),
                    paymentMethods.getDistinctPaymentBrands());
        } else {
            brandsValidationRequestSucceeded(brandsValidation);
        }
    }

    @Override
    public void imagesRequestFailed() {
        // Continue the activity flow without the requested images.
        loadImages(null);
    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest imagesRequest) {
        loadImages(imagesRequest);
    }

    /**
     * The answer comes back through imagesRequestSucceeded or imagesRequestFailed, and both lead
     * to loadImages.
     */
    protected void requestImages() throws PaymentException {
        ensureProviderInitialized();

        providerBinder.requestImages(paymentMethods.getDistinctPaymentBrands());
    }

    /**
     * The Alipay outcomes map onto the regular checkout cancel and completion handlers.
     */
    @Override
    public void onAlipayCanceled() {
        onCheckoutCanceled();
    }

    @Override
    public void onAlipayCompleted(Transaction transaction) {
        onCheckoutCompleted(transaction);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Unbinding in onStop does not clear providerBinder, so a binder kept from before gets its
        // listener back here while the new binding reconnects.
        if (providerBinder != null) {
            providerBinder.addTransactionListener(this);
        }

        Intent intent = new Intent(this, ConnectService.class);
        // Starting the service as well as binding it keeps it running apart from the binding until
        // onStop calls stopService.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The order undoes onStart: the listener is removed, the binding is dropped, and then the
        // service is stopped.
        if (providerBinder != null) {
            providerBinder.removeTransactionListener(this);
        }

        Intent intent = new Intent(this, ConnectService.class);
        unbindService(serviceConnection);
        stopService(intent);
    }

    @Override
    public void paymentConfigRequestFailed(PaymentError paymentError) {
        onCheckoutFailed(null, paymentError);
    }

    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {
        try {
            applyCheckoutInfo(checkoutInfo);
        } catch (PaymentException e) {
            onCheckoutFailed(null, e.getError());
        }
    }

    @Override
    public void transactionCompleted(Transaction transaction) {
        try {
            // A failure while handling a completed transaction is reported together with that
            // transaction, unlike the setup failures, which pass null.
            handleTransactionResult(transaction);
        } catch (PaymentException e) {
            onCheckoutFailed(transaction, e.getError());
        }
    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError paymentError) {
        onCheckoutFailed(transaction, paymentError);
    }
}
