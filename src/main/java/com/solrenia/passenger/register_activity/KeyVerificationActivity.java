/*
 * Unlocks the app with an access key typed by the user. Submitting a non-empty key calls
 * getRetro_AccessKeyVerification. A "true" status with validity above zero stores the returned
 * database string and the key as Pref_App_Key, then restarts at Index in a cleared task. A "true"
 * status with zero or lower validity shows a one-button window that clears the saved key and opens
 * AdministrationActivity, which the contact link also opens directly. Any other status shows the
 * server's message.
 */
package com.solrenia.passenger.register_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrenia.core.api_response.Result_KeyVerification;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.Index;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.AdministrationActivity;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;

public class KeyVerificationActivity extends BaseActivity implements View.OnClickListener {
    EditText edtKey;
    RelativeLayout relativeSubmit;
    TextView txtContactAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_verification);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //Init values
    public void init() {
        edtKey = findViewById(R.id.edtKey);
        relativeSubmit = findViewById(R.id.relativeSubmit);
        txtContactAdmin = findViewById(R.id.txtContactAdmin);

        relativeSubmit.setOnClickListener(this);
        txtContactAdmin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeSubmit:
                // The key is trimmed, so whitespace-only input counts as empty and gets the field
                // error plus a vibration instead of a request.
                String strKeyReceived = edtKey.getText().toString().trim();
                if (strKeyReceived.equals("")) {
                    edtKey.setError(getString(R.string.please_enter_the_access_key));
                    support.vibrate(activity);
                } else {
                    getRetro_AccessKeyVerification(strKeyReceived);
                }
                break;
            case R.id.txtContactAdmin:
                startActivity(new Intent(KeyVerificationActivity.this, AdministrationActivity.class));
                break;
        }
    }


    /**
     * @param strKeyReceived Check key is valid to unlock application
     */
    private void getRetro_AccessKeyVerification(final String strKeyReceived) {
        // The first argument is a fixed string, and only the second carries the typed key.
        API_Calls.getRetro_Call(KeyVerificationActivity.this, API_Calls.service_development.getAccessKeyVerification("YOUR_ACCESS_KEY", strKeyReceived), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_KeyVerification result_keyVerification = (Result_KeyVerification) support.onPojoBuilder(object, Result_KeyVerification.class);
                // A null parse result shows nothing, and the user stays on this screen.
                if (result_keyVerification != null) {
                    if (result_keyVerification.getStatus().equals("true")) {
                        // Validity goes through support.convertToInteger and must be above zero. A
                        // parsed 30 unlocks, while 0 or any negative number takes the expired-key
                        // branch.
                        if (support.convertToInteger(result_keyVerification.data.getValidity()) > 0) {
                            // The database string is stored before the key is saved and before
                            // Index starts.
                            support.updateDBString(KeyVerificationActivity.this, result_keyVerification.getData().getDbstring());
                            Toast.makeText(getApplication(), getString(R.string.access_key_updated_successfully), Toast.LENGTH_LONG).show();

                            support.setPref(KeyVerificationActivity.this, "Pref_App_Key", strKeyReceived);
                            // CLEAR_TASK with NEW_TASK removes this screen from the back stack, so
                            // Back from Index cannot return here.
                            startActivity(new Intent(KeyVerificationActivity.this, Index.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            //Key Expired
                            String expiredMessage = getString(R.string.key_expired);
                            String ok = getString(R.string.ok);
                            CustomActionWindow.showSingleButtonWindow(KeyVerificationActivity.this, expiredMessage, ok, new CustomActionWindow.OnActionResult() {
                                @Override
                                public void onClickYes() {
                                    // Empties Pref_App_Key before opening the administration
                                    // screen. Only the yes action does anything; the no action is
                                    // empty.
                                    support.setPref(KeyVerificationActivity.this, "Pref_App_Key", "");
                                    startActivity(new Intent(KeyVerificationActivity.this, AdministrationActivity.class));
                                }

                                @Override
                                public void onClickNo() {

                                }
                            });
                        }
                    } else {
                        // A status other than "true" shows the server's message and leaves the
                        // typed key in place for another try.
                        support.showAlertWithOutTitle(KeyVerificationActivity.this, result_keyVerification.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Each failure re-sends the verification with the same key.
                getRetro_AccessKeyVerification(strKeyReceived);
            }
        });
    }
}
