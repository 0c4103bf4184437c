/*
 * Edits one profile field of the signed-in user, chosen by the "type" extra: name, phone, email,
 * IC number or password. init shows only the matching form and fills the inputs from the shared
 * Vars.staUserInfo. A new email or phone is first checked with
 * getRetro_CheckEmailMobileNumberExist, and a phone change may pass through getRetro_SendOTP and a
 * PIN form before getRetro_UpdateProfile. Every successful update or password change ends in
 * getRetro_AccessUserInfo, which stores the refreshed user data and leaves the screen. Each
 * request callback reissues the same request with the same arguments when it fails.
 */
package com.solrenia.passenger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_OTP;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.country_picker.CountryPickerActivity;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import me.philio.pinentry.PinEntryView;

public class UpdateProfileActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout relativeSendOTP, relativeUpdatePhone, relativeUpdateEmail, relativeUpdateName, relativeUpdatePassword, relativeUpdateICNumber;
    TextView txtResend, txtAppHeader, txtCCP, txtPhoneNumber;
    PinEntryView pinEntry;
    ImageView imgAppBack, imgEditPhone;
    EditText edtName, edtEmail, edtOldPassword, edtNewPassword, edtConfirmPassword, edtPhone, edtICNumber;
    LinearLayout linearUpdateName, linearUpdateICNumber, linearUpdateEmail, linearUpdatePhone, linearUpdatePassword, linearOldPassword, linearUpdateOTP;
    /**
     * Selects the form to show; it is read from the "type" extra and compared with the UPDATE_*
     * values. init calls type.equals, so the extra has to be supplied.
     */
    String type;
    public String UPDATE_NAME = "name";
    public String UPDATE_PHONE = "phone";
    public String UPDATE_EMAIL = "email";
    public String UPDATE_PASSWORD = "password";
    public String UPDATE_ICNUMBER = "ic_number";

    /**
     * Values captured when a form is submitted and reused later. strCCP and strPhone feed the
     * resend link and the final phone update. strOTP holds the code returned by getRetro_SendOTP,
     * and the entered PIN is compared with it.
     */
    String strPhone = "", strICNumber = "", strCCP = "", strName = "", strEmail = "", strOTP = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
        }
        init();
    }


    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtAppHeader = findViewById(R.id.txtAppHeader);
        imgEditPhone = findViewById(R.id.imgEditPhone);

        linearUpdateName = findViewById(R.id.linearUpdateName);
        linearUpdateICNumber = findViewById(R.id.linearUpdateICNumber);
        linearUpdateEmail = findViewById(R.id.linearUpdateEmail);
        linearUpdatePhone = findViewById(R.id.linearUpdatePhone);
        linearUpdateOTP = findViewById(R.id.linearUpdateOTP);
        linearUpdatePassword = findViewById(R.id.linearUpdatePassword);
        linearOldPassword = findViewById(R.id.linearOldPassword);

        txtCCP = findViewById(R.id.txtCCP);
        edtName = findViewById(R.id.edtName);
        edtICNumber = findViewById(R.id.edtICNumber);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhone = findViewById(R.id.edtPhone);

        txtResend = findViewById(R.id.txtResend);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        pinEntry = findViewById(R.id.pinEntry);

        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);

        relativeUpdateICNumber = findViewById(R.id.relativeUpdateICNumber);
        relativeUpdateName = findViewById(R.id.relativeUpdateName);
        relativeUpdateEmail = findViewById(R.id.relativeUpdateEmail);
        relativeSendOTP = findViewById(R.id.relativeSendOTP);
        relativeUpdatePhone = findViewById(R.id.relativeUpdatePhone);
        relativeUpdatePassword = findViewById(R.id.relativeUpdatePassword);

        relativeUpdateICNumber.setOnClickListener(this);
        relativeUpdateName.setOnClickListener(this);
        relativeUpdateEmail.setOnClickListener(this);
        relativeSendOTP.setOnClickListener(this);
        txtResend.setOnClickListener(this);
        relativeUpdatePhone.setOnClickListener(this);
        relativeUpdatePassword.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
        imgEditPhone.setOnClickListener(this);

        // All forms start hidden so that only the one chosen by type becomes visible. A type that
        // matches none leaves every form hidden and the header unchanged.
        linearUpdateICNumber.setVisibility(View.GONE);
        linearUpdateName.setVisibility(View.GONE);
        linearUpdateEmail.setVisibility(View.GONE);
        linearUpdatePhone.setVisibility(View.GONE);
        linearUpdateOTP.setVisibility(View.GONE);
        linearUpdatePassword.setVisibility(View.GONE);

        // The dial code text opens the country picker only when App_Setting.country_picker_need is
        // "true"; otherwise it cannot be changed.
        if (App_Setting.country_picker_need.equals("true")) {
            txtCCP.setOnClickListener(this);
        }

        if (type.equals(UPDATE_NAME)) {
            linearUpdateName.setVisibility(View.VISIBLE);
            txtAppHeader.setText(getString(R.string.update_name));
        } else if (type.equals(UPDATE_PHONE)) {
            linearUpdatePhone.setVisibility(View.VISIBLE);
            txtAppHeader.setText(getString(R.string.update_phone_number));
        } else if (type.equals(UPDATE_EMAIL)) {
            linearUpdateEmail.setVisibility(View.VISIBLE);
            txtAppHeader.setText(getString(R.string.update_email));
        } else if (type.equals(UPDATE_ICNUMBER)) {
            linearUpdateICNumber.setVisibility(View.VISIBLE);
            txtAppHeader.setText(getString(R.string.update_ic_number));
        } else if (type.equals(UPDATE_PASSWORD)) {
            linearUpdatePassword.setVisibility(View.VISIBLE);
            // An empty stored password means the account has none yet. The header then reads
            // "create password" and the old password field is hidden; the relativeUpdatePassword
            // check reads that visibility to decide whether an old password is required.
            if (Vars.staUserInfo.getPassword().equals("")) {
                txtAppHeader.setText(getString(R.string.create_password));
                linearOldPassword.setVisibility(View.GONE);
            } else {
                txtAppHeader.setText(getString(R.string.update_password));
                linearOldPassword.setVisibility(View.VISIBLE);
            }
        }

        // A missing or empty country code is replaced inside the shared Vars.staUserInfo, not only
        // on screen. The unchanged-number check at relativeSendOTP then compares against this
        // default.
        if (Vars.staUserInfo.getCountry_code() == null || Vars.staUserInfo.getCountry_code().equals("")) {
            Vars.staUserInfo.setCountry_code(App_Setting.default_country_code);
        }

        edtICNumber.setText(Vars.staUserInfo.getIc_number());
        edtName.setText(Vars.staUserInfo.getName());
        edtEmail.setText(Vars.staUserInfo.getEmail());
        edtPhone.setText(Vars.staUserInfo.getPhone_no());
        txtCCP.setText(Vars.staUserInfo.getCountry_code());
    }

    @Override
    public void onBackPressed() {
        // Also called from onClick and getRetro_AccessUserInfo as the common way to leave, so
        // every exit plays the same slide animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;

            case R.id.txtCCP:
                // Request code 1234 is matched in onActivityResult to read the chosen dial code.
                startActivityForResult(new Intent(this, CountryPickerActivity.class), 1234);
                break;

            case R.id.relativeUpdateICNumber:
                strICNumber = edtICNumber.getText().toString();
                if (strICNumber.equals("")) {
                    edtICNumber.setError(getString(R.string.please_enter_valid_ic_number));
                    support.vibrate(activity);
                } else {
                    // Each getRetro_UpdateProfile call fills only the edited field and passes ""
                    // for the rest. The argument order is name, email, dial code, phone, IC
                    // number.
                    getRetro_UpdateProfile(support.buildAccessToken(this), "", "", "", "", strICNumber);
                }
                break;

            case R.id.relativeUpdateName:
                strName = edtName.getText().toString();
                if (strName.equals("")) {
                    edtName.setError(getString(R.string.please_enter_valid_name));
                    support.vibrate(activity);
                } else {
                    getRetro_UpdateProfile(support.buildAccessToken(this), strName, "", "", "", "");
                }
                break;

            case R.id.relativeUpdateEmail:
                strEmail = edtEmail.getText().toString();
                if (strEmail.equals("") || !support.validateMailId(strEmail)) {
                    edtEmail.setError(getString(R.string.please_enter_valid_mail));
                    support.vibrate(activity);
                } else {
                    // An unchanged email skips the server and just closes the screen. A new email
                    // is checked first, and the empty phone arguments tell the callback to take
                    // the email path.
                    if (!strEmail.equals(Vars.staUserInfo.getEmail())) {
                        getRetro_CheckEmailMobileNumberExist("", "", strEmail);
                    } else {
                        onBackPressed();
                    }
                }
                break;

            case R.id.relativeSendOTP:
                strPhone = edtPhone.getText().toString();
                strCCP = txtCCP.getText().toString();
                if (strPhone.equals("") || !support.validateMobileNumber(strPhone)) {
                    edtPhone.setError(getString(R.string.please_enter_valid_phone_number));
                    support.vibrate(activity);
                } else {
                    // A number with a leading zero is refused with an alert rather than trimmed,
                    // so "0123" has to be retyped as "123".
                    if (strPhone.startsWith("0")) {
                        support.showAlertWithOutTitle(this, getString(R.string.remove_zero_alert));
                        support.vibrate(activity);
                    } else {
                        // The same dial code and number as stored means nothing changed, so the
                        // screen closes without sending a request.
                        if (strCCP.equals(Vars.staUserInfo.getCountry_code()) && strPhone.equals(Vars.staUserInfo.getPhone_no())) {
                            onBackPressed();
                        } else {
                            getRetro_CheckEmailMobileNumberExist(strCCP, strPhone, "");
                        }
                    }
                }
                break;

            case R.id.txtResend:
                // Resend uses the strCCP and strPhone saved at the last submit, not the current
                // contents of the inputs.
                getRetro_SendOTP(strCCP, strPhone);
                break;

            case R.id.relativeUpdatePhone:
                // The entered PIN is checked on the device against strOTP from the last successful
                // send; only a match sends the phone update. An empty PIN is caught first, so a
                // PIN can never match strOTP's initial "".
                String otp = pinEntry.getText().toString().trim();

                if (otp.equals("")) {
                    support.showAlertWithOutTitle(this, getString(R.string.please_enter_otp));
                } else if (!otp.equals(strOTP)) {
                    support.showAlertWithOutTitle(this, getString(R.string.invalid_pin));
                } else {
                    getRetro_UpdateProfile(support.buildAccessToken(this), "", "", strCCP, strPhone, "");
                }
                break;

            // Goes back from the PIN form to the phone form so the number can be edited. strOTP is
            // kept until the next send replaces it.
            case R.id.imgEditPhone:
                linearUpdatePhone.setVisibility(View.VISIBLE);
                linearUpdateOTP.setVisibility(View.GONE);
                break;

            case R.id.relativeUpdatePassword:
                String strOldPassword = edtOldPassword.getText().toString();
                String strNewPassword = edtNewPassword.getText().toString();
                String strConfirmPassword = edtConfirmPassword.getText().toString();

                // Every empty-field check runs, so all missing fields show their error at once.
                // The mismatch check runs only when none of them is empty.
                boolean flagError = false;

                // The old password is required only while its field is visible, that is, when the
                // account already has a password. When it is hidden, whatever the field holds
                // (normally "") is sent.
                if (linearOldPassword.getVisibility() == View.VISIBLE && strOldPassword.equals("")) {
                    edtOldPassword.setError(getString(R.string.please_enter_old_password));
                    flagError = true;
                }

                if (strNewPassword.equals("")) {
                    edtNewPassword.setError(getString(R.string.please_enter_new_password));
                    flagError = true;
                }

                if (strConfirmPassword.equals("")) {
                    edtConfirmPassword.setError(getString(R.string.please_enter_confirmation_password));
                    flagError = true;
                }

                // For example, new "abc" with confirm "abd" puts the mismatch error on the confirm
                // field and sends nothing.
                if (!flagError && !strNewPassword.equals(strConfirmPassword)) {
                    edtConfirmPassword.setError(getString(R.string.password_mismatched));
                    flagError = true;
                }

                if (flagError) {
                    support.vibrate(activity);
                } else {
                    hideKeyboard();
                    getRetro_UpdatePassword(support.buildAccessToken(this), strOldPassword, strNewPassword);
                }
                break;
        }
    }

    /**
     * Asks the server whether the given phone or email is free. An empty tel_no marks an email
     * check, and status "true" saves the email at once. For a phone,
     * App_Setting.login_verification "false" saves the number directly; any other value sends an
     * OTP first. A status other than "true" shows the server message under an error title.
     */
    public void getRetro_CheckEmailMobileNumberExist(final String ccp, final String tel_no, final String email) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getCheckEmailMobileNumberExist(support.buildDBString(this), ccp, tel_no, email), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseObject) {
                Result_Common resultRoot = support.onPojoBuilder(responseObject, Result_Common.class);
                // A null parse result is ignored, and the screen stays as it is.
                if (resultRoot != null) {
                    if (resultRoot.getStatus().equals("true")) {

                        if (!tel_no.equals("")) {
                            if (App_Setting.login_verification.equals("false")) {
                                getRetro_UpdateProfile(support.buildAccessToken(UpdateProfileActivity.this), "", "", ccp, tel_no, "");
                            } else {
                                getRetro_SendOTP(ccp, tel_no);
                            }
                        } else {
                            getRetro_UpdateProfile(support.buildAccessToken(UpdateProfileActivity.this), "", email, "", "", "");
                        }
                    } else {
                        support.showAlertWithTitle(UpdateProfileActivity.this, getString(R.string.error), resultRoot.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String failureResponse) {
                // A failed call reissues the identical request with the same arguments.
                getRetro_CheckEmailMobileNumberExist(ccp, tel_no, email);
            }
        });
    }

    /**
     * Sends the old and new password. Status "true" reloads the user info, which also closes the
     * screen; otherwise the server message is shown and the form stays open.
     */
    private void getRetro_UpdatePassword(final String strAccessToken, final String strOldPassword, final String strNewPassword) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getUpdatePassword(support.buildDBString(this), strAccessToken, strOldPassword, strNewPassword), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseObject) {
                Result_Common resultRoot = support.onPojoBuilder(responseObject, Result_Common.class);
                if (resultRoot != null) {
                    if (resultRoot.getStatus().equals("true")) {
                        getRetro_AccessUserInfo(strAccessToken);
                    } else {
                        support.showAlertWithOutTitle(UpdateProfileActivity.this, resultRoot.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String failureResponse) {
                getRetro_UpdatePassword(strAccessToken, strOldPassword, strNewPassword);
            }
        });
    }


    /**
     * Requests an OTP for the number. On success it swaps the phone form for the PIN form, keeps
     * the returned code and shows the formatted number being verified.
     */
    public void getRetro_SendOTP(final String strCCP, final String strPhoneNumber) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getSendOTP(support.buildDBString(this), strCCP, strPhoneNumber), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseObject) {
                Result_OTP resultRoot = support.onPojoBuilder(responseObject, Result_OTP.class);
                if (resultRoot != null) {
                    if (resultRoot.getStatus().equals("true")) {
                        linearUpdatePhone.setVisibility(View.GONE);
                        linearUpdateOTP.setVisibility(View.VISIBLE);
                        // Each successful send replaces strOTP, so after a resend only the newest
                        // code is accepted.
                        strOTP = resultRoot.getData().getOtp();
                        txtPhoneNumber.setText(support.formatPhoneCCP(strCCP, strPhoneNumber));
                        // When App_Setting.sms_enable is "false", the code is filled into the PIN
                        // field itself, so the user only has to tap update.
                        if (App_Setting.sms_enable.equals("false")) {
                            pinEntry.setText(strOTP);
                        }
                        Toast.makeText(UpdateProfileActivity.this, getString(R.string.otp_sent), Toast.LENGTH_LONG).show();
                    } else {
                        support.showAlertWithOutTitle(UpdateProfileActivity.this, resultRoot.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String failureResponse) {
                getRetro_SendOTP(strCCP, strPhoneNumber);
            }
        });
    }


    /**
     * The four trailing "" arguments fill request parameters that this screen never edits.
     */
    private void getRetro_UpdateProfile(final String strAccessToken, final String strName, final String strEmail, final String strCCP, final String strPhone, final String strICNumber) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getUpdateProfile(support.buildDBString(this), strAccessToken, strName, strEmail, strCCP, strPhone, strICNumber, "", "", "", ""), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseObject) {
                Result_Common resultRoot = support.onPojoBuilder(responseObject, Result_Common.class);
                if (resultRoot != null) {
                    if (resultRoot.getStatus().equals("true")) {
                        getRetro_AccessUserInfo(strAccessToken);
                    } else {
                        support.showAlertWithOutTitle(UpdateProfileActivity.this, resultRoot.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String failureResponse) {
                getRetro_UpdateProfile(strAccessToken, strName, strEmail, strCCP, strPhone, strICNumber);
            }
        });
    }

    /**
     * Fetches the current user with the access token. On a parsed response it stores the data with
     * support.updateProfileInfo, refreshes with support.accessUserInfo, then leaves through
     * onBackPressed. Every successful save ends here, and a null parse result leaves the screen
     * open.
     */
    private void getRetro_AccessUserInfo(final String strAccessToken) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessUserInfo(support.buildDBString(this), strAccessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseObject) {
                Result_User_Info resultRoot = support.onPojoBuilder(responseObject, Result_User_Info.class);
                if (resultRoot != null) {
                    support.updateProfileInfo(UpdateProfileActivity.this, resultRoot.getData());
                    support.accessUserInfo(UpdateProfileActivity.this);
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(String failureResponse) {
                getRetro_AccessUserInfo(strAccessToken);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result changes the dial code; a cancelled picker keeps the old
        // value.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            // Any exception while reading the extra, such as one from a null data intent, is
            // printed and the dial code text stays unchanged.
            try {
                txtCCP.setText(data.getStringExtra("country_dial_code"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
