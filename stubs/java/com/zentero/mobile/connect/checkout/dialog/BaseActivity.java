// Stands in for the card-payment SDK's checkout BaseActivity (the SDK is not to be had here):
// the state the SDK's own checkout screen (BaseServiceActivity, unused by the app) works on. The
// settings come in the starting Intent; the outcome goes back as the activity result.
package com.zentero.mobile.connect.checkout.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.payment.PaymentParams;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.Transaction;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseActivity extends AppCompatActivity {

    public static final String EXTRA_CHECKOUT_SETTINGS = "com.zentero.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_SETTINGS";
    public static final String EXTRA_ERROR = "com.zentero.mobile.connect.checkout.dialog.EXTRA_ERROR";
    public static final int RESULT_ERROR = RESULT_FIRST_USER;

    /** The card brands shown; no brand list is drawn here, so grouping changes nothing. */
    protected static class CardBrands {
        void setGroupingEnabled(boolean groupingEnabled) {
        }
    }

    /** The brands this stand-in can take: cards only. */
    protected static class PaymentBrandsSupport {
        Set<String> getSupportedPaymentBrands() {
            return new HashSet<>(Arrays.asList("VISA", "MASTER", "AMEX", "DISCOVER"));
        }
    }

    protected CheckoutSettings config;
    protected boolean isRecreated;
    protected CheckoutInfo checkoutInfo;
    protected BrandsValidation brandsValidation;
    protected CardBrands cardBrands = new CardBrands();
    protected CheckoutPaymentMethods paymentMethods;
    protected PaymentBrandsSupport paymentBrandsSupport = new PaymentBrandsSupport();
    protected GooglePayHelper.Client googlePayClient;
    protected String selectedBrand;
    protected PaymentParams pendingParams;
    protected boolean transactionPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRecreated = savedInstanceState != null;
        config = (CheckoutSettings) getIntent().getSerializableExtra(EXTRA_CHECKOUT_SETTINGS);
    }

    protected abstract Connect.ProviderMode getProviderMode();

    protected abstract void sendTransaction() throws PaymentException;

    protected void onCheckoutFailed(Transaction transaction, PaymentError error) {
        setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, error == null ? null : error.getErrorMessage()));
        finish();
    }

    protected void onCheckoutCompleted(Transaction transaction) {
        setResult(RESULT_OK);
        finish();
    }

    protected void onCheckoutCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** No 3-D Secure page is shown inside the app here. */
    protected boolean supportsThreeDSecure(String paymentBrand) {
        return false;
    }

    protected void openThreeDSecureWebView(Transaction transaction) {
        openRedirectUrl(transaction.getRedirectUrl());
    }

    protected void openRedirectUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
