/*
 * Holds the app-wide settings and the installed package's identity as one serializable object
 * whose field initializers are the values used until something replaces them. Each of the ten
 * fields has a plain getter and setter with no checks, so a setter given null or odd text stores
 * it as is. A fresh instance from BaseSupport.getApplicationInfo sets only the package name and
 * version, so every server setting on that instance keeps its default.
 */
package com.solrenia.core.pojo;

import java.io.Serializable;

/**
 * The app's settings from rider/account/app-setting (BaseVars.staAppInfo) and, from
 * BaseSupport.getApplicationInfo, the installed package's name and version. The defaults stand
 * until the server's answer is stored.
 */
public class Pojo_App_Information implements Serializable {
    /**
     * Name, two-letter ISO 3166 code and currency name of the default country; each setter changes
     * only its own field, so a caller replacing the country should set all three to keep them
     * matching.
     */
    String country = "South Africa";
    String country_code = "ZA";
    String currency_name = "South African Rand";
    /** Metres the driver must move before the route line is fetched again. */
    float draw_polyline_distance = 50;
    /** Seconds between two polls of the current ride. */
    String passenger_fetch_request_delay = "10";
    /**
     * Referral heading and body text, kept until the server's values are set.
     */
    String passenger_referral_title = "Invite your friends";
    String passenger_referral_message = "Share your referral code with friends and ride together.";
    /** Ends with the path prefix that takes the ride's encoded route (formatStaticMap appends it). */
    String static_map_base_url = "https://maps.googleapis.com/maps/api/staticmap?size=600x300&path=weight:4|color:0x000000ff|enc:";
    /**
     * Both stay empty until BaseSupport.getApplicationInfo fills them from the package manager;
     * version_name stays "" when that lookup throws NameNotFoundException.
     */
    String package_name = "";
    String version_name = "";

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public float getDraw_polyline_distance() {
        return draw_polyline_distance;
    }

    public void setDraw_polyline_distance(float draw_polyline_distance) {
        this.draw_polyline_distance = draw_polyline_distance;
    }

    /**
     * The delay is text: BaseSupport.convertToInteger turns the default "10" into 10, and "" or
     * non-numeric text into 0.
     */
    public String getPassenger_fetch_request_delay() {
        return passenger_fetch_request_delay;
    }

    public void setPassenger_fetch_request_delay(String passenger_fetch_request_delay) {
        this.passenger_fetch_request_delay = passenger_fetch_request_delay;
    }

    public String getPassenger_referral_title() {
        return passenger_referral_title;
    }

    public void setPassenger_referral_title(String passenger_referral_title) {
        this.passenger_referral_title = passenger_referral_title;
    }

    public String getPassenger_referral_message() {
        return passenger_referral_message;
    }

    public void setPassenger_referral_message(String passenger_referral_message) {
        this.passenger_referral_message = passenger_referral_message;
    }

    /**
     * The default ends in "enc:", so text appended to it is read as the encoded polyline of the
     * path parameter; a URL passed to the setter needs the same ending.
     */
    public String getStatic_map_base_url() {
        return static_map_base_url;
    }

    public void setStatic_map_base_url(String static_map_base_url) {
        this.static_map_base_url = static_map_base_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
