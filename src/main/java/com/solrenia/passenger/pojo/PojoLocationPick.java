package com.solrenia.passenger.pojo;

import java.io.Serializable;

/**
 * A place the rider picked, handed back from the location screens in an Intent (hence
 * Serializable). Coordinates are text; strType is "1" for a saved place, "0" otherwise.
 */
public class PojoLocationPick implements Serializable {
    private String strName;
    private String strAddress;
    private String strLat;
    private String strLng;
    private String strType;

    public PojoLocationPick(String strName, String strAddress, String strLat, String strLng, String strType) {
        this.strName = strName;
        this.strAddress = strAddress;
        this.strLat = strLat;
        this.strLng = strLng;
        this.strType = strType;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public String getStrLat() {
        return strLat;
    }

    public String getStrLng() {
        return strLng;
    }
}
