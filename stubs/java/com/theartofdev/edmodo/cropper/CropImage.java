// Stands in for com.theartofdev.edmodo:android-image-cropper (not served here). There is no
// cropping screen: start() asks any image picker (ACTION_GET_CONTENT) for an image with request
// code 203, and getActivityResult hands back the Uri the picker returned, uncropped.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** null when the picker returned nothing (cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {

        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON;

        /** Crop guidelines; kept in the request though no cropping screen draws them. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public void start(Activity activity) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra("guidelines", guidelines.name());
            activity.startActivityForResult(pick, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
