/*
 * Tests the work that runs behind the screens under Robolectric. It covers pushes through
 * MyFirebaseMessagingService, location storage by LocationPickService, the timeout retry in
 * API_Calls, the GPS checker and MessageService's chat sync into the DBAdapter table. Time is
 * moved with host.settle and waitSeconds. Server-side events such as booking, a driver accepting,
 * arriving or cancelling, and driver messages are made through Backend. acceptedRide books as the
 * rider whose token is in the preferences and sets driverName, so it must follow a sign-in or a
 * token set. received reads a message back from Firebase to check its delivery mark.
 */
package com.solrenia.passenger.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.solrenia.passenger.AppHost;
import com.solrenia.passenger.Backend;
import com.solrenia.passenger.MyApplication;
import com.solrenia.passenger.activity.ChatRoomActivity;
import com.solrenia.passenger.activity.GPSCheckerActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.database.DBAdapter;
import com.solrenia.passenger.fragment.BookRideFragment;
import com.solrenia.passenger.fragment.NotificationFragment;
import com.solrenia.passenger.pojo.PojoChatMessage;
import com.google.firebase.messaging.RemoteMessage;
import com.solrenia.passenger.register_activity.KeyVerificationActivity;
import com.solrenia.passenger.taxi_notifications.MyFirebaseMessagingService;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.SingleTonSupport;

import io.reactivex.Observable;

