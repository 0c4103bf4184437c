/*
 * Runs a chain of callbacks from onCreate: the server's update stamps are fetched, then app
 * settings, then cancel reasons, then the location permission, and finally openSession picks the
 * next screen. Each step calls the next from both its success and failure paths, so a failed
 * request never stops the chain. Stored preferences are the shared state: each cached list is kept
 * together with the stamp it was fetched under, and the two are compared on the next launch. Every
 * screen change goes through open, which also finishes this activity.
 */
package com.solrenia.passenger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.api_response.Res_Last_Update;
import com.solrenia.passenger.api_response.Result_Cancel_Reason;
import com.solrenia.passenger.register_activity.KeyVerificationActivity;
import com.solrenia.passenger.register_activity.LoginActivity;
import com.solrenia.passenger.register_activity.SelectLanguageActivity;
import com.solrenia.passenger.services.LocationPickService;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.Vars;

import org.json.JSONObject;

/**
 * The launcher. It asks for a language on the first run, loads what the other screens read (app
 * settings, cancel reasons), starts the location updates, sends the user to the access-key screen
 * while no key is stored, and then opens the home screen for a signed-in user or the login.
 */
public class Index extends BaseActivity {
    /**
     * Request code matched in onPermissionsGranted and onPermissionsDenied; results under any
     * other code are ignored here.
     */
    private static final int REQUEST_LOCATION = 1301;
    /**
     * Both permissions are requested together, though startLocationUpdates checks only the fine
     * one before asking.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A push hands its type on to HomeActivity, which opens the screen it is about.
        if (getIntent().getStringExtra("notification_type") != null) {
            notification = getIntent().getStringExtra("notification_type");
        }
        // speechComment gets 13 or 15 depending on which change this extra names; any other value,
        // or none, plays nothing.
        String voice = getIntent().getStringExtra("voice");
        if ("updated_language".equals(voice)) {
            speechComment(13);
        } else if ("updated_currency".equals(voice)) {
            speechComment(15);
        }

        // With no stored language, only the language screen opens and the update chain is not
        // started from here.
        if (support.getPref(this, "Pref_App_Language").equals("")) {
            open(SelectLanguageActivity.class);
        } else {
            getRetro_AccessLastUpdate();
        }
    }

    private void open(Class<?> screen) {
        // CLEAR_TOP with NEW_TASK, followed by finish, keeps the launcher off the back stack, so
        // Back does not return to it.
        startActivity(new Intent(this, screen).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Settings and cancel reasons are loaded again only when the server's stamp for them differs
     * from the one stored with them. When the server can't be reached, what is stored is used.
     */
    private void getRetro_AccessLastUpdate() {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessLastUpdate(support.buildDBString(this), support.buildAccessToken(this), "passenger"), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Res_Last_Update update = new Res_Last_Update();
                // If the data field fails to parse, update stays the empty object it was created
                // as, the same value the failure path passes on.
                try {
                    update = support.onStringToModel(new JSONObject(new Gson().toJson(response)).getString("data"), Res_Last_Update.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getRetro_AccessAppSetting(update);
            }

            @Override
            public void onFailure(String message) {
                getRetro_AccessAppSetting(new Res_Last_Update());
            }
        });
    }

    private void getRetro_AccessAppSetting(final Res_Last_Update update) {
        // The request is skipped only when settings are already stored and the server's stamp
        // equals the stored one; an empty Pref_App_Setting always forces a fetch.
        if (!support.getPref(this, "Pref_App_Setting").equals("")
                && update.getSetting_update().equals(support.getPref(this, "Pref_Setting_Update"))) {
            getRetro_AccessCancelReason(update);
            return;
        }
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessAppSetting(support.buildDBString(this), userCurrentCountry), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject json = new JSONObject(new Gson().toJson(response));
                    // The stamp is stored only together with the data it came with, so a failed or
                    // false response keeps the old stamp and the next launch asks again.
                    if (json.getString("status").equals("true")) {
                        support.setPref(Index.this, "Pref_App_Setting", json.getJSONObject("data").toString());
                        support.setPref(Index.this, "Pref_Setting_Update", update.getSetting_update());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getRetro_AccessCancelReason(update);
            }

            @Override
            public void onFailure(String message) {
                getRetro_AccessCancelReason(update);
            }
        });
    }

    private void getRetro_AccessCancelReason(final Res_Last_Update update) {
        // Reached only after the settings step has finished, whether or not it fetched anything.
        AccessAppInfo();
        // Falls back to App_Setting.currency when the user has no currency stored.
        Vars.strCurrency = support.getPrefDefault(this, "Pref_User_Currency", App_Setting.currency);
        if (!support.getPref(this, "Pref_Cancel_Reason_Info").equals("")
                && update.getCancel_reason_update().equals(support.getPref(this, "Pref_Cancel_Reason_Update"))) {
            startLocationUpdates();
            return;
        }
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessCancelReason(support.buildDBString(this), "passenger"), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Cancel_Reason result = support.onPojoBuilder(response, Result_Cancel_Reason.class);
                // result is checked for null before its status is read; the stamp is saved only
                // after updateCancelReasonInfo has stored the reasons.
                if (result != null && result.getStatus().equals("true")) {
                    support.updateCancelReasonInfo(Index.this, result);
                    support.setPref(Index.this, "Pref_Cancel_Reason_Update", update.getCancel_reason_update());
                }
                startLocationUpdates();
            }

            @Override
            public void onFailure(String message) {
                startLocationUpdates();
            }
        });
    }

    /** LocationPickService is the one writer of the current position the other screens read. */
    private void startLocationUpdates() {
        // With fine location already granted, the explanation dialog is skipped and the grant path
        // runs directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(REQUEST_LOCATION);
            return;
        }
        CustomActionWindow.showLocationPermission(this, new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                requestAppPermissions(LOCATION, REQUEST_LOCATION);
            }

            @Override
            public void onClickNo() {
                // Declining the dialog never shows the system request; the session opens without
                // the location service.
                openSession();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == REQUEST_LOCATION) {
            // The location service starts only on a grant; the denial path opens the session
            // without it.
            startService(new Intent(this, LocationPickService.class));
            openSession();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        if (requestCode == REQUEST_LOCATION) {
            openSession();
        }
    }

    /** The access key unlocks the application: while none is stored, the key screen opens. */
    private void openSession() {
        // Checked in order: access key, then user token, and only with both stored is the profile
        // fetched.
        if (support.getPref(this, "Pref_App_Key").equals("")) {
            open(KeyVerificationActivity.class);
        } else if (support.getPref(this, "Pref_User_Token").equals("")) {
            open(LoginActivity.class);
        } else {
            getRetroAccessUserInfo(support.buildAccessToken(this));
        }
    }

    @Override
    public void profileSuccess() {
        // The base handling runs first; finish then removes the launcher once the profile has
        // loaded.
        super.profileSuccess();
        finish();
    }
}
