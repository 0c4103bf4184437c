// Stands in for the card-payment SDK's CheckoutPaymentMethods (the SDK is not to be had here):
// the payment brands still on offer as the checkout's settings narrow them.
package com.zentero.mobile.connect.checkout.dialog;

import com.google.android.gms.tasks.Task;
import com.zentero.mobile.connect.exception.ErrorCode;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.provider.Connect;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class CheckoutPaymentMethods {

    private final Set<String> paymentBrands;

    /** No stored card tokens are offered here. */
    public CheckoutPaymentMethods(String[] paymentBrands, String[] tokens) {
        this.paymentBrands = new LinkedHashSet<>(Arrays.asList(paymentBrands));
    }

    /** The brands on offer don't depend on the checkout's details here. */
    public void setCheckoutInfo(CheckoutInfo checkoutInfo) {
    }

    /** Keeps the brands the settings name that are also supported. */
    public void applyCheckoutSettings(CheckoutSettings settings, Set<String> supportedBrands) {
        paymentBrands.retainAll(Arrays.asList(settings.getPaymentBrands()));
        paymentBrands.retainAll(supportedBrands);
    }

    /** Klarna needs a country; without one its brands are dropped. */
    public void applyKlarnaCountry(String country, Connect.ProviderMode mode) {
        if (country == null) {
            paymentBrands.removeIf(brand -> brand.startsWith("KLARNA"));
        }
    }

    /** Drops Google Pay unless the readiness check answered true; a failed check throws. */
    public void applyGooglePayReadiness(Task<Boolean> readiness, Connect.ProviderMode mode) throws PaymentException {
        if (!readiness.isSuccessful()) {
            throw new PaymentException(new PaymentError(ErrorCode.ERROR_CODE_PAYMENT_PROVIDER_INTERNAL_ERROR,
                    "Google Pay readiness check failed"));
        }
        if (!Boolean.TRUE.equals(readiness.getResult())) {
            paymentBrands.remove("GOOGLEPAY");
        }
    }

    public Set<String> getPaymentBrands() {
        return paymentBrands;
    }

    public String[] getDistinctPaymentBrands() {
        return paymentBrands.toArray(new String[0]);
    }

    /** More than one of the validated brands is on offer. */
    public boolean hasGroupableCardBrands(BrandsValidation brandsValidation) {
        int count = 0;
        for (String brand : brandsValidation.getBrands()) {
            if (paymentBrands.contains(brand)) {
                count++;
            }
        }
        return count > 1;
    }
}
