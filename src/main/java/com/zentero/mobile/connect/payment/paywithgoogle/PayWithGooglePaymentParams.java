/*
 * Supplies the Google Pay payment parameters: the checkout ID goes to PaymentParams with the brand
 * "GOOGLEPAY", plus a payment token. The token is added to the parent's request map and written to
 * the parcel after the parent's fields.
 */
package com.zentero.mobile.connect.payment.paywithgoogle;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.PaymentParams;

import java.util.Map;

public class PayWithGooglePaymentParams extends PaymentParams implements Parcelable {

    public static final Parcelable.Creator<PayWithGooglePaymentParams> CREATOR = new Parcelable.Creator<PayWithGooglePaymentParams>() {

        @Override
        public PayWithGooglePaymentParams createFromParcel(Parcel source) {
            return new PayWithGooglePaymentParams(source);
        }

        @Override
        public PayWithGooglePaymentParams[] newArray(int size) {
            return new PayWithGooglePaymentParams[size];
        }
    };

    private String paymentToken;

    /**
     * The parent's fields must be read first, then the token, in the same order that writeToParcel
     * writes them; reordering either side would read the wrong fields.
     */
    private PayWithGooglePaymentParams(Parcel in) {
        super(in);
        paymentToken = in.readString();
    }

    /**
     * @param checkoutId   The checkout ID
     * @param paymentToken Google Pay payment token
     * @throws PaymentException If checkout ID validation fails
     */
    public PayWithGooglePaymentParams(String checkoutId, String paymentToken) throws PaymentException {
        super(checkoutId, "GOOGLEPAY");
        this.paymentToken = paymentToken;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Map<String, String> getParamsForRequest() {
        // Starts from the parent's map and adds the token to it, so the request carries the
        // parent's entries plus this one.
        Map<String, String> params = super.getParamsForRequest();

        // Map.put replaces any value the parent already stored under this key.
        params.put("googlePay.paymentToken", paymentToken);

        return params;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The token is written last, after the parent's data, to match the read order in the
        // parcel constructor.
        dest.writeString(this.paymentToken);
    }
}
