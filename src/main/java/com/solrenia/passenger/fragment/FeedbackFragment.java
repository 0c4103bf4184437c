/*
 * Sends the typed feedback to the server together with the signed-in user's name, phone and email,
 * the app's version and package, the SDK level and the device id. Tapping submit gathers every
 * value at that moment and passes them to getRetro_SubmitFeedback, which makes one API call with
 * the platform fixed as "Android". On success the input is cleared and a thank-you toast appears,
 * and the menu icon hands control to the host activity.
 */
package com.solrenia.passenger.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    EditText edtFeedback;
    RelativeLayout relativeSubmit;

    public FeedbackFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        init(view);
        return view;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    public void init(View view) {
        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        edtFeedback = view.findViewById(R.id.edtFeedback);
        relativeSubmit = view.findViewById(R.id.relativeSubmit);

        imgAppMenu.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
            case R.id.relativeSubmit:
                // User details come from the static Vars.staUserInfo, so it must be filled before
                // submit is tapped.
                Pojo_App_Information app_information = support.getApplicationInfo(activity);
                // No trimming or length check happens here; the text is sent exactly as typed.
                String feedback = edtFeedback.getText().toString();
                String user = Vars.staUserInfo.getName();
                String mobile = Vars.staUserInfo.getPhone_no();
                String email = Vars.staUserInfo.getEmail();
                String appVersion = app_information.getVersion_name();
                String packageName = app_information.getPackage_name();
                // The SDK integer becomes a string, so a device on API 33 sends "33" rather than a
                // release name.
                String osVersion = "" + Build.VERSION.SDK_INT;
                String deviceId = support.getDeviceId(activity);

                // A new access token is built on each submit tap.
                getRetro_SubmitFeedback(support.buildAccessToken(activity), feedback, user, mobile, email,
                        appVersion, packageName, osVersion, deviceId);
                break;
        }
    }

    /**
     * Every argument goes straight into the request; the only value added here is the platform
     * name, placed between the package and the OS version.
     */
    private void getRetro_SubmitFeedback(String accessToken, String strFeedback, String strUser, String strMobile, String strEmail,
                                         String strAppVersion, String strPackage,
                                         String strOsVersion, String strDevice) {
        API_Calls.getRetro_Call(
                activity,
                API_Calls.service_development.getUpdateAppFeedback(
                        support.buildDBString(activity), accessToken, strFeedback, strUser, strMobile, strEmail,
                        strAppVersion, strPackage, "Android", strOsVersion, strDevice
                ),
                true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        // Any successful reply clears the input and shows the toast; the response
                        // body is not inspected.
                        edtFeedback.setText("");
                        Toast.makeText(activity, activity.getResources().getString(R.string.thanks_for_your_feedback), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        // Retries with the same captured values, including the original access
                        // token; API_Calls waits 5 s first and stops after five failures in a row.
                        getRetro_SubmitFeedback(accessToken, strFeedback, strUser, strMobile, strEmail,
                                strAppVersion, strPackage, strOsVersion, strDevice);
                    }
                }
        );
    }
}
