/*
 * Shared base for the passenger screens. On create it sets up the text-to-speech player, the
 * support singleton and the local database, and on every resume it runs the inherited app-info
 * check. Subclasses call its helpers to show image pop-ups, speak ride events, confirm logout or
 * exit, fetch the user profile and route to the home or login screen. AccessFCMToken sends the
 * Firebase token to the server and starts the PubNub listener, which stores the current time under
 * a ride-update preference when message "2" arrives.
 */
package com.solrenia.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mapzen.speakerbox.Speakerbox;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.squareup.picasso.Picasso;
import com.solrenia.core.base.CoreBaseActivity;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.database.DBAdapter;
import com.solrenia.passenger.pojo.Pojo_Reading_Image;
import com.solrenia.passenger.register_activity.LoginActivity;
import com.solrenia.passenger.register_activity.SelectLanguageActivity;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.solrenia.passenger.utils.Vars;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseActivity extends CoreBaseActivity {

    public Activity activity;
    public DBAdapter db;
    public SingleTonSupport support;
    Speakerbox speakerbox;


    public String userCurrentCountry = "";
    /**
     * Static, so the PubNub configuration and client are shared by every BaseActivity in the
     * process; each initPubnub call replaces them.
     */
    static PNConfiguration config;
    public static PubNub mPubNub;
    /**
     * Reused by ShowUserPop, which rebuilds it on every call.
     */
    Dialog pickDialog;
    /**
     * Sent as string extras by profileSuccess to HomeActivity, "0" unless changed before that
     * call.
     */
    String notification = "0";
    String ride_id = "0";
    /**
     * Replaced by "P_" plus the stored user ID in initPubnub; the default stays only while no user
     * ID is stored.
     */
    String CHANNEL_NAME = "maps-channel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        speakerbox = new Speakerbox(getApplication());
        // support and db are set here, so helpers that use them are ready only after
        // super.onCreate returns.
        support = SingleTonSupport.getInstance();
        declareDB();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first start.
        AccessAppInfo();

    }

    public void ShowUserPop(String strUrl) {
        // Every call ends with a newly built dialog for strUrl: a showing dialog is dismissed, the
        // recursive call finds it hidden and drops it, and the next call builds a fresh one.
        if (pickDialog == null) {
            pickDialog = new Dialog(BaseActivity.this);
            pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickDialog.setCancelable(true);
            pickDialog.getWindow().getAttributes().windowAnimations = R.style.Animation;
            pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pickDialog.setContentView(R.layout.pop_image);


            ImageView ivUser_Image = pickDialog.findViewById(R.id.img_User_Image);

            // Picasso loads asynchronously; fit() sizes the image to the ImageView once it is laid
            // out, and centerCrop fills it.
            Picasso.get() .load(strUrl) .fit().centerCrop().into(ivUser_Image);

            pickDialog .show();
        } else {

            if (pickDialog.isShowing()) {
                pickDialog.dismiss();
                ShowUserPop(strUrl);
            } else {
                pickDialog = null;
                ShowUserPop(strUrl);
            }


        }


    }

    public void declareDB() {
        try {
            // The database lives under the app's private files directory. Any exception from
            // opening or preparing it is caught and dropped, so the activity goes on.
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

    }

    public void initPubnub() {
        // Does nothing until a user ID is stored; each user listens on a private channel, e.g. ID
        // 42 gives P_42.
        if (!support.getPrefDefault(getApplicationContext(), "Pref_User_ID", "").equals("")) {
            CHANNEL_NAME = "P_" + support.getPref(getApplicationContext(), "Pref_User_ID");

            // A client left by an earlier call or another activity is unsubscribed and destroyed
            // first, so one client with one listener is active at a time.
            if (mPubNub != null) {
                mPubNub.unsubscribeAll();
                mPubNub.destroy();
                mPubNub = null;
            }
            if (mPubNub == null) {
                config = new PNConfiguration();
                config.setPublishKey(App_Setting.PUBNUB_PUBLIC_KEY);
                config.setSubscribeKey(App_Setting.PUBNUB_SUBSCRIBE_KEY);
                // setSecure(true) makes the client connect over TLS.
                config.setSecure(true);
                mPubNub = new PubNub(config);

                mPubNub.subscribe().channels(Arrays.asList(CHANNEL_NAME)).execute();
            }

            mPubNub.addListener(new SubscribeCallback() {
                @Override
                public void status(PubNub pubnub, PNStatus status) {
                    BaseSupport.Logger("CHANNEL_NAME", CHANNEL_NAME);
                }

                @Override
                public void message(PubNub pubnub, PNMessageResult message) {
                    try {
                        // The message's JSON text keeps its quotes, so they are stripped first: a
                        // string message "2" arrives as "\"2\"" and becomes 2, which records the
                        // current time under Pref_Listener_Ride_Update; any other text is only
                        // logged.
                        String pubnubMsg = message.getMessage().toString().replace("\"", "");
                        BaseSupport.Logger("Pubnub Passenger", pubnubMsg);
                        if (pubnubMsg.equals("2")) {
                            support.setPref(getApplicationContext(), "Pref_Listener_Ride_Update", support.getCurrentTimeMillis());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void presence(PubNub pubnub, PNPresenceEventResult presence) {
                    Log.v("presence", "true");
                }
            });
        }

    }


    public void declareBottomLanguageUpdate() {
        // Needs a layout holding all three ids; if one is missing findViewById returns null and
        // the setVisibility calls below throw a NullPointerException.
        TextView txtChangeLanguage = findViewById(R.id.txtChangeLanguage);
        TextView viewDivider = findViewById(R.id.viewDivider);
        TextView txtExitDemo = findViewById(R.id.txtExitDemo);

        // All three are hidden, so the click handlers below fire only if a subclass makes the
        // views visible again.
        txtChangeLanguage.setVisibility(View.GONE);
        txtExitDemo.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);


        txtChangeLanguage.setOnClickListener(v -> {
            // CLEAR_TOP with NEW_TASK drops the activities above an existing instance of the
            // target in its task.
            startActivity(new Intent(BaseActivity.this, SelectLanguageActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK));
        });

        txtExitDemo.setOnClickListener(v -> {
            // The stored app key is emptied before Index starts, so the restart begins without it.
            support.setPref(BaseActivity.this, "Pref_App_Key", "");
            Intent intent = new Intent(BaseActivity.this, Index.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onLogoutClicked(Activity activity) {
        // Only Yes acts; No closes with no effect. Logout passes isExitDemo false, while
        // onExitClicked below passes true, which is handed on to support.logout.
        CustomActionWindow.showDoubleButtonWindow(activity, getString(R.string.are_you_sure_want_to_logout), getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                getRetro_Logout(activity, support.buildAccessToken(activity), support.getDeviceId(activity), false);
            }

            @Override
            public void onClickNo() {

            }
        });


    }

    public void onExitClicked(Activity activity) {
        CustomActionWindow.showDoubleButtonWindow(activity, getString(R.string.are_you_sure_want_to_exit), getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                getRetro_Logout(activity, support.buildAccessToken(activity), support.getDeviceId(activity), true);
            }

            @Override
            public void onClickNo() {

            }
        });


    }

    public void getRetroAccessUserInfo(final String str_access_token) {
        // A parsed result with status "true" saves the profile and opens HomeActivity; any other
        // status sends the user to LoginActivity; a result that fails to parse does nothing.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessUserInfo(support.buildDBString(this), str_access_token), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_User_Info pojoResult = support.onPojoBuilder(result, Result_User_Info.class);
                if (pojoResult != null) {
                    if (pojoResult.getStatus().equals("true")) {
                        support.updateProfileInfo(BaseActivity.this, pojoResult.getData());
                        profileSuccess();

                    } else {
                        startActivity(new Intent(BaseActivity.this, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));

                    }
                }
            }

            @Override
            public void onFailure(String response) {
                BaseSupport.Logger("Error", response);
                // On failure the call repeats with the same token until Vars.retryService exceeds
                // 1, then falls back to the login screen; the counter is read here but not
                // changed.
                if (Vars.retryService > 1) {
                    startActivity(new Intent(BaseActivity.this, LoginActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    getRetroAccessUserInfo(str_access_token);
                }
            }
        });
    }


    public void profileSuccess() {
        support.accessUserInfo(BaseActivity.this);
        startActivity(new Intent(BaseActivity.this, HomeActivity.class)
                .putExtra("notification", notification)
                .putExtra("ride_id", ride_id)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));


    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }


    public void AccessFCMToken() {
        // The token arrives asynchronously; the listener is bound to this activity, so it is
        // dropped if the activity stops before the result.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, instanceIdResult -> {

                    // The topic subscription and the server update run only once a token has been
                    // obtained.
                    FirebaseMessaging.getInstance().subscribeToTopic("passenger");

                    // Get new Instance ID token
                    String token = instanceIdResult.getToken();

                    getRetro_UpdateToken(support.buildAccessToken(BaseActivity.this)
                            , support.getDeviceId(BaseActivity.this), token);

                });
        // Runs right away, without waiting for the token.
        initPubnub();

    }


    public void getRetro_UpdateToken(final String str_access_token, final String strDeviceID, final String fcm_token) {
        // The platform goes to the server as the fixed string "Android", alongside the token and
        // device ID.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getUpdateToken(support.buildDBString(this), str_access_token, strDeviceID, fcm_token, "Android"), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(String response) {
                // Retries with the same arguments on a failure (API_Calls waits 5 s first and
                // stops after five in a row). A successful result is ignored.
                getRetro_UpdateToken(str_access_token, strDeviceID, fcm_token);
            }
        });
    }

    /**
     * isExitDemo is carried unchanged through every retry to support.logout.
     */
    private void getRetro_Logout(final Activity activity, final String str_access_token, final String strDeviceID, boolean isExitDemo) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessLogout(support.buildDBString(this), str_access_token, strDeviceID), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Common pojoResult = support.onPojoBuilder(result, Result_Common.class);
                // Any parsed result logs the user out, whatever its status. On failure the same
                // request is repeated, 5 s later and at most five times (API_Calls).
                if (pojoResult != null) {
                    support.logout(activity, isExitDemo);
                }
            }

            @Override
            public void onFailure(String response) {
                getRetro_Logout(activity, str_access_token, strDeviceID, isExitDemo);
            }
        });
    }




    /**
     * Shows at most the first two documents, one per section, in a dialog built anew on each call;
     * further entries are ignored.
     */
    public void showDocumentImage(ArrayList<Pojo_Reading_Image> listReadingImages) {
        Dialog profileImagePop = new Dialog(this);
        profileImagePop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        profileImagePop.setContentView(R.layout.pop_show_document);
        profileImagePop.setCancelable(true);
        profileImagePop.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtDoc1 = profileImagePop.findViewById(R.id.txtDoc1);
        TextView txtDoc2 = profileImagePop.findViewById(R.id.txtDoc2);
        ImageView img1 = profileImagePop.findViewById(R.id.img1);
        ImageView img2 = profileImagePop.findViewById(R.id.img2);
        ProgressBar progress1 = profileImagePop.findViewById(R.id.progress1);
        ProgressBar progress2 = profileImagePop.findViewById(R.id.progress2);
        LinearLayout linearImage1 = profileImagePop.findViewById(R.id.linearImage1);
        LinearLayout linearImage2 = profileImagePop.findViewById(R.id.linearImage2);

        // A section with no entry is hidden, so an empty list gives a dialog with both sections
        // gone.
        if (listReadingImages.size() > 0) {
            txtDoc1.setText(listReadingImages.get(0).getDocument());
            support.showImage(img1, support.buildServerImage(listReadingImages.get(0).getImage()), progress1);
        } else {
            linearImage1.setVisibility(View.GONE);
        }


        if (listReadingImages.size() > 1) {
            txtDoc2.setText(listReadingImages.get(1).getDocument());
            support.showImage(img2, support.buildServerImage(listReadingImages.get(1).getImage()), progress2);
        } else {
            linearImage2.setVisibility(View.GONE);
        }
        profileImagePop.show();
    }


    /**
     * Maps an event code to a fixed English phrase and speaks it; code 0 uses the app_name string
     * resource. Code 16 and any value outside 0–18 match no case, leaving the text empty.
     */
    public void speechComment(int value) {
        String speechText = "";
        switch (value) {
            case 0: {
                speechText = "Welcome to " + getString(R.string.app_name);
                break;
            }
            case 1: {
                speechText = "Your ride has been created";
                break;
            }
            case 2: {
                speechText = "You got a driver";
                break;
            }
            case 3: {
                speechText = "Your driver has been arrived to your location";
                break;
            }
            case 4: {
                speechText = "Your ride has started. Enjoy your ride";
                break;
            }
            case 5: {
                speechText = "You have reached your destination. Please make payment";
                break;
            }
            case 6: {
                speechText = "Please give your feedback";
                break;
            }
            case 7: {
                speechText = "Thanks for your valuable feedback";
                break;
            }
            case 8: {
                speechText = "Your ride has been cancelled";
                break;
            }
            case 9: {
                speechText = "Sorry! your ride has cancelled by driver";
                break;
            }
            case 10: {
                speechText = "Sorry! no driver available at this moment";
                break;
            }
            case 11: {
                speechText = "You got a message from driver";
                break;
            }
            case 12: {
                speechText = "Please choose your language";
                break;
            }
            case 13: {
                speechText = "Your language updated";
                break;
            }
            case 14: {
                speechText = "Sorry! your ride has cancelled by Admin";
                break;
            }
            case 15: {
                speechText = "Your currency updated";
                break;
            }

            case 17: {
                speechText = "Your destination has been changed";
                break;
            }
            case 18: {
                speechText = "You are on waiting time";
                break;
            }


        }
        // Speech is on by default: Pref_Speech is read with "true" as its default, so only a
        // stored value other than "true" silences it.
        if (support.getPrefDefault(this, "Pref_Speech", "true").equals("true")) {
            speakerbox.play(speechText);
        }

    }


}
