// Stands in for android-image-cropper's CropImageView (not served here); the app uses only its
// Guidelines setting, which CropImage keeps.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum Guidelines {
        ON
    }
}
