package com.solrenia.passenger.country_picker;

/**
 * One country of the picker: its short code (e.g. "MY"), name and dial code (e.g. "+60"). The
 * fields are public because the list and the picker read code and dial code directly.
 */
public class Pojo_Country_Picker {
    public String country_code = "";
    public String country_name = "";
    public String phone_code = "";

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getPhone_code() {
        return phone_code;
    }
}
