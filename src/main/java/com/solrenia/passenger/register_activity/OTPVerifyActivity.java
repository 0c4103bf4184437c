/*
 * Verifies a phone number with a one-time PIN, then carries out the registration or login chosen
 * by the calling screen. The intent extras "exist" and "action" (PhoneRegister, EmailRegister or
 * PhoneLogin) decide what follows, and every input comes from the shared Vars.pojoSignUp filled on
 * earlier screens. getRetro_SendOTP stores the server's PIN in Vars.CurrentOTP, and Continue
 * compares the typed PIN with it before running the action. When login_verification is "false" the
 * PIN step is skipped and the action runs as soon as init executes.
 */
package com.solrenia.passenger.register_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Result_Generate_Token;
import com.solrenia.passenger.api_response.Result_OTP;
import com.solrenia.passenger.pojo.PojoSignUp;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import me.philio.pinentry.PinEntryView;

public class OTPVerifyActivity extends BaseActivity implements View.OnClickListener {
    PinEntryView pinEntry;
    TextView txtResend, txtPasswordLogin;
    Button btnContinue;
    /**
     * Set to "1" when the account already exists; only then is the password-login link shown.
     */
    String strExist = "0";
    /**
     * Holds PhoneRegister, EmailRegister or PhoneLogin; any other value, including the empty
     * default, makes both action switches do nothing.
     */
    String strAction = "";
    LinearLayout linearOTP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverify);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are read only when "action" is present; otherwise the defaults stay.
            if (bundle.containsKey("action")) {
                strExist = bundle.getString("exist");
                strAction = bundle.getString("action");
            }
        }
        // init runs after the extras are read because it depends on strExist and strAction.
        init();
        declareBottomLanguageUpdate();
    }

    public void init() {
        pinEntry = findViewById(R.id.pinEntry);
        txtResend = findViewById(R.id.txtResend);
        txtPasswordLogin = findViewById(R.id.txtPasswordLogin);
        linearOTP = findViewById(R.id.linearOTP);
        btnContinue = findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(this);
        txtResend.setOnClickListener(this);
        txtPasswordLogin.setOnClickListener(this);

        if (strExist.equals("1")) {
            txtPasswordLogin.setVisibility(View.VISIBLE);
        } else {
            txtPasswordLogin.setVisibility(View.GONE);
        }

        // Without verification the action runs right here in init; with it, the PIN panel is shown
        // and an OTP is requested for the number held in Vars.pojoSignUp.
        if (App_Setting.login_verification.equals("false")) {
            switch (strAction) {
                case "PhoneRegister":
                    Intent iRegister = new Intent(this, RegisterActivity.class);
                    iRegister.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(iRegister);
                    break;
                case "EmailRegister":
                    hideKeyboard();
                    getRetro_SignUp(Vars.pojoSignUp.getStrName(),
                            Vars.pojoSignUp.getStrEmail(),
                            Vars.pojoSignUp.getStrCCP(),
                            Vars.pojoSignUp.getStrPhoneNumber(),
                            Vars.pojoSignUp.getStrPassword(),
                            Vars.pojoSignUp.getStrReferral(),
                            support.getDeviceId(OTPVerifyActivity.this),
                            "Android");
                    break;
                case "PhoneLogin":
                    getRetro_Login("", Vars.pojoSignUp.getStrPhoneNumber(), "", support.getDeviceId(OTPVerifyActivity.this),
                            "Android");
                    break;
            }
        } else {
            linearOTP.setVisibility(View.VISIBLE);
            getRetro_SendOTP(Vars.pojoSignUp.getStrCCP(),
                    Vars.pojoSignUp.getStrPhoneNumber());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                String currentPass;
                // An empty PIN is reported first; a PIN that differs from the value last stored in
                // Vars.CurrentOTP gives invalid_pin, and only a match runs the action below.
                currentPass = pinEntry.getText().toString().trim();
                if (currentPass.equals("")) {
                    support.showAlertWithOutTitle(OTPVerifyActivity.this, getString(R.string.please_enter_otp));
                } else if (!currentPass.equals(Vars.CurrentOTP)) {
                    support.showAlertWithOutTitle(OTPVerifyActivity.this, getString(R.string.invalid_pin));
                } else {
                    switch (strAction) {
                        // PhoneRegister clears the task and opens RegisterActivity, EmailRegister
                        // signs up with the pojoSignUp fields, and PhoneLogin logs in by phone
                        // number alone.
                        case "PhoneRegister":
                            Intent iRegister = new Intent(this, RegisterActivity.class);
                            iRegister.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(iRegister);
                            break;
                        case "EmailRegister":
                            hideKeyboard();
                            getRetro_SignUp(Vars.pojoSignUp.getStrName(),
                                    Vars.pojoSignUp.getStrEmail(),
                                    Vars.pojoSignUp.getStrCCP(),
                                    Vars.pojoSignUp.getStrPhoneNumber(),
                                    Vars.pojoSignUp.getStrPassword(),
                                    Vars.pojoSignUp.getStrReferral(),
                                    support.getDeviceId(OTPVerifyActivity.this),
                                    "Android");
                            break;
                        case "PhoneLogin":
                            getRetro_Login("", Vars.pojoSignUp.getStrPhoneNumber(), "", support.getDeviceId(OTPVerifyActivity.this),
                                    "Android");
                            break;
                    }
                }
                break;
            case R.id.txtResend:
                // Resend asks for a new OTP, which replaces Vars.CurrentOTP on success.
                getRetro_SendOTP(Vars.pojoSignUp.getStrCCP(),
                        Vars.pojoSignUp.getStrPhoneNumber());
                break;
            case R.id.txtPasswordLogin:
                // This screen is finished, so going back from PasswordLoginActivity skips it.
                startActivity(new Intent(OTPVerifyActivity.this, PasswordLoginActivity.class));
                finish();
                break;
        }
    }


    /**
     * Retro calls
     **/
    public void getRetro_SignUp(String strName, String strEmail, String strCCP,
                                String strPhoneNumber, String strPassword, String strRefferal, String strDeviceID, String strDeviceType) {
        // Registers with the signup fields plus the app's country code and country from
        // Vars.staAppInfo. A "true" status shows a success toast and then logs in with the phone
        // number only; other statuses show the server's message, and a failed request does
        // nothing.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessSignUp(support.buildDBString(this), strName, strEmail, strCCP, strPhoneNumber, strPassword,
                Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCountry(), strRefferal, strDeviceID, strDeviceType), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                Result_Generate_Token result = support.onPojoBuilder(obj, Result_Generate_Token.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_success), Toast.LENGTH_LONG).show();
                        getRetro_Login("", strPhoneNumber, "", support.getDeviceId(OTPVerifyActivity.this), "Android");
                    } else {
                        support.showAlertWithOutTitle(OTPVerifyActivity.this, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public void getRetro_SendOTP(String strCCP, String strPhoneNumber) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getSendOTP(support.buildDBString(this), strCCP, strPhoneNumber), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                Result_OTP result = support.onPojoBuilder(obj, Result_OTP.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        // The PIN returned by the server becomes the value that Continue checks
                        // against; when sms_enable is "false" it is also entered into the pin
                        // field for the user.
                        Vars.CurrentOTP = result.getData().getOtp();
                        if (App_Setting.sms_enable.equals("false")) {
                            pinEntry.setText(Vars.CurrentOTP);
                        }
                        Toast.makeText(OTPVerifyActivity.this, getString(R.string.otp_sent), Toast.LENGTH_LONG).show();
                    } else {
                        support.showAlertWithOutTitle(OTPVerifyActivity.this, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the OTP request is sent again for the same number.
                getRetro_SendOTP(strCCP, strPhoneNumber);
            }
        });
    }

    public void getRetro_Login(String strEmail, String strPhoneNumber, String strPassword, String strDeviceID, String strDeviceType) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessLogin(support.buildDBString(this), strEmail, strPhoneNumber, strPassword, strDeviceID, strDeviceType), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                Result_Generate_Token result = support.onPojoBuilder(obj, Result_Generate_Token.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        // On success the shared signup data is replaced by an empty PojoSignUp
                        // before the token is stored and user info is requested, so a later flow
                        // starts with blank fields.
                        Vars.pojoSignUp = new PojoSignUp("", "", "", "", "", "");
                        support.updateToken(OTPVerifyActivity.this, result.getData().getAccessToken());
                        getRetroAccessUserInfo(support.buildAccessToken(OTPVerifyActivity.this));
                    } else {
                        support.showAlertWithOutTitle(OTPVerifyActivity.this, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the same login request is sent again with the same arguments.
                getRetro_Login(strEmail, strPhoneNumber, strPassword, strDeviceID, strDeviceType);
            }
        });
    }
}
