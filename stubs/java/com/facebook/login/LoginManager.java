// Stands in for the Facebook SDK's LoginManager (Facebook's login service can't be had here):
// starts the login screen, which nothing here provides, and reads its answer. Whoever plays that
// screen returns RESULT_OK with the profile in the extras named below; RESULT_CANCELED means the
// user gave up; anything else, or no id, is an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_ID = "com.facebook.login.ID";
    public static final String EXTRA_NAME = "com.facebook.login.NAME";
    public static final String EXTRA_EMAIL = "com.facebook.login.EMAIL";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** No token is kept between logins, so there is nothing to forget. */
    public void logOut() {
    }

    public void logIn(Activity activity, List<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (resultCode != Activity.RESULT_OK || id == null) {
            callback.onError(new FacebookException("login returned no account"));
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", id);
            profile.putOpt("name", data.getStringExtra(EXTRA_NAME));
            profile.putOpt("email", data.getStringExtra(EXTRA_EMAIL));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onSuccess(new LoginResult(new AccessToken(profile)));
    }
}
