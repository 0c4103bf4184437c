// Stands in for the card-payment SDK's ImageLoader (the SDK is not to be had here): brand logos
// come from the payment host, which isn't here, so there is no logo to give.
package com.zentero.mobile.connect.checkout.dialog;

import android.content.Context;
import android.graphics.Bitmap;

import com.zentero.mobile.connect.payment.ImagesRequest;

public final class ImageLoader {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** No logo host: the brands asked for are not loaded. */
    public void setImagesRequest(ImagesRequest imagesRequest) {
    }

    /** null: no logo was loaded for any brand. */
    public Bitmap getBitmap(String brand) {
        return null;
    }
}
