// Stands in for the card-payment SDK's PaymentParams (the SDK is not to be had here): what a
// transaction pays with, for which checkout.
package com.zentero.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentero.mobile.connect.exception.ErrorCode;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;

import java.util.HashMap;
import java.util.Map;

public class PaymentParams implements Parcelable {

    private final String checkoutId;
    private final String paymentBrand;
    private String shopperResultUrl;

    protected PaymentParams(Parcel in) {
        checkoutId = in.readString();
        paymentBrand = in.readString();
        shopperResultUrl = in.readString();
    }

    /** Throws when the checkout id or the brand is empty. */
    public PaymentParams(String checkoutId, String paymentBrand) throws PaymentException {
        if (checkoutId == null || checkoutId.isEmpty() || paymentBrand == null || paymentBrand.isEmpty()) {
            throw new PaymentException(new PaymentError(ErrorCode.ERROR_CODE_PAYMENT_PARAMS_INVALID,
                    "The checkout id and the payment brand must be given"));
        }
        this.checkoutId = checkoutId;
        this.paymentBrand = paymentBrand;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getPaymentBrand() {
        return paymentBrand;
    }

    /** Where the shopper returns after paying on another page. */
    public void setShopperResultUrl(String shopperResultUrl) {
        this.shopperResultUrl = shopperResultUrl;
    }

    /** Every brand pays at /payment here; there is no registration-only endpoint. */
    public String getEndpoint() {
        return "/payment";
    }

    /** A new map each call; subclasses add their own keys. */
    public Map<String, String> getParamsForRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("checkoutId", checkoutId);
        params.put("paymentBrand", paymentBrand);
        if (shopperResultUrl != null) {
            params.put("shopperResultUrl", shopperResultUrl);
        }
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkoutId);
        dest.writeString(paymentBrand);
        dest.writeString(shopperResultUrl);
    }
}
