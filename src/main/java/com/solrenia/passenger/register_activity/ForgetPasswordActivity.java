/*
 * Runs a three-step password recovery flow inside one activity. The user enters an email or phone
 * number, confirms a one-time code, then sets a new password. Each step is one of three layouts,
 * and onClick, showOTPVerify and onBackPressed swap which one is visible. A successful
 * getRetro_ForgetPassword stores a bearer token and the expected code. The code step checks the
 * pin against Vars.CurrentOTP on the device. The password step sends the token and new password
 * through getRetro_ResetPassword, and success opens LoginActivity in a cleared task.
 */
package com.solrenia.passenger.register_activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_Recover_Password;
import com.solrenia.passenger.country_picker.CountryPickerActivity;
import com.solrenia.passenger.pojo.PojoSignUp;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import me.philio.pinentry.PinEntryView;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Panels for the request, code-entry and new-password steps. Every transition sets all three,
     * so only one shows at a time.
     */
    LinearLayout linearForgetPassword;
    LinearLayout linearOTPVerify;
    LinearLayout linearResetPassword;

    EditText edtCCP;
    EditText edtEmailPhoneNumber;
    EditText edtNewPassword;
    EditText edtConfirmPassword;

    Button btnForgetPasswordContinue;
    Button btnOTPContinue;
    Button btnPasswordContinue;

    PinEntryView pinEntry;
    TextView txtResend;

    /**
     * Filled by the last step-one submit, where at most one is non-empty. The resend link reuses
     * both.
     */
    String strEmail = "";
    String strTelNo = "";
    /**
     * Empty until step one succeeds, then "Bearer " plus the returned access token. It is passed
     * unchanged to the reset call.
     */
    String strToken = "";

    /**
     * Shared validation flag. Each check in onClick resets it to false before testing its fields.
     */
    boolean Error = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        init();
        declareBottomLanguageUpdate();
        // Replaces the shared sign-up holder with an all-empty instance each time this screen is
        // created.
        Vars.pojoSignUp = new PojoSignUp("", "", "", "", "", "");
        edtEmailPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. The dial-code field is shown only while support.isMobile
                // accepts the whole current text, so later edits can hide it again.
                String strEmailPhone = s.toString();
                if (support.isMobile(strEmailPhone)) {
                    edtCCP.setVisibility(View.VISIBLE);
                } else {
                    edtCCP.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Binds the views, routes all clicks to onClick, and starts on the request step with the other
     * two panels hidden.
     */
    public void init() {
        linearForgetPassword = findViewById(R.id.linearForgetPassword);
        linearOTPVerify = findViewById(R.id.linearOTPVerify);
        linearResetPassword = findViewById(R.id.linearResetPassword);
        pinEntry = findViewById(R.id.pinEntry);
        txtResend = findViewById(R.id.txtResend);

        edtCCP = findViewById(R.id.edtCCP);
        edtEmailPhoneNumber = findViewById(R.id.edtEmailPhoneNumber);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnForgetPasswordContinue = findViewById(R.id.btnForgetPasswordContinue);
        btnOTPContinue = findViewById(R.id.btnOTPContinue);
        btnPasswordContinue = findViewById(R.id.btnPasswordContinue);

        txtResend.setOnClickListener(this);
        btnForgetPasswordContinue.setOnClickListener(this);
        btnOTPContinue.setOnClickListener(this);
        btnPasswordContinue.setOnClickListener(this);

        linearForgetPassword.setVisibility(View.VISIBLE);
        linearOTPVerify.setVisibility(View.GONE);
        linearResetPassword.setVisibility(View.GONE);

        //Country picker
        if (App_Setting.country_picker_need.equals("true")) {
            // Only in this branch does tapping the field open the country picker. Both branches
            // prefill App_Setting.default_country_code.
            edtCCP.setOnClickListener(this);
            edtCCP.setText(App_Setting.default_country_code);
        } else {
            edtCCP.setText(App_Setting.default_country_code);
        }
    }


    @Override
    public void onBackPressed() {
        // From code entry, Back returns to the request step instead of leaving. From the request
        // or password step it closes the activity, so the password step never goes back to code
        // entry.
        if (linearForgetPassword.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else if (linearOTPVerify.getVisibility() == View.VISIBLE) {
            linearForgetPassword.setVisibility(View.VISIBLE);
            linearOTPVerify.setVisibility(View.GONE);
            linearResetPassword.setVisibility(View.GONE);
        } else if (linearResetPassword.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //Resend OTP Code
            case R.id.txtResend:
                // Repeats the step-one request with the stored values. On success it also replaces
                // strToken and Vars.CurrentOTP with the new response.
                hideKeyboard();
                getRetro_ForgetPassword(strEmail, strTelNo);
                break;

            //Forget password
            case R.id.btnForgetPasswordContinue:
                String strEmailPhone = edtEmailPhoneNumber.getText().toString();
                // Both values are cleared first so one left over from an earlier submit is never
                // sent with this one.
                strEmail = "";
                strTelNo = "";

                Error = false;
                // The checks run in order: empty input fails, then anything isMobile accepts
                // becomes the phone, then a valid email becomes the email, and anything else
                // fails. Input accepted by both checks is treated as a phone.
                if (strEmailPhone.equals("")) {
                    edtEmailPhoneNumber.setError(getString(R.string.please_enter_valid_email_or_phone_number));
                    Error = true;
                } else if (support.isMobile(strEmailPhone)) {
                    strTelNo = strEmailPhone;
                } else if (!support.validateMailId(strEmailPhone)) {
                    edtEmailPhoneNumber.setError(getString(R.string.please_enter_valid_email_or_phone_number));
                    Error = true;
                } else {
                    strEmail = strEmailPhone;
                }

                if (!Error) {
                    hideKeyboard();
                    getRetro_ForgetPassword(strEmail, strTelNo);
                } else {
                    // Vibration is the only feedback besides the field error. No request is sent.
                    support.vibrate(activity);
                }
                break;

            //OTP code
            case R.id.btnOTPContinue:
                hideKeyboard();
                // The code is accepted only when the trimmed pin exactly equals Vars.CurrentOTP
                // from the last recovery response. Nothing is sent to the server at this step.
                String strOTPCode = pinEntry.getText().toString().trim();
                if (strOTPCode.equals("")) {
                    support.showAlertWithOutTitle(ForgetPasswordActivity.this, getString(R.string.please_enter_otp));
                } else if (!strOTPCode.equals(Vars.CurrentOTP)) {
                    support.showAlertWithOutTitle(ForgetPasswordActivity.this, getString(R.string.invalid_pin));
                } else {
                    linearForgetPassword.setVisibility(View.GONE);
                    linearOTPVerify.setVisibility(View.GONE);
                    linearResetPassword.setVisibility(View.VISIBLE);
                }
                break;

            //Password Update
            case R.id.btnPasswordContinue:
                hideKeyboard();
                String strNewPassword = edtNewPassword.getText().toString();
                String strConfirmPassword = edtConfirmPassword.getText().toString();

                // The two empty checks run independently so each blank field gets its own error.
                // The mismatch check runs only when both are filled; for example "abc" and "abd"
                // pass the empty checks and fail on mismatch.
                Error = false;
                if (strNewPassword.equals("")) {
                    Error = true;
                    edtNewPassword.setError(getString(R.string.please_enter_the_new_password));
                }

                if (strConfirmPassword.equals("")) {
                    Error = true;
                    edtConfirmPassword.setError(getString(R.string.please_enter_the_confirm_password));
                }

                if (!Error) {
                    if (!strNewPassword.equals(strConfirmPassword)) {
                        Error = true;
                        edtConfirmPassword.setError(getString(R.string.password_mismatched));
                    }
                }

                if (!Error) {
                    hideKeyboard();
                    getRetro_ResetPassword(strToken, strNewPassword);
                } else {
                    support.vibrate(activity);
                }
                break;

            case R.id.edtCCP:
                // onActivityResult matches request code 1234.
                startActivityForResult(new Intent(this, CountryPickerActivity.class), 1234);
                break;
        }
    }


    /**
     * Moves to the code step. When App_Setting.sms_enable is the string "false", the code from the
     * response is typed into the pin field for the user, who still has to press continue.
     */
    public void showOTPVerify(String strOtp) {
        linearForgetPassword.setVisibility(View.GONE);
        linearOTPVerify.setVisibility(View.VISIBLE);
        linearResetPassword.setVisibility(View.GONE);

        if (App_Setting.sms_enable.equals("false")) {
            pinEntry.setText(strOtp);
        }
    }


    /**
     * API call
     */
    //Recover password
    public void getRetro_ForgetPassword(String strEmail, String strMobile) {

        // Sends the database string, email, the current text of edtCCP and the phone number. The
        // dial code is read at call time, whether or not the field is visible.
        API_Calls.getRetro_Call(ForgetPasswordActivity.this, API_Calls.service_development.getAccessForgetPassword(support.buildDBString(ForgetPasswordActivity.this), strEmail, edtCCP.getText().toString(), strMobile), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Recover_Password result_recover_password = support.onPojoBuilder(object, Result_Recover_Password.class);
                // A null parse result shows nothing and leaves the request step as it is.
                if (result_recover_password != null) {
                    // Status is compared as the string "true". Any other value shows the server
                    // message and stays on the request step.
                    if (result_recover_password.getStatus().equals("true")) {
                        // The prefix is added here so strToken can go straight into the reset
                        // call.
                        strToken = "Bearer " + result_recover_password.getData().getAccessToken();
                        Vars.CurrentOTP = result_recover_password.getData().getOtp();
                        showOTPVerify(result_recover_password.getData().getOtp());
                    } else {
                        support.showAlertWithOutTitle(ForgetPasswordActivity.this, result_recover_password.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Each failure re-sends the same request with the same arguments.
                getRetro_ForgetPassword(strEmail, strMobile);
            }
        });
    }


    //Reset password
    public void getRetro_ResetPassword(String strToken, String strNewPassword) {

        // The strToken parameter shadows the field. onClick passes the field value set by
        // getRetro_ForgetPassword.
        API_Calls.getRetro_Call(ForgetPasswordActivity.this, API_Calls.service_development.getResetPassword(support.buildDBString(ForgetPasswordActivity.this), strToken, strNewPassword), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Common result_common = support.onPojoBuilder(object, Result_Common.class);
                if (result_common != null) {
                    // Only a "true" status leads to the success dialog. Otherwise the server
                    // message is shown and the password step stays open.
                    if (result_common.getStatus().equals("true")) {
                        resetSuccess();
                    } else {
                        support.showAlertWithOutTitle(ForgetPasswordActivity.this, result_common.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Each failure re-sends the same reset request with the same token and password.
                getRetro_ResetPassword(strToken, strNewPassword);
            }
        });
    }


    //Dialog - Submit success
    public void resetSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPasswordActivity.this);
        builder.setMessage(getResources().getString(R.string.reset_success));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // CLEAR_TASK with NEW_TASK removes this activity and everything under it, so Back
                // from login cannot return to the recovery flow.
                startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the picker updates the field. The catch covers a null data Intent,
        // which leaves the dial code unchanged.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    edtCCP.setText(data.getStringExtra("country_dial_code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
