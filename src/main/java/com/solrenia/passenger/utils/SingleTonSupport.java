/*
 * Provides one shared helper that keeps the rider's profile, cancel reasons and token in
 * preferences as JSON or plain strings, builds a static map URL for a ride, logs out, and reports
 * errors. The writers updateProfileInfo, updateCancelReasonInfo and updateToken must run before
 * the readers accessUserInfo, AccessCancelReasonInfo and buildAccessToken, which read back the
 * same preference keys. accessUserInfo also sets the static Vars.staUserInfo, so other code can
 * read the profile once it has run.
 */
package com.solrenia.passenger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.core.utils.PojoErrorMessage;
import com.solrenia.passenger.Index;
import com.solrenia.passenger.MyApplication;
import com.solrenia.passenger.api_response.Res_Cancel_Reason;
import com.solrenia.passenger.api_response.Result_Cancel_Reason;
import com.solrenia.passenger.api_response.user_info.Res_User_Info;
import com.solrenia.passenger.register_activity.LoginActivity;

import java.util.ArrayList;

public class SingleTonSupport extends BaseSupport {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final SingleTonSupport ourInstance = new SingleTonSupport();

    public static SingleTonSupport getInstance() {
        return ourInstance;
    }

    private SingleTonSupport() {
    }


    //---------------------------------------------Support Start----------------------------------------------------
    public String formatStaticMap(Activity context, String center, Res_Ride_Address source, Res_Ride_Address destination, String distance) {
        // distance is multiplied by 1000 before being passed as a width in metres, so "2.5"
        // becomes 2500.0; the source latitude is converted and passed with it.
        final double zoom = getZoomForMetersWide(context, convertToDouble(distance) * 1000.0, convertToDouble(source.getLatitude()));
        String sourceMarker = "", destinationMarker = "";
        sourceMarker = "&markers=icon:" + App_Setting.source_marker + "|" + source.getLatitude() + ","
                + source.getLongitude();
        // The destination marker is added only when neither coordinate is the exact string "0";
        // this is a text comparison, so "0.0" still counts as set.
        if (!destination.getLatitude().equals("0") && !destination.getLongitude().equals("0"))
            destinationMarker = "&markers=icon:" + App_Setting.destination_marker + "|" + destination.getLatitude() + ","
                    + destination.getLongitude();
        // center is appended as given right after the base URL, followed by zoom, markers and key,
        // giving for example …&zoom=14.0&markers=icon:…|lat,lng&key=…
        return hostUrl(BaseVars.staAppInfo.getStatic_map_base_url()) + center + "&zoom=" + zoom + sourceMarker + destinationMarker + "&key=" + App_Setting.api_key;
    }

    public void updateProfileInfo(Context context, Res_User_Info user) {
        // The whole profile is stored as one JSON string, and its updated_at value is kept
        // separately under Pref_Profile_Update.
        setPref(context, "Pref_User_Info", new Gson().toJson(user));
        setPref(context, "Pref_Profile_Update", user.getUpdated_at());
    }

    public Res_User_Info accessUserInfo(Context context) {
        // Reads the JSON saved by updateProfileInfo; with no stored profile Gson yields null and
        // getId throws, so a profile must be stored first.
        Vars.staUserInfo = new Gson().fromJson(getPref(context, "Pref_User_Info"), Res_User_Info.class);
        setPref(context, "Pref_User_ID", Vars.staUserInfo.getId());
        return Vars.staUserInfo;
    }

    public void updateCancelReasonInfo(Context context, Result_Cancel_Reason cancel) {
        setPref(context, "Pref_Cancel_Reason_Info", new Gson().toJson(cancel));
    }

    public ArrayList<Res_Cancel_Reason> AccessCancelReasonInfo(Context context) {
        // Reads back the JSON from updateCancelReasonInfo and, like accessUserInfo, needs that
        // value stored first.
        Result_Cancel_Reason cancelReasonInfo = new Gson().fromJson(getPref(context, "Pref_Cancel_Reason_Info"), Result_Cancel_Reason.class);
        return cancelReasonInfo.getData();
    }

    public String getTheme(Context context){
        // Returns "1" when no theme preference has been saved.
        return getPrefDefault(context,"Pref_App_Theme","1");
    }

    public void logout(Context context, boolean appKey) {
        setPref(context, "Pref_User_Token", "");
        setPref(context, "Pref_User_Info", "");

        // Both branches have already cleared the token and profile; only appKey true also clears
        // Pref_App_Key and goes to Index instead of LoginActivity.
        if (!appKey) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK removes the
            // existing back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            setPref(context, "Pref_App_Key", "");
            Intent intent = new Intent(context, Index.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public void updateToken(Context context, String token) {
        setPref(context, "Pref_User_Token", token);
    }

    public String buildAccessToken(Context context) {
        // Builds the Authorization header value for RetrofitObjectAPI, so a stored token abc gives
        // "Bearer abc".
        return "Bearer " + getPref(context, "Pref_User_Token");
    }

    public void updateErrorToFireBase(Context context, PojoErrorMessage error) {
        // setValue replaces whatever is stored at this device's error path, so only the latest
        // error per device remains; only the failure listener acts, printing the stack trace.
        MyApplication.getFirebaseRef().child("Taxi/Live/Error/" + getDeviceId(context) + "/")
                .setValue(error)
                .addOnSuccessListener(aVoid -> {
                })
                .addOnCompleteListener(task -> {
                })
                .addOnCanceledListener(() -> {
                }).addOnFailureListener(Throwable::printStackTrace);
    }
    //---------------------------------------------Support End----------------------------------------------------
}
