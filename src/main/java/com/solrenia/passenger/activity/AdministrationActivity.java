/*
 * Loads the support phone number and email from the server when created and uses them for the call
 * and mail buttons, which open the dialer or a mailto view. Both buttons read the fields at click
 * time, so a tap before the response arrives uses empty values.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrenia.core.api_response.Result_Admin;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.utils.API_Calls;

public class AdministrationActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout relativeSupportCall, relativeSupportMail;

    /**
     * Both stay empty until the admin details call returns status "true".
     */
    String tel_no = "", email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_administration);

        init();

        getRetro_AccessAdminDetails();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void init(){
        relativeSupportCall = findViewById(R.id.relativeSupportCall);
        relativeSupportMail = findViewById(R.id.relativeSupportMail);

        relativeSupportCall.setOnClickListener(this);
        relativeSupportMail.setOnClickListener(this);
    }


    private void getRetro_AccessAdminDetails() {

        API_Calls.getRetro_Call(AdministrationActivity.this, API_Calls.service_development.getAccessAdminDetails(support.buildDBString(AdministrationActivity.this)), true, new API_Calls.OnApiResult() {

            @Override
            public void onSuccess(Object obj) {

                Result_Admin mResult = support.onPojoBuilder(obj, Result_Admin.class);
                if (mResult != null) {
                    // Status is compared as the string "true"; any other value shows the server
                    // message and leaves the contacts empty.
                    if (mResult.getStatus().equals("true")) {

                        tel_no = mResult.data.getTel_no();
                        email = mResult.data.getEmail();

                    } else {

                        support.showAlertWithOutTitle(AdministrationActivity.this, mResult.getMessage());

                    }
                }

            }


            @Override
            public void onFailure(String errorMsg) {
                // A failed request is sent again straight from the failure callback.
                getRetro_AccessAdminDetails();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.relativeSupportCall:

                // ACTION_DIAL only fills in the dialer and the user still has to place the call,
                // so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // With an empty tel_no this parses as just tel: and the dialer opens blank.
                callIntent.setData(Uri.parse("tel:" + tel_no));
                startActivity(callIntent);
                break;

            case R.id.relativeSupportMail:

                String to = email;
                String subject = "Move On Sense Demo Request";
                // startActivity throws when no app handles the mailto view; the catch prints it,
                // so the click does nothing instead of crashing.
                try {
                    Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + to));
                    email.putExtra(Intent.EXTRA_SUBJECT, subject);
                    startActivity(email);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }
}
