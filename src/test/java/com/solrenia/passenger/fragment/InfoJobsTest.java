/*
 * Robolectric tests for the side menu's information screens of the passenger app, run through
 * AppHost against Backend. setUp starts Backend and builds the host. Each test then makes its own
 * rider and, where needed, adds notifications or reads the referral code through rider() before
 * signing in. tapOut returns the Intent that a tap hands to another app, and the tests check its
 * action, data and extras. Other tests inspect the feedback recorded by Backend, the clipboard and
 * toasts, or intercept requests to end the session or make the server unreachable.
 */
package com.solrenia.passenger.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solrenia.passenger.AppHost;
import com.solrenia.passenger.Backend;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.NotificationViewActivity;
import com.solrenia.passenger.activity.TermsActivity;
import com.solrenia.passenger.register_activity.RegisterActivity;
import com.solrenia.passenger.utils.SingleTonSupport;

import backendstub.BackendStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side menu's information jobs: notifications, about and terms, invite, feedback, rate us, support. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    AppHost host;
    /**
     * The Robolectric application, used for resources, the clipboard and the package manager.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        // No rider is signed in here; each test signs in its own.
        host = new AppHost();
    }

    /** Taps a view that hands over to another app (browser, dialer, share sheet …): what it started. */
    Intent tapOut(String id) {
        host.tap(id);
        // lastOutside is given null where RideJobsTest passes an action.
        return host.lastOutside(null);
    }

    /**
     * Finds a rider by phone in Backend's list, reaching the list through Backend.start(); an
     * unknown phone throws.
     */
    static BackendStub.Rider rider(String phone) {
        for (BackendStub.Rider r : Backend.start().riders) {
            if (r.telNo.equals(phone)) {
                return r;
            }
        }
        throw new IllegalStateException("no rider " + phone);
    }

    @Test
    public void notificationsLoadTheirNextPageOnScrollAndOneOpensWithItsLink() {
        String phone = Backend.newRider("Ann");
        String riderId = rider(phone).id;
        // Eleven notifications are one more than the first page of ten; only the eleventh has a
        // web link.
        for (int i = 1; i <= 11; i++) { // sent to this rider by the service's team
            JsonObject n = new JsonObject();
            n.addProperty("id", phone + i);
            n.addProperty("rider_id", riderId);
            n.addProperty("title", "Offer " + i);
            n.addProperty("message", "Details of offer " + i);
            n.addProperty("image", "notify/");
            n.addProperty("web_url", i == 11 ? "https://rides.example/offer/" + phone : "");
            n.addProperty("created_at", "2024-03-01 10:00:00");
            // Added directly to Backend's list before sign-in, so the first load includes them.
            Backend.start().notifications.add(n);
        }
        host.signIn(phone);
        host.menu("linearNotification");

        RecyclerView list = (RecyclerView) host.view("recyclerNotificationList");
        assertEquals(10, list.getAdapter().getItemCount()); // the first page, newest first
        // The first header is Offer 11, the newest one.
        assertEquals("Offer 11", host.text("txtNotificationHeader"));
        host.tap("txtNotificationHeader");
        assertEquals(NotificationViewActivity.class, host.current().getClass());
        assertEquals("Offer 11", host.text("txtNotificationHeader"));
        assertEquals("Details of offer 11", host.text("txtNotificationBody"));
        // The link opens outside the app as ACTION_VIEW on the notification's web_url.
        Intent link = tapOut("txtNotificationLink");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://rides.example/offer/" + phone, link.getDataString());

        host.back();
        list = (RecyclerView) host.view("recyclerNotificationList");
        list.scrollBy(0, 10000); // to the end of the first page
        // settle lets the next-page request finish before the count is read.
        host.settle();
        // Ten on the first page, plus the one remaining, plus two general ones, makes 13.
        assertEquals(13, list.getAdapter().getItemCount()); // and the two sent to every rider
    }

    @Test
    public void aboutAndTermsShowTheServersPages() {
        host.signIn(Backend.newRider("Ann"));
        host.menu("linearAbout");
        String about = host.text("txtContent");
        // The about text starts with its heading and includes the page's body.
        assertTrue(about, about.startsWith("About us") && about.contains("We connect riders in Johannesburg"));
        assertFalse(about.contains("<")); // shown as text, not as markup
        host.menu("linearTerms");
        assertTrue(host.text("txtContent").contains("2. A cancellation fee may apply"));

        // The sign-up screen's terms link opens TermsActivity, which shows the same terms page.
        host.start(RegisterActivity.class); // the terms link of the sign-up screen
        host.tap("txtTermsAndCondition");
        assertEquals(TermsActivity.class, host.current().getClass());
        assertTrue(host.text("txtContent").contains("2. A cancellation fee may apply"));
    }

    @Test
    public void inviteFriendsCopiesTheReferralCodeAndSharesAnInvitationWithIt() {
        String phone = Backend.newRider("Ann");
        String code = rider(phone).referralCode;
        host.signIn(phone);
        host.menu("linearInviteFriends");
        assertEquals(code, host.text("txtCode"));
        assertEquals("Your first ride is on us", host.text("txtInviteTitle")); // the server's app settings

        // Earlier toasts are read off here so that get(0) below is the copy confirmation.
        host.toasts();
        host.tap("imgCodeCopy");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clipboard item holds exactly the referral code.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.referral_code_copied), host.toasts().get(0));

        Intent share = tapOut("relativeInviteFriend");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared plain text ends with the sentence that carries the code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Use my referral code " + code));
    }

    @Test
    public void feedbackReachesTheServerWithTheRidersDetails() {
        String phone = Backend.newRider("Ann");
        host.signIn(phone);
        host.menu("linearFeedback");
        host.type("edtFeedback", "The drivers are friendly");
        host.toasts();
        host.tap("relativeSubmit");

        JsonObject sent = null;
        // Scans all recorded feedback and keeps the last entry from this rider's phone.
        for (JsonObject f : Backend.start().appFeedback) {
            if (f.get("mobile").getAsString().equals(phone)) {
                sent = f;
            }
        }
        assertEquals("The drivers are friendly", sent.get("feedback").getAsString());
        assertEquals("Ann", sent.get("user").getAsString());
        assertEquals(app.getPackageName(), sent.get("app_package").getAsString());
        assertEquals("Android", sent.get("mobile_os").getAsString());
        // The field is emptied after sending, and a thanks toast is shown.
        assertEquals("", host.text("edtFeedback"));
        assertEquals(app.getString(R.string.thanks_for_your_feedback), host.toasts().get(0));
    }

    @Test
    public void rateUsOpensTheStorePageOfTheAppOrWithoutAStoreItsWebPage() {
        host.signIn(Backend.newRider("Ann"));
        host.openMenu();
        // With Robolectric's defaults, the market: link itself is started.
        assertEquals("market://details?id=" + app.getPackageName(), tapOut("linearRateUs").getDataString());

        // A device with a browser but no store app.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        host.openMenu();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                tapOut("linearRateUs").getDataString());
    }

    @Test
    public void supportShowsTheAdministratorsContactToCallOrWrite() {
        host.signIn(Backend.newRider("Ann"));
        host.menu("linearSupport");
        // The support phone and mail shown are the administrator's details held by Backend.
        assertEquals("+27115550100", host.text("txtSupportPhone"));
        assertEquals("support@rides.example", host.text("txtSupportEmail"));

        Intent call = tapOut("relativeSupportCall");
        // The call is offered through the dialer with ACTION_DIAL rather than placed directly.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+27115550100", call.getDataString());
        assertEquals("mailto:support@rides.example", tapOut("relativeSupportMail").getDataString());
    }

    @Test
    public void aNextPageRefusedByTheServerHidesTheLoadMoreBar() {
        String phone = Backend.newRider("Ann");
        // Eleven notifications again, so a second page exists.
        for (int i = 1; i <= 11; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", phone + i);
            n.addProperty("rider_id", rider(phone).id);
            n.addProperty("title", "Offer " + i);
            Backend.start().notifications.add(n);
        }
        host.signIn(phone);
        host.menu("linearNotification");
        // The first seven characters of buildAccessToken's value are dropped to get the token that
        // Backend.callAs takes.
        String token = SingleTonSupport.getInstance().buildAccessToken(host.current()).substring(7);
        // Logging out directly at Backend ends the app's session, so its next-page request is
        // refused.
        Backend.callAs(token, "POST", "rider/profile/logout"); // the session expires
        RecyclerView list = (RecyclerView) host.view("recyclerNotificationList");
        list.scrollBy(0, 10000);
        host.settle();
        // Only the first ten remain, and the load-more progress is hidden after the refusal.
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(host.shown("progressLoadMore"));
    }

    @Test
    public void theAboutPageIsNotAskedForAgainOnceLeft() {
        host.signIn(Backend.newRider("Ann"));
        List<String> asked = new ArrayList<>();
        // Every request path is recorded and the request then fails with IOException.
        AppHost.intercept(false, chain -> {
            asked.add(chain.request().url().encodedPath());
            throw new IOException("unreachable"); // the server is down
        });
        host.menu("linearAbout");
        host.menu("linearInviteFriends");
        // Thirty seconds of app clock give any retry time to run after the about screen is left.
        host.waitSeconds(30);
        // The about page's path is requested only once.
        assertEquals(1, Collections.frequency(asked, "/master/info/1"));
    }
}
