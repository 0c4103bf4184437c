/*
 * Runs the rider app's account flows end to end under Robolectric. Each test steers an AppHost
 * through the screens by view id names, taps, typed text and alert buttons. It then checks both
 * the screen shown and the rider records the Backend holds. The helpers share that backend state:
 * riderWithPassword registers a rider straight through the API so a test can start at login, rider
 * finds the record by phone, and toPasswordLogin walks a registered phone to the password screen.
 * Static app state such as Vars, the preferences and BaseActivity.mPubNub is read directly in the
 * assertions.
 */
package com.solrenia.passenger.register_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;


import backendstub.BackendStub;

import com.solrenia.passenger.AppHost;
import com.solrenia.passenger.Backend;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.AdministrationActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.pojo.PojoSignUp;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.solrenia.passenger.utils.Vars;

import me.philio.pinentry.PinEntryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Access and account: the key screen's administrator, sign-up and log-in, passwords, company, log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Replaced in setUp before every test, so screens opened by one test are not reached through
     * the next test's host.
     */
    AppHost host;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Singleton used to read the preferences the app writes, such as the user type and the session
     * token.
     */
    SingleTonSupport support = SingleTonSupport.getInstance();

    @Before
    public void setUp() {
        // Backend.start() also returns the object whose riders list the helpers search. Later
        // calls reach the same riders, which is why removing one in a test hides it from the app.
        Backend.start();
        Vars.pojoSignUp = new PojoSignUp("", "", "", "", "", ""); // a screen of another test may have left it filled
        host = new AppHost();
    }

    @Test
    public void theKeyScreenLeadsToTheAdministratorsPhoneAndMail() {
        // The key screen is reached without signing in, so the administrator's contact page must
        // be reachable before any account exists.
        host.toKeyScreen();
        host.tap("txtContactAdmin");
        assertEquals(AdministrationActivity.class, host.current().getClass());

        host.tap("relativeSupportCall");
        // lastOutside returns the most recent intent with the given action that left the app, so
        // the dial and mail checks each read their own intent.
        assertEquals("tel:+27115550100", host.lastOutside(Intent.ACTION_DIAL).getDataString());
        host.tap("relativeSupportMail");
        assertEquals("mailto:support@rides.example", host.lastOutside(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void aNewPhoneSignsUpWithACountryFromThePickerAndStartsASession() {
        host.behindGate(LoginActivity.class);
        // Tapping the code field opens the country picker; the search text filters the list, and
        // tapping the first name writes that country's code back into edtCCP.
        host.tap("edtCCP");
        host.type("edtSearch", "namib");
        host.tap("txtName"); // Namibia (NA), +264
        assertEquals("+264", host.text("edtCCP"));
        String phone = Backend.newPhone();
        host.type("edtPhoneNumber", phone);
        host.tap("btnContinue");
        assertEquals(OTPVerifyActivity.class, host.current().getClass());
        assertFalse(host.shown("txtPasswordLogin")); // a new number has no password yet
        host.tap("btnContinue"); // the OTP is filled in: sms_enable is "false"

        // The registration screen receives the phone verified on the OTP screen, so the rider does
        // not type it again.
        assertEquals(phone, host.text("edtPhoneNumber"));
        host.type("edtName", "Ann Phiri");
        host.type("edtEmail", "ann." + phone + "@mail.example");
        host.tap("cbkTermsAndCondition");
        host.tap("btnContinue");
        // Sign-up finishes asynchronously, so the test polls for HomeActivity with a bound of 500
        // instead of asserting at once.
        host.waitUntil(() -> host.current() instanceof HomeActivity, 500);

        // Reading the backend record proves the name, email and picked country code reached the
        // server, not just the screen.
        BackendStub.Rider rider = rider(phone);
        assertEquals("Ann Phiri", rider.name);
        assertEquals("ann." + phone + "@mail.example", rider.email);
        assertEquals("+264", rider.ccp);
        // The session's user id must equal the id the server gave the new rider.
        assertEquals(rider.id, Vars.staUserInfo.getId());
        assertTrue(BaseActivity.mPubNub.getSubscribedChannels().contains("P_" + rider.id)); // the ride updates' channel
    }

    @Test
    public void phoneSignUpRefusesALeadingZeroAWrongOtpAnEmptyNameAndABadEmail() {
        host.behindGate(LoginActivity.class);
        // A number starting with 0 is refused on the device, with an alert, and the screen stays
        // on login once button1 closes it.
        host.type("edtPhoneNumber", "0831234567");
        host.tap("btnContinue");
        assertEquals(app.getString(R.string.remove_zero_alert), host.text("message"));
        host.tap("button1");
        assertEquals(LoginActivity.class, host.current().getClass());

        String phone = Backend.newPhone();
        host.type("edtPhoneNumber", phone);
        host.tap("btnContinue");
        // The real code is kept before the pin is overwritten, so it can be typed back after the
        // wrong one is refused.
        String otp = Vars.CurrentOTP;
        ((PinEntryView) host.view("pinEntry")).setText("0000"); // the stand-in's codes run from 1000
        host.tap("btnContinue");
        assertEquals(app.getString(R.string.invalid_pin), host.text("message"));
        host.tap("button1");
        assertEquals(OTPVerifyActivity.class, host.current().getClass());
        ((PinEntryView) host.view("pinEntry")).setText(otp);
        host.tap("btnContinue");

        // Name is left empty and the email lacks a domain ending, so both field errors show at
        // once.
        host.type("edtEmail", "ann@mail");
        host.tap("cbkTermsAndCondition");
        host.tap("btnContinue");
        assertEquals(app.getString(R.string.please_enter_the_name), host.error("edtName"));
        assertEquals(app.getString(R.string.please_enter_valid_email_address), host.error("edtEmail"));
        // The refused form stays on RegisterActivity, and rider(phone) returning null shows
        // nothing was stored.
        assertEquals(RegisterActivity.class, host.current().getClass());
        assertNull(rider(phone));
    }

    @Test
    public void googleSignsUpANewEmailWithAFreePhoneThenFacebookLogsTheSameEmailIn() {
        String email = "gina." + Backend.newPhone() + "@mail.example";
        host.behindGate(LoginActivity.class);
        host.tap("imgGoogleLogin");
        // answer supplies the account's name and email as one string. The register screen fills
        // the name and locks the email so it stays the Google one.
        host.answer("Gina Moyo " + email);
        assertEquals(RegisterActivity.class, host.current().getClass());
        assertEquals("Gina Moyo", host.text("edtName"));
        assertFalse(host.view("edtEmail").isEnabled());

        // newRider returns the phone of a rider that already exists, so this number must be
        // refused as taken.
        host.type("edtPhoneNumber", Backend.newRider("Other"));
        host.tap("cbkTermsAndCondition");
        host.tap("btnContinue");
        assertEquals(app.getString(R.string.phone_number_already_exist), host.text("message"));
        host.tap("button1");
        String phone = Backend.newPhone();
        host.type("edtPhoneNumber", phone);
        host.tap("btnContinue");
        assertEquals(OTPVerifyActivity.class, host.current().getClass());
        // The OTP is filled in, so one tap finishes the sign-up.
        host.tap("btnContinue");
        host.waitUntil(() -> host.current() instanceof HomeActivity, 500);
        assertEquals(email, rider(phone).email);
        assertEquals("Gina Moyo", rider(phone).name);

        // The same email through Facebook goes straight to HomeActivity and the session id matches
        // the rider signed up above.
        host.behindGate(LoginActivity.class);
        host.tap("imgFBLogin");
        host.answer("Gina Moyo " + email);
        host.waitUntil(() -> host.current() instanceof HomeActivity, 500);
        assertEquals(HomeActivity.class, host.current().getClass());
        assertEquals(rider(phone).id, Vars.staUserInfo.getId());
    }

    @Test
    public void aRegisteredPhoneLogsInWithItsPassword() {
        String phone = riderWithPassword("pass-word1");
        toPasswordLogin(phone);
        // An empty password is caught on the device as a field error, before any server call.
        host.tap("btnPasswordContinue");
        assertEquals(app.getString(R.string.please_enter_the_password), host.error("edtPassword"));
        host.type("edtPassword", "pass-word2");
        host.tap("btnPasswordContinue");
        assertEquals("The password is not correct.", host.text("message")); // the server's answer
        host.tap("button1");

        // After the wrong password the screen stays open, so the right one can be typed into the
        // same field.
        host.type("edtPassword", "pass-word1");
        host.tap("btnPasswordContinue");
        assertEquals(HomeActivity.class, host.current().getClass());
        assertEquals(rider(phone).id, Vars.staUserInfo.getId());
    }

    @Test
    public void aForgottenPasswordIsResetByPhoneAndOtpAndMismatchedPasswordsAreRefused() {
        String phone = riderWithPassword("old-secret");
        // The stored password before the reset, so the mismatch case can prove nothing was
        // changed.
        String before = rider(phone).password;
        toPasswordLogin(phone);
        host.tap("txtForgetPassword");
        host.type("edtEmailPhoneNumber", phone);
        host.tap("btnForgetPasswordContinue");
        host.tap("btnOTPContinue"); // the OTP is filled in
        host.type("edtNewPassword", "new-secret");
        host.type("edtConfirmPassword", "new-secrets");
        host.tap("btnPasswordContinue");
        assertEquals(app.getString(R.string.password_mismatched), host.error("edtConfirmPassword"));
        // The mismatch is caught before any request, so the server copy still equals before.
        assertEquals(before, rider(phone).password);

        host.type("edtConfirmPassword", "new-secret");
        host.tap("btnPasswordContinue");
        assertEquals(app.getString(R.string.reset_success), host.text("message"));
        host.tap("button1");
        assertEquals(LoginActivity.class, host.current().getClass());
        // A direct API login with the new password shows the server now stores it; the status
        // comes back as the string "true".
        assertEquals("true", Backend.call("POST", "rider/account/login", "tel_no", phone, "password", "new-secret")
                .get("status").getAsString());
    }

    @Test
    public void companyLoginRefusesAnUnknownNumberAndOpensACompanyRidersRideList() {
        host.behindGate(LoginActivity.class);
        // Switching to company login hides the social sign-in buttons.
        host.tap("txtLoginType");
        assertFalse(host.shown("imgGoogleLogin"));
        host.type("edtPhoneNumber", Backend.newPhone());
        host.tap("btnContinue");
        // An unknown number gets the company error in a custom dialog, whose relativeYes returns
        // to the individual login.
        assertEquals(app.getString(R.string.company_user_login_error), host.text("txtMessage"));
        host.tap("relativeYes");
        assertTrue(host.shown("imgGoogleLogin")); // back to the individual login

        host.tap("txtLoginType");
        host.type("edtPhoneNumber", "821234567"); // Lerato, rider of company 1
        host.tap("btnContinue");
        // The first tap sends the phone, the second submits the filled-in OTP.
        host.tap("btnContinue");
        host.waitUntil(() -> host.current() instanceof HomeActivity, 500);
        // A company rider's session is marked in the preferences and carries the company id.
        assertEquals("company", support.getPref(app, "Pref_User_Type"));
        assertEquals("1", Vars.staUserInfo.getCompany_id());
        assertTrue(host.shown("tabLayout")); // the ride list, not the booking map
        assertEquals(View.GONE, host.current().findViewById(R.id.linearBookRide).getVisibility());
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheLogin() {
        host.signIn(Backend.newRider("Lwazi"));
        host.menu("linearLogout");
        host.tap("relativeYes");
        assertEquals(LoginActivity.class, host.current().getClass());
        // Logging out leaves the token preference empty, not just the screen changed.
        assertEquals("", support.getPref(app, "Pref_User_Token"));
    }

    @Test
    public void aForgottenPasswordFindsThePhoneOfThePickedCountry() {
        String phone = Backend.newPhone();
        // The rider is registered with +264 through the API, so only that code matches the stored
        // phone.
        Backend.call("POST", "rider/account/signup", "fullname", "Nia Shikongo", "ccp", "+264", "tel_no", phone);
        host.behindGate(ForgetPasswordActivity.class);
        host.type("edtEmailPhoneNumber", phone);
        host.tap("edtCCP");
        host.type("edtSearch", "namib");
        host.tap("txtName"); // Namibia, +264
        host.tap("btnForgetPasswordContinue");
        // Reaching the OTP step shows the phone was found with the picked country's code.
        assertTrue(host.shown("btnOTPContinue"));
    }

    @Test
    public void afterARefusedLoginTheOtpScreenResendsToAndLogsInTheSameNumber() {
        // newRider returns the phone; the record is kept so it can be put back into the riders
        // list later.
        String phone = Backend.newRider("Sipho");
        BackendStub.Rider rider = rider(phone);
        host.behindGate(LoginActivity.class);
        host.type("edtPhoneNumber", phone);
        host.tap("btnContinue");
        Backend.start().riders.remove(rider); // the account is away for a moment
        host.tap("btnContinue");
        assertEquals("No account uses this phone number.", host.text("message"));
        host.tap("button1");

        Backend.start().riders.add(rider);
        // Resend and continue must use the same number the failed login used, since the OTP screen
        // keeps it after the refusal.
        host.tap("txtResend");
        host.tap("btnContinue");
        host.waitUntil(() -> host.current() instanceof HomeActivity, 500);
        assertEquals(rider.id, Vars.staUserInfo.getId());
    }

    /**
     * Linear search of the backend's riders by phone; returns null when none matches, which the
     * refused sign-up test relies on.
     */
    private BackendStub.Rider rider(String phone) {
        for (BackendStub.Rider rider : Backend.start().riders) {
            if (rider.telNo.equals(phone)) {
                return rider;
            }
        }
        return null;
    }

    /**
     * Registers a rider with a password through the API with a fixed name and +27, and returns the
     * new phone so a test can log in with it.
     */
    private String riderWithPassword(String password) {
        String phone = Backend.newPhone();
        Backend.call("POST", "rider/account/signup", "fullname", "Pat Nkosi", "ccp", "+27", "tel_no", phone,
                "password", password);
        return phone;
    }

    /** Login by a registered phone, then the OTP screen's link to the password login. */
    private void toPasswordLogin(String phone) {
        host.behindGate(LoginActivity.class);
        host.type("edtPhoneNumber", phone);
        host.tap("btnContinue");
        // The password link is offered because this number already has a password; for a new
        // number it is hidden.
        host.tap("txtPasswordLogin");
        assertEquals(PasswordLoginActivity.class, host.current().getClass());
    }
}
