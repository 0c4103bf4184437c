package com.solrenia.passenger.pojo;

/**
 * One odometer photo of a rental ride: document is its label, image its server path.
 */
public class Pojo_Reading_Image {
    private String document = "";
    private String image = "";

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
