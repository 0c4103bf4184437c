/*
 * Supplies the PayPal payment parameters by passing the checkout ID to PaymentParams with the
 * brand "PAYPAL". It adds no fields, so request building and parcelling are left wholly to the
 * parent.
 */
package com.zentero.mobile.connect.payment.paypal;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.PaymentParams;

@Deprecated
public class PayPalPaymentParams extends PaymentParams {

    /**
     * Android rebuilds instances from a Parcel through this creator, which hands the parcel to the
     * private constructor.
     */
    public static final Parcelable.Creator<PayPalPaymentParams> CREATOR = new Parcelable.Creator<PayPalPaymentParams>() {

        @Override
        public PayPalPaymentParams createFromParcel(Parcel source) {
            return new PayPalPaymentParams(source);
        }

        @Override
        public PayPalPaymentParams[] newArray(int size) {
            return new PayPalPaymentParams[size];
        }
    };

    /**
     * Reads back only what the parent wrote, because this class adds no fields to the parcel.
     */
    private PayPalPaymentParams(Parcel in) {
        super(in);
    }

    /**
     * @param checkoutId The checkout ID
     *
     * @throws PaymentException If checkout ID validation fails
     */
    public PayPalPaymentParams(String checkoutId) throws PaymentException {
        super(checkoutId, "PAYPAL");
    }
}
