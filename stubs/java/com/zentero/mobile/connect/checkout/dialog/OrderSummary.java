// Stands in for the card-payment SDK's OrderSummary (the SDK is not to be had here): what the
// order review screen shows.
package com.zentero.mobile.connect.checkout.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class OrderSummary implements Parcelable {

    public static final Creator<OrderSummary> CREATOR = new Creator<OrderSummary>() {
        @Override
        public OrderSummary createFromParcel(Parcel in) {
            return new OrderSummary(in.readString(), in.readString(), in.readString(), in.readDouble(),
                    (HashMap<String, Double>) in.readSerializable());
        }

        @Override
        public OrderSummary[] newArray(int size) {
            return new OrderSummary[size];
        }
    };

    private final String paymentDetails;
    private final String paymentBrand;
    private final String shippingInfo;
    private final Double orderTotal;
    private final HashMap<String, Double> orderItems;

    public OrderSummary(String paymentDetails, String paymentBrand, String shippingInfo, double orderTotal,
                        HashMap<String, Double> orderItems) {
        this.paymentDetails = paymentDetails;
        this.paymentBrand = paymentBrand;
        this.shippingInfo = shippingInfo;
        this.orderTotal = orderTotal;
        this.orderItems = orderItems;
    }

    public String getPaymentDetails() {
        return paymentDetails;
    }

    public String getPaymentBrand() {
        return paymentBrand;
    }

    public String getShippingInfo() {
        return shippingInfo;
    }

    public Double getOrderTotal() {
        return orderTotal;
    }

    public HashMap<String, Double> getOrderItems() {
        return orderItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentDetails);
        dest.writeString(paymentBrand);
        dest.writeString(shippingInfo);
        dest.writeDouble(orderTotal);
        dest.writeSerializable(orderItems);
    }
}
