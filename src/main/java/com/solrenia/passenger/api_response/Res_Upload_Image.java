/*
 * Holds the image name returned by an upload; Gson's @SerializedName binds the JSON key "name" to
 * image_name.
 */
package com.solrenia.passenger.api_response;

import com.google.gson.annotations.SerializedName;

public class Res_Upload_Image {
    @SerializedName("name")
    public String image_name;

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }
}