import java.net.SocketTimeoutException;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What runs behind the screens: pushes, the position, the GPS switch and the chat sync. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Replaced in setUp before every test.
     */
    AppHost host;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Singleton used to read and write the preferences the services share with the screens.
     */
    SingleTonSupport support = SingleTonSupport.getInstance();

    @Before
    public void setUp() {
        Backend.start();
        host = new AppHost();
    }

    /** The driver of the ride acceptedRide booked: the name. */
    String driverName;

    /** Books a ride for the signed-in rider at the server and lets a driver accept it: its id. */
    String acceptedRide() {
        // Books as whoever holds the stored token, with fixed pickup and drop-off points, and
        // reads the new ride's id from data.ride_id.
        String rideId = Backend.callAs(support.getPref(app, "Pref_User_Token"), "POST", "ride/confirm", "category_id", "1",
                "vehicle_type", "1", "payment_method", "1", "s_latitude", "-26.2041", "s_longitude", "28.0473",
                "d_latitude", "-26.1076", "d_longitude", "28.0567", "s_name", "Home", "d_name", "Sandton City")
                .getAsJsonObject("data").get("ride_id").getAsString();
        // The accept answer carries the driver's details; the name is kept for the later screen
        // checks.
        JsonObject driver = Backend.driver("accept", rideId).getAsJsonObject("data").getAsJsonObject("driver_info");
        driverName = driver.get("fullname").getAsString();
        return rideId;
    }

    @Test
    public void aPushShowsItsNotificationWhichOpensTheNotificationList() {
        host.signIn(Backend.newRider("Ann"));
        host.push("2", "Driver on the way", "Thabo is coming");
        host.push("3", "Weekend offer", "10% off city rides"); // shown instead
        // Two pushes leave one notification in the manager, so a later push replaces the one
        // shown.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals("10% off city rides", host.notification(0).extras.getString(Notification.EXTRA_TEXT));
        // A data-only message with the same keys in its bundle is handed straight to the service's
        // onMessageReceived.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("notification_type", "3");
        dataOnly.putString("title", "Holiday offer");
        dataOnly.putString("body", "20% off airport rides");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(dataOnly));
        // The data-only message is shown too, replacing the last one.
        assertEquals("20% off airport rides", host.notification(0).extras.getString(Notification.EXTRA_TEXT));

        // Tapping the notification opens HomeActivity with the notification list in frameContent.
        HomeActivity home = (HomeActivity) host.tapNotification(0, null);
        assertTrue(home.getSupportFragmentManager().findFragmentById(com.solrenia.passenger.R.id.frameContent) instanceof NotificationFragment);
        assertTrue(host.shown("recyclerNotificationList"));
    }

    @Test
    public void pushesAboutTheRideOpenTheMapAndForAMessageTheChatWithTheDriver() {
        host.signIn(Backend.newRider("Ann"));
        acceptedRide();

        host.push("2", "Driver on the way", "Your driver is coming");
        HomeActivity home = (HomeActivity) host.tapNotification(0, null);
        // Settling lets the map fragment load the accepted ride before the driver name is read.
        host.settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(com.solrenia.passenger.R.id.frameContent) instanceof BookRideFragment);
        assertEquals(driverName, host.text("txtDriverName"));

        host.push("4", "New message", "I am outside");
        host.tapNotification(0, null);
        // The chat opens asynchronously after the tap, so the test polls for ChatRoomActivity.
        host.waitUntil(() -> host.current() instanceof ChatRoomActivity, 500);
        assertEquals(ChatRoomActivity.class, host.current().getClass());
        assertEquals(driverName, host.text("txtRiderName"));
    }

    @Test
    public void aNewPositionOfTheDeviceIsStored() {
        host.toKeyScreen(); // Index started the location updates once location was allowed
        host.location(-26.1076, 28.0567);
        host.settle();
        // Positions are stored as strings in the preferences.
        assertEquals("-26.1076", support.getPref(app, "Pref_Current_Latitude"));
        assertEquals("28.0567", support.getPref(app, "Pref_Current_Longitude"));

        // Destroying the service must stop its updates; the next position must leave the stored
        // one unchanged.
        host.services.stream().filter(s -> s instanceof LocationPickService).forEach(Service::onDestroy);
        host.waitSeconds(2);
        host.location(-25.7479, 28.2293); // the service is gone: so are its updates
        host.settle();
        assertEquals("-26.1076", support.getPref(app, "Pref_Current_Latitude"));
    }

    @Test
    public void aCallThatKeepsTimingOutIsTriedAgainFiveTimesAtMost() {
        Activity screen = host.toKeyScreen();
        // An array, because the anonymous class can only change the count through a final
        // reference.
        int[] failures = {0};
        API_Calls.getRetro_Call(screen, Observable.error(new SocketTimeoutException("timeout")), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(String message) {
                // Each failure sends the same request again from onFailure, so the count shows how
                // many times a failure reaches the caller.
                failures[0]++; // as the screens do: the same request again
                API_Calls.getRetro_Call(screen, Observable.error(new SocketTimeoutException("timeout")), false, this);
            }
        });
        // 45 seconds lets every retry run out; the count must stop at five.
        host.waitSeconds(45);
        assertEquals(5, failures[0]);
    }

    @Test
    public void aChatSyncStartedAgainForAnotherRideStopsListeningToTheFirst() {
        support.setPref(app, "Pref_User_Token", Backend.token(Backend.newRider("Ann")));
        String first = acceptedRide();
        support.setPref(app, "ride_id", first);
        org.robolectric.android.controller.ServiceController<MessageService> sync =
                Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
        // A different ride id, so the second start has a new ride to sync.
        support.setPref(app, "ride_id", first + "0"); // the next ride
        sync.startCommand(0, 2);

        // A message for the first ride after the restart must not reach the table, which shows the
        // first listener was dropped.
        Backend.driverSays(first, "Still at the gate");
        host.settle();
        Backend.driver("cancel", first);
        // No stored rows for the first ride.
        assertEquals(0, new DBAdapter(app, app.getFilesDir().getAbsolutePath()).AccessRideMessage(first).size());
    }

    @Test
    public void locationSwitchedOffWhileSignedInOpensItsScreenUntilItIsOnAgain() {
        host.signIn(Backend.newRider("Ann"));
        host.gps(false);
        assertEquals(GPSCheckerActivity.class, host.current().getClass());
        host.view("btnTurnOnLocation").performClick();
        // The button only starts the system's location settings; the app's screen does not change
        // by itself.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        host.gps(true); // the app starts again
        assertEquals(KeyVerificationActivity.class, host.current().getClass());
    }

    @Test
    public void locationSwitchedOffBeforeSigningInOpensNothing() {
        host.toKeyScreen();
        host.gps(false);
        // Without a session the GPS check opens nothing and the key screen stays.
        assertEquals(KeyVerificationActivity.class, host.current().getClass());
    }

    @Test
    public void driversMessagesAreSyncedIntoTheChatTableWhileTheRideGoesOn() {
        host.signIn(Backend.newRider("Ann"));
        String rideId = acceptedRide();
        host.waitSeconds(5); // the map's poll finds the accepted ride and starts the sync

        // The message key is kept so received can look up the same message in Firebase.
        String key = Backend.driverSays(rideId, "I am at the gate");
        host.settle();
        List<PojoChatMessage> stored = new DBAdapter(app, app.getFilesDir().getAbsolutePath()).AccessRideMessage(rideId);
        assertEquals(1, stored.size());
        assertEquals("I am at the gate", stored.get(0).getMessage());
        // The map's unread badge counts the synced messages.
        assertEquals("1", host.text("txtMessageCount")); // the unread badge on the map
        assertTrue(received(rideId, key)); // the driver's app sees it delivered

        // After the driver arrives, the sync keeps running and stores later messages.
        Backend.driver("arrive", rideId);
        host.waitSeconds(5);
        Backend.driverSays(rideId, "Here now");
        host.settle();
        assertEquals(2, new DBAdapter(app, app.getFilesDir().getAbsolutePath()).AccessRideMessage(rideId).size());
        assertEquals("2", host.text("txtMessageCount"));

        Backend.driver("cancel", rideId); // the ride ends: so does the sync
        host.waitSeconds(5);
        // No MessageService is left in the host's list of services.
        assertTrue(host.services.stream().noneMatch(s -> s instanceof MessageService));
    }

    boolean received(String rideId, String key) {
        // An array, so the listener can hand its result back.
        boolean[] received = {false};
        MyApplication.getFirebaseRef().child("Taxi/Live/Chats/" + rideId + "/Messages/" + key)
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        // A non-empty receive_on means the app marked the message as delivered.
                        received[0] = !snapshot.getValue(PojoChatMessage.class).getReceive_on().isEmpty();
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    }
                });
        // Settling lets the single-value listener run before its result is read.
        host.settle();
        return received[0];
    }
}
