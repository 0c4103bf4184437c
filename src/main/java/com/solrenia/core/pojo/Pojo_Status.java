package com.solrenia.core.pojo;

import android.graphics.drawable.Drawable;

/**
 * How a booking status shows: its name, a colour resource id and an icon whose bounds are set.
 */
public class Pojo_Status {
    String status_name = "";
    int color;
    Drawable icon;

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
