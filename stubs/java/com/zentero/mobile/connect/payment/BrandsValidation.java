// Stands in for the card-payment SDK's BrandsValidation (the SDK is not to be had here): the
// brands a card number was checked against, and the order in which to detect them.
package com.zentero.mobile.connect.payment;

public class BrandsValidation {

    private final String[] brands;
    private String[] brandDetectionPriority;

    public BrandsValidation(String[] brands) {
        this.brands = brands;
        brandDetectionPriority = brands;
    }

    public String[] getBrands() {
        return brands;
    }

    public void setBrandDetectionPriority(String[] brandDetectionPriority) {
        this.brandDetectionPriority = brandDetectionPriority;
    }
}
