/*
 * Starts a passenger's sign-in by collecting either a phone number with its dialing code or a
 * Facebook or Google identity, then asks the server whether that phone or email is already known.
 * Every path leads into getRetro_CheckEmailMobileNumberExist, whose answer picks between
 * registration (the OTP screen or RegisterActivity) and login (the OTP screen or a direct
 * getRetro_Login). Social sign-ins first copy name and email into the shared Vars.pojoSignUp,
 * which later screens read. The loginType field, toggled by txtLoginType, is saved as a preference
 * after each check and sends company users away from the registration path.
 */
package com.solrenia.passenger.register_activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_Generate_Token;
import com.solrenia.passenger.country_picker.CountryPickerActivity;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.Vars;

import java.util.Arrays;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText edtCCP, edtPhoneNumber;
    Button btnContinue;
    LinearLayout linearSocialLogin;
    ImageView imgFBLogin, imgGoogleLogin;
    TextView txtLoginType;
    /**
     * Request code for the Google sign-in result; onActivityResult matches it before it looks at
     * type.
     */
    private int RC_SIGN_IN = 100;
    /**
     * Set to "facebook" or "google" when a social icon is tapped and empty until then;
     * onActivityResult forwards results to callbackManager only when it is "facebook".
     */
    String type = "";
    /**
     * Holds either BaseVars.INDIVIDUAL_LOGIN or BaseVars.COMPANY_LOGIN, starts as individual and
     * flips each time txtLoginType is tapped.
     */
    String loginType = BaseVars.INDIVIDUAL_LOGIN;

    GoogleSignInClient mGoogleSignInClient;

    /**
     * Facebook's own button from the layout; the imgFBLogin icon fires it with performClick, so
     * the callback registered below handles the outcome.
     */
    LoginButton loginButton;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();

        // The email scope is requested because handleSignInResult sends account.getEmail() to the
        // server as the lookup key.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        loginButton = findViewById(R.id.login_button);
        // Only the email read permission is asked for, which the Graph request below needs to
        // return an email field.
        loginButton.setReadPermissions(Arrays.asList("email"));
        // callbackManager must exist before registerCallback, and it is the object that
        // onActivityResult feeds Facebook results into.
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a Facebook login, fetches the user's profile with the returned access
                // token; the lambda runs when the Graph response arrives.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response) -> {
                            try {
                                // getString throws JSONException when a field is absent, so a
                                // profile missing id, name or email ends in the catch and nothing
                                // is stored or sent.
                                object.getString("id");
                                String strName = object.getString("name");
                                String strEmailID = object.getString("email");
                                // The Facebook session is ended once name and email are read; only
                                // the email goes to the server check, with CCP and phone left
                                // empty.
                                if (LoginManager.getInstance() != null) {
                                    LoginManager.getInstance().logOut();
                                }
                                Vars.pojoSignUp.setStrName(strName);
                                Vars.pojoSignUp.setStrEmail(strEmailID);
                                getRetro_CheckEmailMobileNumberExist("", "", strEmailID);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        });

                Bundle parameters = new Bundle();
                // Fields requested from the Graph API; the callback above reads only id, name and
                // email.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                BaseSupport.Logger("Error", "Cancel");
            }

            @Override
            public void onError(FacebookException error) {
                System.out.println("onError");
            }
        });
    }

    public void init() {
        btnContinue = findViewById(R.id.btnContinue);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtCCP = findViewById(R.id.edtCCP);
        txtLoginType = findViewById(R.id.txtLoginType);
        linearSocialLogin = findViewById(R.id.linearSocialLogin);
        imgFBLogin = findViewById(R.id.imgFBLogin);
        imgGoogleLogin = findViewById(R.id.imgGoogleLogin);

        // Tapping the code field opens the picker only when country_picker_need is "true"; both
        // branches prefill the default dialing code.
        if (App_Setting.country_picker_need.equals("true")) {
            edtCCP.setOnClickListener(this);
            edtCCP.setText(App_Setting.default_country_code);
        } else {
            edtCCP.setText(App_Setting.default_country_code);
        }

        btnContinue.setOnClickListener(this);
        imgFBLogin.setOnClickListener(this);
        imgGoogleLogin.setOnClickListener(this);
        txtLoginType.setOnClickListener(this);

        // The individual/company switch is shown only when company_enable is "true"; otherwise
        // loginType stays individual.
        if (App_Setting.company_enable.equals("true")) {
            txtLoginType.setVisibility(View.VISIBLE);
        } else {
            txtLoginType.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edtCCP:
                Intent iCountry = new Intent(this, CountryPickerActivity.class);
                // Request code 1234 is matched in onActivityResult to copy the chosen dial code
                // into edtCCP.
                startActivityForResult(iCountry, 1234);
                break;
            case R.id.btnContinue:
                String strPhoneNumber = edtPhoneNumber.getText().toString();
                String strCCP = edtCCP.getText().toString();
                // The leading-zero check runs first; an empty string does not start with "0" and
                // falls through to the empty check. For example, "0712345" shows the remove-zero
                // alert, while "712345" is sent to the server with the CCP text.
                if (strPhoneNumber.startsWith("0")) {
                    support.showAlertWithOutTitle(this, getString(R.string.remove_zero_alert));
                    support.vibrate(activity);
                } else if (strPhoneNumber.equals("")) {
                    edtPhoneNumber.setError(getString(R.string.please_enter_valid_phone_number));
                    support.vibrate(activity);
                } else {
                    getRetro_CheckEmailMobileNumberExist(strCCP, strPhoneNumber, "");
                }
                break;
            case R.id.imgFBLogin:
                type = "facebook";
                // type is set before the hidden Facebook button starts its flow, so
                // onActivityResult later forwards the result to callbackManager.
                loginButton.performClick();
                break;
            case R.id.imgGoogleLogin:
                type = "google";
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
            case R.id.txtLoginType:
                // Company mode hides the social-login row, and switching back shows it again; the
                // link text always names the mode you would switch to.
                edtPhoneNumber.setText("");
                if (loginType.equals(BaseVars.INDIVIDUAL_LOGIN)) {
                    linearSocialLogin.setVisibility(View.GONE);
                    loginType = BaseVars.COMPANY_LOGIN;
                    // The two-argument Html.fromHtml exists only from Android N (API 24), so older
                    // releases use the single-argument form.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        txtLoginType.setText(Html.fromHtml(getString(R.string.switch_to_individual_login), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        txtLoginType.setText(Html.fromHtml(getString(R.string.switch_to_individual_login)));
                    }
                } else {
                    loginType = BaseVars.INDIVIDUAL_LOGIN;
                    linearSocialLogin.setVisibility(View.VISIBLE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        txtLoginType.setText(Html.fromHtml(getString(R.string.switch_to_company_login), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        txtLoginType.setText(Html.fromHtml(getString(R.string.switch_to_company_login)));
                    }
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Retro calls
     **/

    public void getRetro_CheckEmailMobileNumberExist(String strCCP, String strPhoneNumber, String strEmail) {
        // Sends the phone number with its dial code, or the email alone, to the existence check,
        // with the unused fields as empty strings. A "true" status leads to the registration paths
        // and any other status to login, and each is then split by whether a phone number was
        // given.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getCheckEmailMobileNumberExist(support.buildDBString(this), strCCP, strPhoneNumber, strEmail), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                Result_Common result = support.onPojoBuilder(obj, Result_Common.class);
                if (result != null) {
                    // The selected login type is saved before the status is examined, so it is
                    // stored for every response that parses.
                    support.setPref(LoginActivity.this, "Pref_User_Type", loginType);
                    if (result.getStatus().equals("true")) {
                        if (loginType.equals(BaseVars.INDIVIDUAL_LOGIN)) {
                            // Phone path: the number goes into Vars.pojoSignUp and
                            // OTPVerifyActivity gets exist "0" and action PhoneRegister. An empty
                            // phone means a social sign-in whose name and email are already in
                            // pojoSignUp, so RegisterActivity opens directly.
                            if (!strPhoneNumber.equals("")) {
                                Vars.pojoSignUp.setStrCCP(strCCP);
                                Vars.pojoSignUp.setStrPhoneNumber(strPhoneNumber);
                                Intent iOTP = new Intent(LoginActivity.this, OTPVerifyActivity.class);
                                iOTP.putExtra("exist", "0");
                                iOTP.putExtra("action", "PhoneRegister");
                                startActivity(iOTP);
                            } else {
                                Intent iRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                                // NEW_TASK together with CLEAR_TASK clears the current task first,
                                // so going back from RegisterActivity does not return here.
                                iRegister.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(iRegister);
                            }
                        } else {
                            // In company mode a "true" status is refused; pressing OK resets the
                            // screen to individual mode, the same as tapping txtLoginType while in
                            // company mode.
                            String strMsg = getString(R.string.company_user_login_error);
                            String strOK = getString(R.string.ok);
                            CustomActionWindow.showSingleButtonWindow(LoginActivity.this, strMsg, strOK, new CustomActionWindow.OnActionResult() {
                                @Override
                                public void onClickYes() {
                                    edtPhoneNumber.setText("");
                                    loginType = BaseVars.INDIVIDUAL_LOGIN;
                                    linearSocialLogin.setVisibility(View.VISIBLE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        txtLoginType.setText(Html.fromHtml(getString(R.string.switch_to_company_login), Html.FROM_HTML_MODE_COMPACT));
                                    } else {
                                        txtLoginType.setText(Html.fromHtml(getString(R.string.switch_to_company_login)));
                                    }
                                }

                                @Override
                                public void onClickNo() {

                                }
                            });
                        }
                    } else {
                        if (!strPhoneNumber.equals("")) {
                            // With login_verification "false" the phone login is sent at once with
                            // no OTP, carrying only the phone number and empty email and password.
                            // Otherwise the OTP screen gets exist "1", which shows its
                            // password-login link, and action PhoneLogin.
                            if (App_Setting.login_verification.equals("false")) {
                                getRetro_Login("", strPhoneNumber, "", support.getDeviceId(LoginActivity.this), "Android");
                            } else {
                                Vars.pojoSignUp.setStrCCP(strCCP);
                                Vars.pojoSignUp.setStrPhoneNumber(strPhoneNumber);
                                Intent iOTP = new Intent(LoginActivity.this, OTPVerifyActivity.class);
                                iOTP.putExtra("exist", "1");
                                iOTP.putExtra("action", "PhoneLogin");
                                startActivity(iOTP);
                            }
                        } else {
                            // A social sign-in that gets a non-"true" status logs in by email
                            // alone.
                            getRetro_Login(strEmail, "", "", support.getDeviceId(LoginActivity.this), "Android");
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the same check is sent again with the same arguments.
                getRetro_CheckEmailMobileNumberExist(strCCP, strPhoneNumber, strEmail);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are matched by request code; any other result goes to Facebook's
        // callbackManager only after a Facebook tap has set type.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (type.equals("facebook")) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // This check is separate from the branch above, so the picker result is handled whichever
        // branch ran; any exception while reading the extra is printed and edtCCP keeps its text.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            try {
                String dialCode = data.getStringExtra("country_dial_code");
                edtCCP.setText(dialCode);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when Google sign-in failed or was cancelled, which
            // leads to the login_failed toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String strFName;
                String strEmail = "";
                strFName = account.getDisplayName();
                strEmail = account.getEmail();
                // The Google client is signed out right after name and email are read; the email
                // then goes to the existence check with empty CCP and phone.
                mGoogleSignInClient.signOut();

                Vars.pojoSignUp.setStrName(strFName);
                Vars.pojoSignUp.setStrEmail(strEmail);

                getRetro_CheckEmailMobileNumberExist("", "", strEmail);
            } else {
                Toast.makeText(LoginActivity.this, getString(R.string.authentication_failure), Toast.LENGTH_SHORT).show();
            }

        } catch (ApiException e) {
            Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server for an access token by email or phone. A "true" status stores the token and
     * then passes buildAccessToken's result to getRetroAccessUserInfo, while other statuses show
     * the server's message. On failure the same request is sent again.
     */
    public void getRetro_Login(String strEmail, String strPhoneNumber, String strPassword, String strDeviceID, String strDeviceType) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessLogin(support.buildDBString(this), strEmail, strPhoneNumber, strPassword, strDeviceID, strDeviceType), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object obj) {
                Result_Generate_Token result = support.onPojoBuilder(obj, Result_Generate_Token.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        support.updateToken(LoginActivity.this, result.getData().getAccessToken());
                        getRetroAccessUserInfo(support.buildAccessToken(LoginActivity.this));
                    } else {
                        support.showAlertWithOutTitle(LoginActivity.this, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                getRetro_Login(strEmail, strPhoneNumber, strPassword, strDeviceID, strDeviceType);
            }
        });
    }


}
