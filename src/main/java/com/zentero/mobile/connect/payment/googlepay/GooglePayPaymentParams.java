package com.zentero.mobile.connect.payment.googlepay;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.PaymentParams;

import java.util.Map;

/**
 * Implementation of Google Pay payment params.
 */
public class GooglePayPaymentParams extends PaymentParams implements Parcelable {

    public static final Creator<GooglePayPaymentParams> CREATOR =
            new Creator<GooglePayPaymentParams>() {
                @Override
                public GooglePayPaymentParams createFromParcel(Parcel in) {
                    return new GooglePayPaymentParams(in);
                }

                @Override
                public GooglePayPaymentParams[] newArray(int size) {
                    return new GooglePayPaymentParams[size];
                }
            };
    private String paymentToken;

    private GooglePayPaymentParams(Parcel in) {
        super(in);
        // Read only after super(in) has consumed its own fields, in the same order writeToParcel
        // writes them; reordering would shift every field.
        paymentToken = in.readString();
    }

    /**
     * @param checkoutId
     *     - id of the checkout.
     * @param googlePaymentToken
     *     - specific token issued by Google Pay.
     * @throws PaymentException
     *     if the token is null or empty.
     */
    public GooglePayPaymentParams(String checkoutId, String googlePaymentToken) throws PaymentException {

        super(checkoutId, "GOOGLEPAY");

        // Rejects only null and ""; a whitespace-only token still passes.
        if (googlePaymentToken == null || googlePaymentToken.isEmpty()) {
            throw new PaymentException(
                PaymentError.getPaymentParamsGooglePayTokenInvalidError());
        }

        this.paymentToken = googlePaymentToken;
    }

    @Override
    public Map<String, String> getParamsForRequest() {
        Map<String, String> requestParams = super.getParamsForRequest();
        // Adds the token to the superclass's map, so the request carries the base params plus this
        // key.
        requestParams.put("googlePay.paymentToken", paymentToken);
        return requestParams;
    }

    /**
     * Gets the Google Pay payment token.
     *
     * @return - Google Pay payment token
     */
    public String getPaymentToken() {
        return paymentToken;
    }

    // region Parcelable

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Must stay after super.writeToParcel to match the read order in the Parcel constructor.
        parcel.writeString(paymentToken);
    }

    // endregion Parcelable
}
