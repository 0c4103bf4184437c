package com.solrenia.passenger.api_response;

/**
 * One place suggestion, filled by hand from the Places autocomplete answer. latlng stays "" until the
 * place is resolved from its id.
 */
public class Res_Places {
    private String place_id = "";
    private String full_name = "";
    private String primary_name = "";
    private String secondary_name = "";
    private String latlng = "";

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getPrimary_name() {
        return primary_name;
    }

    public void setPrimary_name(String primary_name) {
        this.primary_name = primary_name;
    }

    public String getSecondary_name() {
        return secondary_name;
    }

    public void setSecondary_name(String secondary_name) {
        this.secondary_name = secondary_name;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }
}
