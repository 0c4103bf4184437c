/*
 * Robolectric tests of a ride in progress. Each test books a ride directly at Backend with the
 * rider's token, acts as the driver through Backend.driver and related calls, then signs in and
 * checks what the app shows and what Backend records. setUp creates the rider and its token;
 * book() records every ride id in booked, and tearDown cancels each one as administrator so that
 * no driver stays busy for later tests. until() advances the app clock one second at a time so
 * that the app's status polls pick up the driver's actions. Helpers read ride details, the
 * ride/fetch list and the running MessageService.
 */
package com.solrenia.passenger.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrenia.passenger.AppHost;
import com.solrenia.passenger.Backend;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.ChatRoomActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.activity.RideFeedbackActivity;
import com.solrenia.passenger.services.MessageService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** During the ride: the ride followed as the driver acts, cancelled, called, chatted, changed, shared. */
@RunWith(RobolectricTestRunner.class)
public class RideJobsTest {
    AppHost host;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The new rider's phone and access token, shared by book, details, current and the profile
     * reads.
     */
    String phone, token;
    /**
     * Ids of the rides booked in this test, cancelled in tearDown.
     */
    final List<String> booked = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.start();
        host = new AppHost();
        phone = Backend.newRider("Ann");
        // The token is fetched once so that calls to Backend act as this rider without going
        // through the app.
        token = Backend.token(phone);
    }

    @After
    public void tearDown() {
        for (String id : booked) {
            Backend.driver("admin-cancel", id); // frees the driver of a ride left open
        }
    }

    @Test
    public void theRideIsFollowedFromTheSearchToTheEndAsTheDriverActs() {
        // Comfort: its drivers' positions are followed by no other test's screen (the Firebase
        // stand-in keeps the listeners of earlier tests' screens, which act on their own rides)
        String id = book("2");
        // Sign-in comes after booking, so the app opens on the pending ride's driver search.
        host.signIn(phone);
        assertTrue(host.shown("linearLayoutSearchingDriver"));
        assertTrue(host.shown("relativeCancelRideRequest"));

        // accept returns the ride with driver_info and otp, which the screen is checked against.
        JsonObject ride = Backend.driver("accept", id).getAsJsonObject("data");
        JsonObject driver = ride.getAsJsonObject("driver_info");
        until(() -> host.shown("txtDriverName"));
        assertEquals(driver.get("fullname").getAsString(), host.text("txtDriverName"));
        assertEquals("OTP: " + ride.get("otp").getAsString(), host.text("txtRideOTP"));
        // The MessageService started for the chat is kept so that later checks can compare it.
        Service chat = chatService();
        assertNotNull(chat); // the chat with the driver syncs
        Backend.driverAt(id, -26.26, 28.11); // the driver's app reports its position
        host.settle();
        assertEquals("Will reach you in 17 min", host.text("txtStatus"));

        Backend.driver("arrive", id);
        until(() -> host.text("txtStatus").equals(string(R.string.driver_arrived)));
        // Once the driver has arrived, the cancel button is hidden.
        assertFalse(host.shown("relativeCancelRide"));
        // Starting the ride needs the ride's otp.
        Backend.driver("start", id, "otp", ride.get("otp").getAsString());
        until(() -> host.text("txtStatus").equals(string(R.string.on_ride)));
        assertTrue(host.shown("relativeSOS"));
        assertTrue(chat == chatService()); // one chat service the whole ride

        // complete, with 7 km and 15 minutes, returns the trip amount that the final fare must
        // show.
        String amount = Backend.driver("complete", id, "km", "7", "minutes", "15").getAsJsonObject("data")
                .getAsJsonObject("trip_info").get("amount").getAsString();
        until(() -> host.current() instanceof RideFeedbackActivity); // paid in cash: the rating follows
        assertEquals("R " + amount, host.text("txtFinalFare"));
        // No MessageService runs once the ride has ended.
        assertNull(chatService());
    }

    @Test
    public void aPendingRequestIsCancelled() {
        String id = book("1");
        host.signIn(phone);
        // A pending request is cancelled after a confirmation, with no reason asked.
        host.tap("relativeCancelRideRequest");
        assertEquals(string(R.string.cancel_ride_alert), host.text("txtMessage"));
        host.tap("relativeYes");
        assertEquals(List.of(string(R.string.ride_has_been_cancelled)), host.toasts());
        // Backend then holds booking_status 6 for the ride.
        assertEquals("6", details(id).get("booking_status").getAsString());
        host.waitSeconds(1);
        // After a second the booking screen returns, with Ride Now shown.
        assertTrue(host.shown("relativeRideNow"));
    }

    @Test
    public void anAcceptedRideIsCancelledOnlyWithAReason() {
        String id = book("1");
        Backend.driver("accept", id);
        host.signIn(phone);
        host.tap("relativeCancelRide");
        // Without a reason, confirming only shows a toast, and the status stays at 2, as set by
        // the driver's acceptance.
        host.tap("relativePOPCancel");
        assertEquals(List.of(string(R.string.please_select_the_reason)), host.toasts());
        assertEquals("2", details(id).get("booking_status").getAsString());

        host.tap("I changed my mind"); // the reasons Index loaded
        host.tap("relativePOPCancel");
        host.tap("relativeYes");
        assertEquals(List.of(string(R.string.ride_has_been_cancelled)), host.toasts());
        JsonObject cancelled = details(id);
        assertEquals("6", cancelled.get("booking_status").getAsString());
        // The chosen reason is stored in the ride's cancellation_info.
        assertEquals("I changed my mind", cancelled.getAsJsonObject("cancellation_info").get("cancellation_reason").getAsString());
    }

    @Test
    public void noDriverFoundIsRetriedAtOnceThenAsTheRiderChooses() {
        String id = book("1");
        host.signIn(phone);
        Backend.driver("no-driver", id);
        // The first no-driver result is answered by a new search without asking: the status
        // returns to 1 and no dialog opens.
        until(() -> status(id).equals("1")); // searched again without asking
        host.waitSeconds(1);
        assertNull(host.dialog());
        assertTrue(host.shown("linearLayoutSearchingDriver"));

        Backend.driver("no-driver", id);
        // A second no-driver result shows the message; Yes searches again, so the status is 1.
        until(() -> host.shown("relativeYes"));
        assertEquals(string(R.string.no_driver_message), host.text("txtMessage"));
        host.tap("relativeYes");
        assertEquals("1", status(id));

        Backend.driver("no-driver", id);
        until(() -> host.shown("relativeNo"));
        // At the third result, No drops the ride: ride/fetch has no rides and the booking screen
        // returns.
        host.tap("relativeNo");
        assertEquals(0, current().size());
        assertTrue(host.shown("relativeRideNow"));
    }

    @Test
    public void aRideCancelledByTheDriverOrTheAdministratorIsAcknowledged() {
        String byDriver = book("1");
        Backend.driver("accept", byDriver);
        host.signIn(phone);
        Backend.driver("cancel", byDriver);
        // A driver's cancel after acceptance brings a message; once acknowledged, ride/fetch has
        // no rides.
        until(() -> host.shown("relativeYes"));
        assertEquals(string(R.string.sorry_ride_cancel_by_driver), host.text("txtMessage"));
        host.tap("relativeYes");
        assertEquals(0, current().size());

        String byAdmin = book("1");
        // The second booking is made while the app is signed in, and the app picks it up through
        // its polls before the administrator cancels it.
        until(() -> host.shown("linearLayoutSearchingDriver"));
        Backend.driver("admin-cancel", byAdmin);
        until(() -> host.shown("relativeYes"));
        assertEquals(string(R.string.admin_driver_message), host.text("txtMessage"));
        host.tap("relativeYes");
        assertEquals(0, current().size());
        assertTrue(host.shown("relativeRideNow"));
    }

    @Test
    public void theDriverIsCalled() {
        JsonObject driver = Backend.driver("accept", book("1")).getAsJsonObject("data").getAsJsonObject("driver_info");
        host.signIn(phone);
        host.tap("imgCall");
        Intent dial = host.lastOutside(Intent.ACTION_DIAL);
        // The dialled number joins the driver's ccp and mobile with one space.
        assertEquals("tel:" + driver.get("ccp").getAsString() + " " + driver.get("mobile").getAsString(), dial.getData().toString());
    }

    @Test
    public void aMessageIsSentToTheDriverAndOneReceived() {
        String id = book("1");
        JsonObject driver = Backend.driver("accept", id).getAsJsonObject("data").getAsJsonObject("driver_info");
        host.signIn(phone);
        host.tap("imgChat");
        assertEquals(ChatRoomActivity.class, host.current().getClass());
        assertEquals(driver.get("fullname").getAsString(), host.text("txtRiderName"));

        host.type("edtMessage", "  ");
        host.tap("imgSend"); // nothing to send
        host.type("edtMessage", "I'm at the gate");
        host.tap("imgSend");
        // The sent message appears on the rider's side and is the last entry of driverMessages,
        // tagged with the ride id.
        assertEquals("I'm at the gate", host.text("txtMyMessage"));
        JsonObject sent = Backend.start().driverMessages.get(Backend.start().driverMessages.size() - 1);
        assertEquals(id, sent.get("ride_id").getAsString());
        assertEquals("I'm at the gate", sent.get("message").getAsString());

        // driverSays delivers a driver message to the app; settle lets it be shown.
        Backend.driverSays(id, "Outside in 2 minutes");
        host.settle();
        assertEquals("Outside in 2 minutes", host.text("txtOtherMessage"));
    }

    @Test
    public void theDestinationIsChangedAtTheNewFare() {
        String id = book("1");
        Backend.driver("accept", id);
        signInToMelroseArch();
        until(() -> host.shown("txtEstimatedFare")); // once the new route is known
        String fare = host.text("txtEstimatedFare");
        // Yes accepts the new fare, after which the accepted-fare label matches the fare offered.
        host.tap("relativeYes");
        until(() -> host.text("txtAcceptEstimatedFare").equals(fare));
        JsonObject changed = details(id);
        // The stored estimated_fare, with "R " added, equals the fare that was shown.
        assertEquals(fare, "R " + changed.get("estimated_fare").getAsString());
        assertTrue(changed.get("d_address").getAsString().startsWith("Melrose Arch"));
        assertTrue(host.text("txtDropLocation").startsWith("Melrose Arch"));
    }

    @Test
    public void anSosIsSentAndTheEmergencyNumberDialled() {
        String id = riding();
        host.tap("relativeSOS");
        assertEquals(List.of(string(R.string.sos_sent)), host.toasts());
        JsonObject sos = Backend.start().sosAlerts.get(Backend.start().sosAlerts.size() - 1);
        assertEquals(id, sos.get("ride_id").getAsString());
        assertEquals("-26.2041", sos.get("lat").getAsString()); // the phone's position
        // After the alert is sent, the emergency number is dialled through ACTION_DIAL.
        assertEquals("tel:10111", host.lastOutside(Intent.ACTION_DIAL).getData().toString());
    }

    @Test
    public void theRideIsSharedWithItsTrackingLink() {
        String id = riding();
        host.tap("relativeShareRide");
        String text = host.lastOutside(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Hi, I am Ann,"));
        // The shared text ends with the live-tracking link for this ride id.
        assertTrue(text, text.endsWith("/liveTrack/?ride_id=" + id));
    }

    /** Signed in, with Melrose Arch chosen in the place search as the drop. */
    void signInToMelroseArch() {
        host.signIn(phone);
        host.tap("txtDropLocation");
        host.type("edtSearch", "Melrose Arch");
        host.waitUntil(() -> host.shown("txtMainName"), 3000);
        // No wait follows the tap on the result; callers wait for what they need themselves.
        host.tap("txtMainName");
    }

    @Test
    public void theDropIsSavedAsAFavourite() {
        signInToMelroseArch();
        host.tap("imgFavLocation");
        assertEquals(List.of(string(R.string.location_saved_as_favourite)), host.toasts());
        // The favourite icon is hidden once the place is saved.
        assertFalse(host.shown("imgFavLocation"));
        JsonArray saved = Backend.callAs(token, "GET", "rider/profile").getAsJsonObject("data").getAsJsonArray("favorite_location");
        JsonObject place = saved.get(0).getAsJsonObject();
        // The favourite is stored with type 3 and the name "Fav".
        assertEquals("3", place.get("type").getAsString());
        assertEquals("Fav", place.get("location_name").getAsString());
        assertTrue(place.get("location_address").getAsString().startsWith("Melrose Arch"));
    }

    /** A ride to Rosebank Mall in that vehicle type, booked now at the stand-in; its id. */
    String book(String vehicleType) {
        // Pickup, drop, category and payment are fixed, so only the vehicle type changes between
        // calls.
        String id = Backend.callAs(token, "POST", "ride/confirm", "s_latitude", "-26.2041", "s_longitude", "28.0473",
                "s_address", "Carlton Centre", "d_latitude", "-26.1457", "d_longitude", "28.0436", "d_address", "Rosebank Mall",
                "vehicle_type", vehicleType, "category_id", "1", "ride_type", "Now", "payment_method", "1")
                .getAsJsonObject("data").get("ride_id").getAsString();
        // The id is recorded before returning, so tearDown cancels the ride even if the test fails
        // later.
        booked.add(id);
        return id;
    }

    /** A ride the driver took and started, on the rider's screen; its id. */
    String riding() {
        String id = book("1");
        // The otp from acceptance is needed to start the ride.
        String otp = Backend.driver("accept", id).getAsJsonObject("data").get("otp").getAsString();
        Backend.driver("arrive", id);
        Backend.driver("start", id, "otp", otp);
        // Sign-in comes last, so the app opens on the started ride.
        host.signIn(phone);
        return id;
    }

    /** Lets the app's clock run (its status polls) until the condition holds, at most 12 s. */
    void until(BooleanSupplier condition) {
        // The condition is checked before each wait, so no time passes if it already holds;
        // otherwise there are at most 12 one-second waits.
        for (int i = 0; i < 12 && !condition.getAsBoolean(); i++) {
            host.waitSeconds(1);
        }
        // A final check fails with the screen dump if the condition still does not hold.
        assertTrue(host.describe(), condition.getAsBoolean());
    }

    Service chatService() {
        // Returns the first MessageService among the app's running services, or null if none is
        // running.
        for (Service s : host.services) {
            if (s instanceof MessageService) {
                return s;
            }
        }
        return null;
    }

    JsonObject details(String id) {
        // Delegates to Backend.details with this rider's token.
        return Backend.details(token, id);
    }

    String status(String id) {
        return details(id).get("booking_status").getAsString();
    }

    /** The rides the booking screen still has to show (ride/fetch). */
    JsonArray current() {
        // Reads data.rides from the ride/fetch answer.
        return Backend.callAs(token, "GET", "ride/fetch").getAsJsonObject("data").getAsJsonArray("rides");
    }

    String string(int id) {
        return app.getString(id);
    }

    @Test
    public void theRideListAsksForItsNextPageByAWholeNumber() {
        host.signIn(phone);
        host.menu("linearTrip");
        List<String> next = new ArrayList<>();
        // The ride-list tabs are child fragments of the trip screen's fragments; each
        // RideListFragment's pageCurrent is collected.
        for (Fragment tabs : ((HomeActivity) host.current()).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
                if (tab instanceof RideListFragment) next.add(((RideListFragment) tab).pageCurrent);
            }
        }
        assertEquals(2, next.size()); // upcoming and past
        // Each page must be digits only, for example "2"; a value such as "2.0" fails the match.
        for (String page : next) assertTrue(page, page.matches("[0-9]+"));
    }

    @Test
    public void aDriverRouteThatFailedIsAskedForAgainWhenTheDriverMoves() {
        String id = book("3"); // XL: its driver is followed by no other test's screen
        Backend.driver("accept", id);
        // routeFailed becomes true at the first directions request, and only that request throws.
        AtomicBoolean routeFailed = new AtomicBoolean();
        AppHost.intercept(true, chain -> {
            if (chain.request().url().encodedPath().contains("directions") && routeFailed.compareAndSet(false, true)) {
                throw new IOException("no network"); // the first route asked for
            }
            // Every other request passes through unchanged.
            return chain.proceed(chain.request());
        });
        host.signIn(phone);
        until(() -> host.shown("txtDriverName"));
        Backend.driverAt(id, -26.20, 28.06);
        until(routeFailed::get); // the route from the driver to the pickup failed
        host.waitSeconds(6); // the app hears of the failure 5 s later
        AppHost.reachAll();
        // The driver's new position leads to a new route request, which now succeeds and produces
        // the arrival text.
        Backend.driverAt(id, -26.26, 28.11);
        host.settle();
        assertEquals("Will reach you in 17 min", host.text("txtStatus"));
    }

    @Test
    public void aFavouriteWhoseAnswerIsLostIsNotSavedAgainByItself() {
        signInToMelroseArch();
        AppHost.intercept(false, AppHost.answersLost("fav-location")); // saved at the stand-in, the answer lost
        host.tap("imgFavLocation");
        host.waitSeconds(12);
        // After 12 seconds of app time the profile holds one favourite, so the save was not
        // repeated.
        assertEquals(1, Backend.callAs(token, "GET", "rider/profile").getAsJsonObject("data").getAsJsonArray("favorite_location").size());
    }
}
