// Stands in for the Facebook SDK's AccessToken (Facebook's login service can't be had here).
// There is no Graph server, so the token carries the profile the login result handed back, and
// GraphRequest answers from it.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    private final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    JSONObject getProfile() {
        return profile;
    }
}
