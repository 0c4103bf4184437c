/*
 * Holds four update markers as strings, one each for settings, profile, country and cancel
 * reasons, behind plain getters and setters; implementing Serializable lets an instance be written
 * with Java serialization.
 */
package com.solrenia.passenger.api_response;

import java.io.Serializable;

public class Res_Last_Update implements Serializable {
    /**
     * Each field starts as an empty string, so a getter returns "" rather than null until its
     * setter runs, unless that setter is handed null.
     */
    private String setting_update = "";
    private String profile_update = "";
    private String country_update = "";
    private String cancel_reason_update = "";

    public String getCountry_update() {
        return country_update;
    }

    public void setCountry_update(String country_update) {
        this.country_update = country_update;
    }

    public String getSetting_update() {
        return setting_update;
    }

    public void setSetting_update(String setting_update) {
        this.setting_update = setting_update;
    }

    public String getProfile_update() {
        return profile_update;
    }

    public void setProfile_update(String profile_update) {
        this.profile_update = profile_update;
    }

    public String getCancel_reason_update() {
        return cancel_reason_update;
    }

    public void setCancel_reason_update(String cancel_reason_update) {
        this.cancel_reason_update = cancel_reason_update;
    }
}
