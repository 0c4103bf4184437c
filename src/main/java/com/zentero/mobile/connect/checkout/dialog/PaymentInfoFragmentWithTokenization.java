/*
 * Adds a store-payment-details choice on top of the payment info screen. onViewCreated finds the
 * checkbox, relabels the button for registration endpoints, and otherwise shows the store prompt
 * only when the settings ask to prompt and no stored payment info exists.
 * shouldStorePaymentDetails then reports the result, combining the settings mode with the checkbox
 * state.
 */
package com.zentero.mobile.connect.checkout.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.zentero.mobile.connect.R;
import com.zentero.mobile.connect.checkout.meta.CheckoutStorePaymentDetailsMode;

public abstract class PaymentInfoFragmentWithTokenization extends PaymentInfoFragment {

    private CheckBox storePaymentInfoCheckBox;

    /**
     * ALWAYS overrides the checkbox. In any other mode the checkbox state decides, and false is
     * returned if the checkbox has not been found, as is the case before onViewCreated.
     */
    protected boolean shouldStorePaymentDetails() {
        boolean shouldStore = false;

        if (checkoutSettings.getStorePaymentDetailsMode() == CheckoutStorePaymentDetailsMode.ALWAYS) {
            shouldStore = true;
        } else if (storePaymentInfoCheckBox != null) {
            shouldStore = storePaymentInfoCheckBox.isChecked();
        }

        return shouldStore;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        storePaymentInfoCheckBox = view.findViewById(R.id.store_payment_info_checkbox);

        // Registration-only endpoints get a "register" button instead of the store prompt
        if ("/registration".equals(paymentParams.getEndpoint())
                || "/omnitoken".equals(paymentParams.getEndpoint())) {
            registerButton.setText(R.string.checkout_layout_text_register);
        } else {
            // The prompt container is made visible only for the PROMPT mode with no stored payment
            // info, so a method that is already stored never shows the prompt.
            if (checkoutSettings.getStorePaymentDetailsMode() == CheckoutStorePaymentDetailsMode.PROMPT
                    && storedPaymentInfo == null) {
                View storePaymentInfoContainer = view.findViewById(R.id.store_payment_info_layout);
                storePaymentInfoContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
