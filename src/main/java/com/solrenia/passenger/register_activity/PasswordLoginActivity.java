/*
 * Asks for the password that goes with the phone number held in the shared Vars.pojoSignUp, and
 * logs the user in with it. On Continue, an empty field shows an error and vibrates; otherwise
 * getRetro_Login sends the number, password, device id and "Android". A "true" status stores the
 * returned token, then getRetro_AccessUserInfo loads the profile, saves it through support and
 * opens HomeActivity in a new task. Both failure callbacks re-send their own request. The
 * forgot-password link only starts ForgetPasswordActivity.
 */
package com.solrenia.passenger.register_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.api_response.Result_Generate_Token;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.pojo.PojoSignUp;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

    EditText edtPassword;
    Button btnPasswordContinue;
    TextView txtForgetPassword;
    /**
     * Empty until init copies the number from Vars.pojoSignUp; keeping a local copy matters
     * because the shared object is reset as soon as login succeeds.
     */
    String strPhoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        init();
        declareBottomLanguageUpdate();
    }

    public void init(){
        // Read once: a successful login, or the forget-password screen, clears Vars.pojoSignUp.
        strPhoneNumber = Vars.pojoSignUp.getStrPhoneNumber();

        edtPassword = findViewById(R.id.edtPassword);
        btnPasswordContinue = findViewById(R.id.btnPasswordContinue);
        txtForgetPassword = findViewById(R.id.txtForgetPassword);

        btnPasswordContinue.setOnClickListener(this);
        txtForgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btnPasswordContinue:
                String password = edtPassword.getText().toString();
                // Only an exactly empty string is rejected; a password made of spaces is sent to
                // the server as typed.
                if(password.equals("")){
                    edtPassword.setError(getString(R.string.please_enter_the_password));
                    support.vibrate(activity);
                }
                else{
                    // The email argument is empty, so the account is looked up by the phone number
                    // read in init, along with this device's id and the fixed platform "Android".
                    getRetro_Login("", strPhoneNumber,password, support.getDeviceId(this), "Android");
                }
                break;
            case R.id.txtForgetPassword:
                Intent  intent = new Intent(PasswordLoginActivity.this,ForgetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void getRetro_Login(final String email, final String tel_no, final String password, final String device_id, final String device_type) {

        API_Calls.getRetro_Call(PasswordLoginActivity.this, API_Calls.service_development.getAccessLogin(support.buildDBString(this),email,tel_no,password,device_id, device_type), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object dataResponse) {

                // When this is null nothing further happens: no alert is shown and the request is
                // not repeated.
                Result_Generate_Token resultAccessToken = support.onPojoBuilder(dataResponse,Result_Generate_Token.class);
                if (resultAccessToken!=null){
                    // Status is a string compared with "true"; any other value shows the server's
                    // message and leaves the user here to try again.
                    if (resultAccessToken.getStatus().equals("true")){
                        // The shared sign-up data is cleared only once the login succeeds.
                        Vars.pojoSignUp = new PojoSignUp("","","","","","");
                        // The new token is stored first, and the profile request then uses the
                        // value built by support.buildAccessToken.
                        support.updateToken(PasswordLoginActivity.this,resultAccessToken.getData().getAccessToken());
                        getRetro_AccessUserInfo(support.buildAccessToken(PasswordLoginActivity.this));

                    }
                    else{
                        support.showAlertWithOutTitle(PasswordLoginActivity.this,resultAccessToken.getMessage());

                    }
                }

            }

            @Override
            public void onFailure(String message) {
                // A failed call re-sends the same login with identical arguments; this code sets
                // no retry limit or delay.
                getRetro_Login(email, tel_no, password, device_id, device_type);
            }
        });
    }

    /**
     * Second step of login: fetches the profile for the given token, stores it through support,
     * then leaves for the home screen.
     */
    private void getRetro_AccessUserInfo(final String accessToken){

        API_Calls.getRetro_Call(PasswordLoginActivity.this,API_Calls.service_development.getAccessUserInfo(support.buildDBString(this),accessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object dataResponse) {
                Result_User_Info resultUserInfo = support.onPojoBuilder(dataResponse,Result_User_Info.class);
                if (resultUserInfo != null){
                    support.updateProfileInfo(PasswordLoginActivity.this, resultUserInfo.getData());
                    support.accessUserInfo(PasswordLoginActivity.this);

                    Intent intent = new Intent(PasswordLoginActivity.this, HomeActivity.class);
                    // CLEAR_TASK together with NEW_TASK makes HomeActivity the root of a fresh
                    // task, so Back cannot return to this login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(String message) {
                // Retries with the same token on every failure, again with no limit.
                getRetro_AccessUserInfo(accessToken);
            }
        });

    }
}
