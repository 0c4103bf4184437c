/*
 * Completes a sign-up that began with either an email or a phone number, both read from the shared
 * Vars.pojoSignUp. init locks the known fields, hides both password fields and records the source
 * in strFrom. Continue validates the form, writes the values back to Vars.pojoSignUp and branches.
 * Phone-origin sign-ups check that the email is free, create the account, log in by phone, load
 * the profile and open HomeActivity. Email-origin sign-ups check that the phone number is free and
 * then hand over to OTPVerifyActivity. The country picker returns its dial code through
 * onActivityResult under request code 1234.
 */
package com.solrenia.passenger.register_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.activity.TermsActivity;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_Generate_Token;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.country_picker.CountryPickerActivity;
import com.solrenia.passenger.pojo.PojoSignUp;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    EditText edtName,  edtEmail,  edtPhoneNumber,  edtPassword,  edtConfirmPassword,  edtReferBy, edtCCP;
    CheckBox cbkTermsAndCondition;
    TextView txtTermsAndCondition;
    Button btnContinue;
    /**
     * Set by init to "email" or "phone" and read after validation to choose the next request; with
     * any other value nothing is sent.
     */
    String strFrom = "";
    RelativeLayout relativeName,relativePhone,relativeEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
        declareBottomLanguageUpdate();
    }

    public void init(){

        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        edtReferBy = findViewById(R.id.edtReferBy);
        edtCCP = findViewById(R.id.edtCCP);
        txtTermsAndCondition = findViewById(R.id.txtTermsAndCondition);
        cbkTermsAndCondition = findViewById(R.id.cbkTermsAndCondition);

        // Without this listener a tap on the code field does nothing, and onActivityResult never
        // receives a picked code.
        if (App_Setting.country_picker_need.equals("true")) {
            edtCCP.setOnClickListener(this);
        }


        relativeName = findViewById(R.id.relativeName);
        relativePhone = findViewById(R.id.relativePhone);
        relativeEmail = findViewById(R.id.relativeEmail);

        btnContinue = findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(this);
        txtTermsAndCondition.setOnClickListener(this);

        // Email is tested first, so when both email and phone are stored the email branch wins and
        // the phone field stays editable.
        if (!Vars.pojoSignUp.getStrEmail().equals("")){
            strFrom = "email";
            edtName.setText(Vars.pojoSignUp.getStrName());
            edtEmail.setText(Vars.pojoSignUp.getStrEmail());

            // Hidden password fields are skipped by the empty checks in onClick, which test
            // visibility before reading them.
            edtPassword.setVisibility(View.GONE);
            edtConfirmPassword.setVisibility(View.GONE);

            edtName.setEnabled(false);
            edtEmail.setEnabled(false);
            relativeName.setBackground(getResources().getDrawable(R.drawable.primary_field_back_disable));
            relativeEmail.setBackground(getResources().getDrawable(R.drawable.primary_field_back_disable));

            // The default code is filled in only when the picker is in use; otherwise the field
            // keeps whatever the layout shows.
            if (App_Setting.country_picker_need.equals("true")) {
                edtCCP.setText(App_Setting.default_country_code);
            }

        }
        else if (!Vars.pojoSignUp.getStrPhoneNumber().equals("")){
            strFrom = "phone";

            // The code and number from the earlier step are shown locked, so the user cannot
            // change the number being registered.
            edtCCP.setText(Vars.pojoSignUp.getStrCCP());
            edtCCP.setEnabled(false);

            edtPhoneNumber.setText(Vars.pojoSignUp.getStrPhoneNumber());
            edtPhoneNumber.setEnabled(false);

            edtPassword.setVisibility(View.GONE);
            edtConfirmPassword.setVisibility(View.GONE);

            relativePhone.setBackground(getResources().getDrawable(R.drawable.primary_field_back_disable));
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnContinue:
                String strName = edtName.getText().toString();
                String strEmail = edtEmail.getText().toString();
                String strCCP = edtCCP.getText().toString();
                // Stays empty when Vars.pojoSignUp holds neither email nor phone, which makes the
                // required-number check below fail; that case can never pass validation.
                String strPhoneNumber = "";
                String strPassword = edtPassword.getText().toString();
                String strConfirmPassword = edtConfirmPassword.getText().toString();
                String strReferral = edtReferBy.getText().toString();

                // In the email flow the number comes from the field; in the phone flow the stored
                // value is used, not the locked field.
                if (!Vars.pojoSignUp.getStrEmail().equals("")) {
                    strPhoneNumber = edtPhoneNumber.getText().toString();
                } else if (!Vars.pojoSignUp.getStrPhoneNumber().equals("")) {
                    strPhoneNumber = Vars.pojoSignUp.getStrPhoneNumber();
                }

                boolean error = false;

                // A leading zero stops everything at once: for example "0712…" gives only the
                // alert, and none of the other fields are checked or marked.
                if (strPhoneNumber.startsWith("0")) {
                    support.showAlertWithOutTitle(this, getString(R.string.remove_zero_alert));
                    support.vibrate(this);
                } else {
                    // Each field is checked independently and only sets the flag, so several field
                    // errors can be shown in one tap.
                    if (strName.equals("")) {
                        edtName.setError(getString(R.string.please_enter_the_name));
                        error = true;
                    }
                    // An empty email passes unless App_Setting.email_mandatory is "true"; any
                    // non-empty email must pass validateMailId.
                    if (strEmail.equals("")) {
                        if(App_Setting.email_mandatory.equals("true")){
                            edtEmail.setError(getString(R.string.please_enter_email_address));
                            error = true;
                        }
                    } else if (!support.validateMailId(strEmail)) {
                        edtEmail.setError(getString(R.string.please_enter_valid_email_address));
                        error = true;
                    }
                    if (strPhoneNumber.equals("")){
                        edtPhoneNumber.setError(getString(R.string.please_enter_the_phone_number));
                        error = true;
                    }
                    if(edtPassword.getVisibility() == View.VISIBLE){
                        if (strPassword.equals("")){
                            edtPassword.setError(getString(R.string.please_enter_the_password));
                            error = true;
                        }
                    }
                    if(edtConfirmPassword.getVisibility() == View.VISIBLE){
                        if (strConfirmPassword.equals("")){
                            edtConfirmPassword.setError(getString(R.string.please_enter_the_confirm_password));
                            error = true;
                        }
                    }
                    // The mismatch test runs only after every required field is filled. Hidden
                    // fields are compared too; since they were never shown they are normally both
                    // empty and equal.
                    if (!error){
                        if (!strPassword.equals(strConfirmPassword)){
                            edtConfirmPassword.setError(getString(R.string.password_mismatched));
                            error = true;
                        }
                    }
                    if (!error){
                        // The terms box is checked last and uses an alert instead of a field
                        // error, so it appears only when all fields are valid.
                        if (! cbkTermsAndCondition.isChecked()){
                            support.showAlertWithOutTitle(this, getString(R.string.please_accept_the_terms_and_condition));
                            error = true;
                        }
                    }
                    if (!error){
                        hideKeyboard();
                        // The form values replace the shared sign-up data before any request;
                        // getRetro_VerifyEmailAddress reads them back from here.
                        Vars.pojoSignUp = new PojoSignUp(strName, strEmail, strCCP, strPhoneNumber, strPassword, strReferral);

                        // The phone is already known in this flow, so the email is checked and the
                        // account is created directly. In the email flow the new phone number is
                        // checked next.
                        if (strFrom.equals("phone")){
                            getRetro_VerifyEmailAddress();

                        }
                        else if (strFrom.equals("email")){
                            getRetro_VerifyPhoneNumber(strCCP, strPhoneNumber);
                        }
                    }
                    else{
                        support.vibrate(this);
                    }
                }
                break;
            case R.id.txtTermsAndCondition:
                Intent intent = new Intent(RegisterActivity.this, TermsActivity.class);
                startActivity(intent);
                break;
            case R.id.edtCCP:
                // 1234 is the request code that onActivityResult matches to read the chosen dial
                // code.
                startActivityForResult(new Intent(RegisterActivity.this, CountryPickerActivity.class), 1234);
                break;
        }
    }

    /**
     * Copies the sign-up values into finals for the callbacks. The retry calls this method again,
     * so it reads Vars.pojoSignUp afresh each time.
     */
    public void getRetro_VerifyEmailAddress() {

        final String strName = Vars.pojoSignUp.getStrName();
        final String strEmail = Vars.pojoSignUp.getStrEmail();
        final String strCCP = Vars.pojoSignUp.getStrCCP();
        final String strPhoneNumber = Vars.pojoSignUp.getStrPhoneNumber();
        final String strPassword = Vars.pojoSignUp.getStrPassword();
        final String strReferral = Vars.pojoSignUp.getStrReferral();

        // An empty email (allowed when not mandatory) skips the check and goes straight to
        // sign-up.
        if(!strEmail.equals("")){

            API_Calls.getRetro_Call(this, API_Calls.service_development.getCheckEmailMobileNumberExist(support.buildDBString(this), "", "",  strEmail), true, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object dataResponse) {
                    Result_Common resultCommon = support.onPojoBuilder(dataResponse,Result_Common.class);
                    if (resultCommon!=null){
                        // Only a "true" status lets sign-up go on; any other status, whatever its
                        // message, is reported as an email already in use.
                        if(resultCommon.getStatus().equals("true")){
                            getRetro_SignUp(strName, strEmail, strCCP, strPhoneNumber, strPassword, strReferral, support.getDeviceId(RegisterActivity.this), "Android");
                        }
                        else{
                            support.showAlertWithOutTitle(RegisterActivity.this,getString(R.string.email_address_already_exist));
                        }
                    }

                }

                @Override
                public void onFailure(String message) {
                    getRetro_VerifyEmailAddress();
                }
            });
        }
        else{
            getRetro_SignUp(strName, strEmail, strCCP, strPhoneNumber, strPassword, strReferral, support.getDeviceId(this), "Android");
        }
    }

    /**
     * Sends only the dial code and number, with an empty email, so the server checks just the
     * phone.
     */
    public void getRetro_VerifyPhoneNumber(final String strCCP, final String strPhoneNumber) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getCheckEmailMobileNumberExist(support.buildDBString(this), strCCP, strPhoneNumber, ""), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object dataResponse) {
                Result_Common resultCommon = support.onPojoBuilder(dataResponse,Result_Common.class);
                if (resultCommon!=null){
                    // On "true" registration moves on to OTPVerifyActivity; this screen stays on
                    // the back stack.
                    if(resultCommon.getStatus().equals("true")){
                        Intent intent = new Intent(RegisterActivity.this, OTPVerifyActivity.class);
                        // Both extras are passed as strings: "exist" as "0" and "action" as
                        // "EmailRegister".
                        intent.putExtra("exist", "0");
                        intent.putExtra("action", "EmailRegister");
                        startActivity(intent);
                    }
                    else{
                        support.showAlertWithOutTitle(RegisterActivity.this,getString(R.string.phone_number_already_exist));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                getRetro_VerifyPhoneNumber(strCCP, strPhoneNumber);
            }
        });
    }

    /**
     * Country code and country come from Vars.staAppInfo, not from the form, while strCCP carries
     * the dial code shown in the code field.
     */
    public void getRetro_SignUp(final String strName, final String strEmail, final String strCCP, final String strPhoneNumber, final String strPassword, final String strReferral, final String deviceId, final String deviceType) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessSignUp(support.buildDBString(this), strName, strEmail, strCCP, strPhoneNumber, strPassword, Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCountry(), strReferral, deviceId, deviceType), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object dataResponse) {
                Result_Common resultCommon = support.onPojoBuilder(dataResponse,Result_Common.class);
                if (resultCommon!=null){
                    if(resultCommon.getStatus().equals("true")){

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_success), Toast.LENGTH_LONG).show();

                        // After sign-up the login uses the phone number with an empty email and an
                        // empty password.
                        getRetro_Login("", strPhoneNumber, "", support.getDeviceId(RegisterActivity.this), "Android");

                    }
                    else{
                        support.showAlertWithOutTitle(RegisterActivity.this,resultCommon.getMessage());
                    }
                }
            }

            // Unlike the other requests here, a failed sign-up is not repeated; the callback does
            // nothing and the user stays on the form.
            @Override
            public void onFailure(String message) {

            }
        });
    }

    public void getRetro_Login(final String email, final String tel_no, final String password, final String device_id, final String device_type) {

        // The shared sign-up data is cleared before the request is sent, and again on every retry.
        Vars.pojoSignUp = new PojoSignUp("","","","","","");

        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessLogin(support.buildDBString(this),email,tel_no,password,device_id, device_type), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object dataResponse) {

                Result_Generate_Token resultAccessToken = support.onPojoBuilder(dataResponse,Result_Generate_Token.class);
                if (resultAccessToken!=null){
                    // A "true" status stores the token and goes on to the profile; any other
                    // status shows the server's message.
                    if (resultAccessToken.getStatus().equals("true")){
                        support.updateToken(RegisterActivity.this,resultAccessToken.getData().getAccessToken());
                        getRetro_AccessUserInfo(support.buildAccessToken(RegisterActivity.this));

                    }
                    else{
                        support.showAlertWithOutTitle(RegisterActivity.this,resultAccessToken.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Repeats the login with identical arguments on every failure, with no limit set
                // here.
                getRetro_Login(email, tel_no, password, device_id, device_type);
            }
        });
    }

    private void getRetro_AccessUserInfo(final String accessToken){

        // The third argument is false here, whereas every other request in this file passes true.
        API_Calls.getRetro_Call(this,API_Calls.service_development.getAccessUserInfo(support.buildDBString(this),accessToken), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object dataResponse) {
                Result_User_Info resultUserInfo = support.onPojoBuilder(dataResponse,Result_User_Info.class);
                if (resultUserInfo != null){

                    support.updateProfileInfo(RegisterActivity.this, resultUserInfo.getData());
                    support.accessUserInfo(RegisterActivity.this);

                    Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                    // The home screen becomes the root of a fresh task, so Back cannot return to
                    // registration.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(String message) {
                getRetro_AccessUserInfo(accessToken);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the country picker's reply is handled; other request codes and cancelled results
        // leave the field unchanged.
        if (requestCode == 1234) {

            if (resultCode == Activity.RESULT_OK) {
                // A null result Intent would throw NullPointerException in getStringExtra; the
                // catch logs it and the field keeps its old value.
                try {
                    edtCCP.setText(data.getStringExtra("country_dial_code"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
