// Stands in for the card-payment SDK's BrandsValidation (the SDK is not to be had here): the
// brands a card number was checked against.
package com.zentero.mobile.connect.payment;

public class BrandsValidation {

    private final String[] brands;

    public BrandsValidation(String[] brands) {
        this.brands = brands;
    }

    public String[] getBrands() {
        return brands;
    }

    /** No brand is detected from a number here, so the order changes nothing. */
    public void setBrandDetectionPriority(String[] brandDetectionPriority) {
    }
}
