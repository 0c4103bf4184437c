/*
 * Shows the administrator's phone number and email on the support screen and turns taps on them
 * into a dial or mail intent. onCreateView binds the views and click listeners in init, then
 * starts the admin details call, whose success callback fills the text views and the tel_no and
 * email fields. onClick reads those two fields later, so the intents carry whatever the call last
 * stored.
 */
package com.solrenia.passenger.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrenia.core.api_response.Result_Admin;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.utils.API_Calls;

/**
 * Support screen of the side menu: the administrator's phone number and email (GET
 * master/admin-info, as AdministrationActivity) with a row to call and a row to write a mail.
 */
public class SupportFragment extends BaseFragment implements View.OnClickListener {

    ImageView imgAppMenu;
    RelativeLayout relativeSupportCall, relativeSupportMail;
    TextView txtSupportPhone, txtSupportEmail;

    /**
     * Both stay "" until the admin details call returns status "true".
     */
    String tel_no = "", email = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // init must come before the call, because the success callback writes into txtSupportPhone
        // and txtSupportEmail, which are null until init finds them.
        init(view);
        getRetro_AccessAdminDetails();
        return view;
    }

    public void init(View view) {
        imgAppMenu = view.findViewById(R.id.imgAppMenu);
        relativeSupportCall = view.findViewById(R.id.relativeSupportCall);
        relativeSupportMail = view.findViewById(R.id.relativeSupportMail);
        txtSupportPhone = view.findViewById(R.id.txtSupportPhone);
        txtSupportEmail = view.findViewById(R.id.txtSupportEmail);

        imgAppMenu.setOnClickListener(this);
        relativeSupportCall.setOnClickListener(this);
        relativeSupportMail.setOnClickListener(this);
    }

    private void getRetro_AccessAdminDetails() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessAdminDetails(support.buildDBString(activity)), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                // onPojoBuilder converts the raw answer into Result_Admin; when it gives null, the
                // answer is dropped with no alert and the fields keep their values.
                Result_Admin mResult = support.onPojoBuilder(obj, Result_Admin.class);
                if (mResult != null) {
                    // Status is compared as the text "true"; any other value shows the server's
                    // message in an alert and leaves the phone and email unchanged.
                    if (mResult.getStatus().equals("true")) {
                        tel_no = mResult.data.getTel_no();
                        email = mResult.data.getEmail();
                        txtSupportPhone.setText(tel_no);
                        txtSupportEmail.setText(email);
                    } else {
                        support.showAlertWithOutTitle(activity, mResult.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure resends the same request while this screen is shown.
                if (isAdded()) getRetro_AccessAdminDetails();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast assumes the host is HomeActivity; under any other host this line throws
            // ClassCastException.
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
            case R.id.relativeSupportCall:
                // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel_no)));
                break;
            case R.id.relativeSupportMail:
                // startActivity throws ActivityNotFoundException when nothing can handle the
                // mailto view, so the catch keeps the tap from crashing the screen.
                try {
                    Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email));
                    // The subject string is formatted with the app name as its argument.
                    mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject, getString(R.string.app_name)));
                    startActivity(mail);
                } catch (Exception e) {
                    // no mail app on the device
                    e.printStackTrace();
                }
                break;
        }
    }
}
