// Stands in for the card-payment SDK's PaymentInfoFragment (the SDK is not to be had here): the
// payment details screen's state that PaymentInfoFragmentWithTokenization works on. Its layout
// comes from the subclass; the pay/register button is payment_button.
package com.zentero.mobile.connect.checkout.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zentero.mobile.connect.R;
import com.zentero.mobile.connect.payment.PaymentParams;

public abstract class PaymentInfoFragment extends BaseFragment {

    protected CheckoutSettings checkoutSettings;
    protected PaymentParams paymentParams;
    protected Button registerButton;
    /** The stored payment details' token, null when none are stored. */
    protected String storedPaymentInfo;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerButton = view.findViewById(R.id.payment_button);
    }
}
