// Stands in for the card-payment SDK's ImagesRequest (the SDK is not to be had here): the brands
// whose logos were asked for. No logo host is here, so it carries no images.
package com.zentero.mobile.connect.payment;

public class ImagesRequest {

    public ImagesRequest(String[] brands) {
    }
}
