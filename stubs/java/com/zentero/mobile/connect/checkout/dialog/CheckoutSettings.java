// Stands in for the card-payment SDK's checkout settings (the SDK is not to be had here): how
// the SDK's checkout screens are to run. Only the SDK's own dialog files (unused by the app) read it.
package com.zentero.mobile.connect.checkout.dialog;

import com.zentero.mobile.connect.checkout.meta.CheckoutCardBrandsDisplayMode;
import com.zentero.mobile.connect.checkout.meta.CheckoutStorePaymentDetailsMode;
import com.zentero.mobile.connect.provider.Connect;

import java.io.Serializable;

public class CheckoutSettings implements Serializable {

    private final String checkoutId;
    private final String[] paymentBrands;
    private final Connect.ProviderMode providerMode;

    public CheckoutSettings(String checkoutId, String[] paymentBrands, Connect.ProviderMode providerMode) {
        this.checkoutId = checkoutId;
        this.paymentBrands = paymentBrands;
        this.providerMode = providerMode;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String[] getPaymentBrands() {
        return paymentBrands;
    }

    public Connect.ProviderMode getProviderMode() {
        return providerMode;
    }

    /** No shopper result URL is set on these settings. */
    public String getShopperResultUrl() {
        return null;
    }

    /** Brands are detected in the order given. */
    public String[] getBrandDetectionPriority() {
        return paymentBrands;
    }

    public CheckoutCardBrandsDisplayMode getCardBrandsDisplayMode() {
        return CheckoutCardBrandsDisplayMode.SEPARATE;
    }

    public CheckoutStorePaymentDetailsMode getStorePaymentDetailsMode() {
        return CheckoutStorePaymentDetailsMode.NEVER;
    }

    /** No Klarna country is set. */
    public String getKlarnaCountry() {
        return null;
    }

    public boolean isWebViewEnabledFor3DSecure() {
        return false;
    }
}
