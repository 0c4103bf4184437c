/*
 * Checks the rider's profile and settings screens end to end. This covers uploading a photo;
 * changing the phone number, password, name, email and IC number; saving home, work and other
 * places; a place search that fails; and switching currency, language, voice and theme. Most tests
 * sign a new rider in through signInAndOpen, which keeps phone for server(), and a test that
 * changes the number updates phone so later server reads follow it. Positions come from moveTo.
 * SpeechEngine, when registered, hooks the creation of each later activity to finish
 * text-to-speech start-up and collect what was spoken.
 */
package com.solrenia.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Checkable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.AppHost;
import com.solrenia.passenger.Backend;
import com.solrenia.passenger.R;
import com.solrenia.passenger.register_activity.KeyVerificationActivity;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.solrenia.passenger.utils.Vars;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.philio.pinentry.PinEntryView;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Profile and settings: photo, profile updates, saved places, language, currency, voice. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    AppHost host;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * A shared singleton, used here to build image URLs and to read and write preferences.
     */
    SingleTonSupport support = SingleTonSupport.getInstance();
    /**
     * server() looks up the token for this number, so it must always hold the rider's current
     * phone.
     */
    String phone;

    @Before
    public void setUp() {
        // Started before AppHost, since each test signs in against this backend.
        Backend.start();
        host = new AppHost();
    }

    /** Signs a fresh rider in and opens a drawer entry of the home screen. */
    private void signInAndOpen(String menuEntry) {
        phone = Backend.newRider("Ann");
        host.signIn(phone);
        host.menu(menuEntry);
    }

    /** The rider's profile as the server holds it. */
    private JsonObject server() {
        // The token is fetched from phone on every call, so it follows a changed number.
        return Backend.callAs(Backend.token(phone), "GET", "rider/profile").getAsJsonObject("data");
    }

    /** The GPS reports a new position (the app takes one a second). */
    private void moveTo(double latitude, double longitude) {
        // Waiting first keeps each fix at least a second after the previous one.
        host.waitSeconds(1);
        host.location(latitude, longitude);
    }

    @Test
    public void aPhotoPickedOnTheProfileIsUploadedAndShownAfterTheRefresh() throws IOException {
        signInAndOpen("linearProfile");
        assertEquals(ProfileActivity.class, host.current().getClass());
        assertEquals("Ann", host.text("txtName"));
        host.tap("imgUploadImage"); // storage and camera allowed: the picker opens

        // Writes a 40x30 PNG into the cache dir and passes its path back as the picker's answer.
        File picked = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.answer(picked.getPath());
        // Waits, up to the limit passed to waitUntil, until the stored image is more than the bare
        // "riders/" prefix, meaning the refreshed profile has a file name.
        host.waitUntil(() -> !Vars.staUserInfo.getImage().equals("riders/"), 500);

        assertEquals(app.getString(R.string.upload_successfully), host.toasts().get(0));
        String image = server().get("image").getAsString();
        // Whatever the picked file was called, the server stores it as riders/img_ followed by
        // digits and .jpg.
        assertTrue(image, image.matches("riders/img_\\d+\\.jpg"));
        assertEquals(image, Vars.staUserInfo.getImage()); // the screen shows the refreshed profile
        assertFalse(host.shown("imgUploadImage"));
        // Fetches the image with the app's own OkHttp client at the URL buildServerImage makes,
        // and expects a 200 with a non-empty body.
        Request request = new Request.Builder().url(support.buildServerImage(image)).build();
        try (Response response = API_Calls.okHttpClient.newCall(request).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().bytes().length > 0);
        }
    }

    @Test
    public void eachProfileUpdateChecksItsInputAndSavesOnTheServer() throws IOException {
        signInAndOpen("linearProfile");
        host.tap("linearPhoneNumber");
        // Sending the OTP with the number unchanged skips the PIN step.
        host.tap("relativeSendOTP"); // the number unchanged: back to the profile
        assertEquals(ProfileActivity.class, host.current().getClass());

        String newPhone = Backend.newPhone();
        host.tap("linearPhoneNumber");
        host.type("edtPhone", newPhone);
        host.tap("relativeSendOTP");
        PinEntryView pin = (PinEntryView) host.view("pinEntry");
        String otp = pin.getText().toString(); // filled in: sms_enable is "false"
        // Enters a PIN that is sure to differ from the real one: 4321 if the real one is 1234, and
        // 1234 otherwise.
        pin.setText(otp.equals("1234") ? "4321" : "1234");
        host.tap("relativeUpdatePhone");
        assertEquals(app.getString(R.string.invalid_pin), host.text("message"));
        // Back closes the error dialog; the real PIN is then entered on the same view.
        host.back();
        pin.setText(otp);
        host.tap("relativeUpdatePhone");
        assertEquals("+27 " + newPhone, host.text("txtPhoneNumber"));
        // Updated so that server() and the login check below use the new number.
        phone = newPhone;
        assertEquals(newPhone, server().get("phone_no").getAsString());

        host.tap("linearPassword");
        assertFalse(host.shown("edtOldPassword")); // none yet: create one
        host.type("edtNewPassword", "abc123");
        host.type("edtConfirmPassword", "abc124");
        host.tap("relativeUpdatePassword");
        // The mismatch is reported as an error on the confirm field, and nothing is saved.
        assertEquals(app.getString(R.string.password_mismatched), host.error("edtConfirmPassword"));
        host.type("edtConfirmPassword", "abc123");
        host.tap("relativeUpdatePassword");
        assertEquals("******", host.text("txtPassword"));
        // Proves the new password by logging in through the backend directly, not through the app.
        assertEquals("true", Backend.call("POST", "rider/account/login", "tel_no", phone, "password", "abc123").get("status").getAsString());

        host.tap("linearName");
        // An empty name is refused with a field error before the valid one is typed.
        host.type("edtName", "");
        host.tap("relativeUpdateName");
        assertEquals(app.getString(R.string.please_enter_valid_name), host.error("edtName"));
        host.type("edtName", "Ann Lee");
        host.tap("relativeUpdateName");

        host.tap("linearEmailAddress");
        host.type("edtEmail", "ann@");
        host.tap("relativeUpdateEmail");
        assertEquals(app.getString(R.string.please_enter_valid_mail), host.error("edtEmail"));
        // Built from phone, so the address differs for each new rider.
        host.type("edtEmail", "ann" + phone + "@mail.example");
        host.tap("relativeUpdateEmail");

        host.tap("linearICNumber");
        // An empty IC number is refused the same way as the empty name.
        host.type("edtICNumber", "");
        host.tap("relativeUpdateICNumber");
        assertEquals(app.getString(R.string.please_enter_valid_ic_number), host.error("edtICNumber"));
        host.type("edtICNumber", "8001015009087");
        host.tap("relativeUpdateICNumber");

        // All four updates return to the profile, and the server holds each new value.
        assertEquals(ProfileActivity.class, host.current().getClass());
        assertEquals("Ann Lee", host.text("txtName"));
        JsonObject saved = server();
        assertEquals("Ann Lee", saved.get("name").getAsString());
        assertEquals("ann" + phone + "@mail.example", saved.get("email").getAsString());
        assertEquals("8001015009087", saved.get("ic_number").getAsString());
    }

    @Test
    public void aNumberWithALeadingZeroOrOfAnotherRiderIsRefused() throws IOException {
        signInAndOpen("linearProfile");
        host.tap("linearPhoneNumber");
        host.type("edtPhone", "0831234567");
        host.tap("relativeSendOTP");
        // A number starting with 0 is refused with the remove-zero alert.
        assertEquals(app.getString(R.string.remove_zero_alert), host.text("message"));
        host.back();
        // A number already held by another rider.
        host.type("edtPhone", "831234567"); // Sipho's
        host.tap("relativeSendOTP");
        // The server's refusal text is shown, and the profile keeps the old number.
        assertEquals("This phone number is already registered.", host.text("message"));
        assertEquals(phone, server().get("phone_no").getAsString());
    }

    @Test
    public void homeAndWorkAreAddedOneEditedAndOneDeletedFromTheSettings() throws IOException {
        signInAndOpen("linearSettings");
        // With no home saved, the label invites adding one.
        assertEquals(app.getString(R.string.add_home), host.text("txtFavHomeLabel"));
        moveTo(-26.1457, 28.0436); // Rosebank Mall
        host.tap("relativeAddHome");
        // Choosing the current location saves the latest position as the place.
        host.tap("linearChooseCurrentLocation");
        moveTo(-26.1076, 28.0567); // Sandton City
        host.tap("relativeAddWork");
        host.tap("linearChooseCurrentLocation");
        // The addresses are matched by prefix only, and the screen description serves as the
        // failure message.
        assertTrue(host.describe(), host.text("txtFavHomeName").startsWith("Rosebank Mall, 50 Bath Ave"));
        assertTrue(host.describe(), host.text("txtFavWorkName").startsWith("Sandton City, 83 Rivonia Rd"));

        // Adding home again while one exists leaves a single home at the new position; deleting
        // work needs the Delete confirmation.
        moveTo(-26.1325, 28.068); // Melrose Arch: home moves there
        host.tap("relativeAddHome");
        host.tap("linearChooseCurrentLocation");
        host.tap("imgFavWorkDelete");
        host.tap("Delete");

        assertTrue(host.text("txtFavHomeName").startsWith("Melrose Arch"));
        assertEquals(app.getString(R.string.add_work), host.text("txtFavWorkLabel"));
        // One place is left on the server: type "1" at the new latitude.
        JsonArray places = server().getAsJsonArray("favorite_location");
        assertEquals(1, places.size());
        assertEquals("1", places.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("-26.1325", places.get(0).getAsJsonObject().get("lat").getAsString());
    }

    @Test
    public void aSearchForAPlaceThatFailsEndsItsProgress() {
        signInAndOpen("linearSettings");
        host.tap("relativeAddHome");
        // The server property points at an unreachable port only while typing starts the search,
        // and finally restores it even if typing throws, so later tests reach the backend.
        String server = System.getProperty(BaseSupport.SERVER_PROPERTY);
        System.setProperty(BaseSupport.SERVER_PROPERTY, "http://127.0.0.1:1/"); // Google's APIs can't be reached
        try {
            host.type("edtSearch", "Rosebank");
        } finally {
            System.setProperty(BaseSupport.SERVER_PROPERTY, server);
        }
        // The progress view must clear within the wait, and the clear button stays visible after
        // the failure.
        assertTrue(host.waitUntil(() -> !host.shown("relativeProgress"), 1000));
        assertTrue(host.shown("imgClearSearch"));
    }

    @Test
    public void otherSavedPlacesNeedANameAndCanBeDeleted() throws IOException {
        signInAndOpen("linearSettings");
        host.tap("txtOtherSavedPlaces");
        assertTrue(host.shown("txtNoPlaces"));
        host.tap("relativeAddPlace");
        // Add with no name is refused with a field error first.
        assertEquals(app.getString(R.string.please_enter_the_name), host.error("edtPlaceName"));
        host.type("edtPlaceName", "Gym");
        host.tap("relativeAddPlace");
        host.tap("linearChooseCurrentLocation");
        assertEquals("Gym", host.text("txtLocationName"));
        // A place saved from the other-places list is stored with type "3".
        assertEquals("3", server().getAsJsonArray("favorite_location").get(0).getAsJsonObject().get("type").getAsString());

        host.tap("imgDelete");
        host.tap("Delete");
        // After the delete, the empty message returns and the server's list is empty.
        assertTrue(host.shown("txtNoPlaces"));
        assertEquals(0, server().getAsJsonArray("favorite_location").size());
    }

    @Test
    public void languageAndCurrencyRestartTheAppThroughIndexAndTheVoiceCanBeSwitchedOff() {
        List<String> spoken = new ArrayList<>();
        // Registered before sign-in so every screen created from here on is hooked.
        app.registerActivityLifecycleCallbacks(new SpeechEngine(spoken));
        signInAndOpen("linearSettings");
        // Theme and delete-ride rows are hidden on this settings screen.
        assertFalse(host.shown("relativeTheme"));
        assertFalse(host.shown("linearDeleteRide"));
        assertEquals("English", host.text("txtLanguageName"));
        assertEquals("ZAR", host.text("txtCurrencyName"));

        host.tap("relativeCurrency");
        host.set("spinnerCurrency", "USD ($)");
        host.tap("relativeUpdate");
        // Changing the currency restarts the app through Index. With no key stored, that lands on
        // KeyVerificationActivity, so the test reopens Home itself.
        assertEquals(KeyVerificationActivity.class, host.current().getClass()); // Index: no key is stored
        assertTrue(spoken.contains("Your currency updated"));
        // The new currency is also kept in the static Vars.strCurrency.
        assertEquals("USD", Vars.strCurrency);

        // Cleared so that the language check below sees only what is spoken after the voice is
        // switched off.
        spoken.clear();
        host.start(HomeActivity.class);
        host.menu("linearSettings");
        assertEquals("USD", host.text("txtCurrencyName"));
        host.tap("switchSpeech"); // voice off
        host.tap("relativeLanguage");
        host.set("spinnerLanguage", "Français");
        host.tap("relativeUpdate");
        assertEquals(KeyVerificationActivity.class, host.current().getClass());
        // With the voice off, the update is not spoken.
        assertFalse(spoken.contains("Your language updated"));

        host.start(HomeActivity.class);
        host.menu("linearSettings");
        assertEquals("Français", host.text("txtLanguageName"));
        // The French label shows that the restart reloaded the strings, and the switch stays off
        // across it.
        assertEquals("Ajouter le domicile", host.text("txtFavHomeLabel"));
        assertFalse(((Checkable) host.view("switchSpeech")).isChecked());
    }

    @Test
    public void theThemeScreenKeepsTheStoredThemeWhenUpdatedUnchanged() {
        host.signIn(Backend.newRider("Ann"));
        // Stores theme "2" directly; updating the theme screen without choosing leaves it at "2".
        support.setPref(app, "Pref_App_Theme", "2");
        host.start(ThemeActivity.class);
        host.tap("relativeUpdate");
        assertEquals("2", support.getTheme(app));
    }

    /** The device's speech engine: ready once each screen is made, recording what it speaks. */
    static class SpeechEngine implements Application.ActivityLifecycleCallbacks {
        /**
         * The caller's list; each spoken line is appended to it.
         */
        final List<String> spoken;

        SpeechEngine(List<String> spoken) {
            this.spoken = spoken;
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle state) {
            // Takes the most recent TextToSpeech instance and reports SUCCESS to its stored
            // listener, so code that waits for start-up goes on.
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts != null) {
                ShadowTextToSpeech shadow = shadowOf(tts);
                shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
                // Records the last spoken text, if any, each time a screen is created.
                if (shadow.getLastSpokenText() != null) {
                    spoken.add(shadow.getLastSpokenText());
                }
            }
        }

        /**
         * The other callbacks are needed by the interface and do nothing.
         */
        public void onActivityCreated(Activity activity, Bundle state) { }
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        public void onActivityDestroyed(Activity activity) { }
    }
}
