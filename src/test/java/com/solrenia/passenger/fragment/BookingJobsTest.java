/*
 * Robolectric tests that drive the passenger app's booking screens through AppHost taps, typing
 * and waits, then read back what reached Backend. In setUp, each test starts Backend and signs in
 * a newly made rider, so upcoming() returns that rider's rides only. The choose and bookNow
 * helpers perform the shared place search and the confirm-now sequence. bookRide finds the booking
 * fragment on HomeActivity, and upcoming queries ride/ride-list with the token the app stored at
 * sign-in. Tests check screen texts, dialogs and activity switches, then the JSON of the booked
 * ride as Backend holds it.
 */
package com.solrenia.passenger.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.Manifest;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrenia.core.cosmocalendar.model.Day;
import com.solrenia.core.cosmocalendar.view.CalendarView;
import com.solrenia.passenger.AppHost;
import com.solrenia.passenger.Backend;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.AddMoneyActivity;
import com.solrenia.passenger.activity.ApplyCouponActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Booking from the home screen's map and the rental screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    /**
     * The UI driver used by every test and helper; a new one is built in setUp before each test.
     */
    AppHost host;

    @Before
    public void setUp() {
        // Backend is started before the host is built, so the rider created next exists at Backend
        // before signIn uses its phone.
        Backend.start();
        host = new AppHost();
        // newRider returns the rider's phone, which signIn uses to log the app in as that rider.
        host.signIn(Backend.newRider("Ann"));
    }

    @Test
    public void aRideBookedNowFromPlacesChosenInSearchWithTheFaresShown() {
        choose("txtPickupLocation", "Sandton City");
        choose("txtDropLocation", "Rosebank Mall");
        // The places are matched with startsWith because the shown text continues past the street
        // address.
        assertTrue(host.text("txtPickupLocation").startsWith("Sandton City, 83 Rivonia Rd"));
        assertTrue(host.text("txtDropLocation").startsWith("Rosebank Mall, 50 Bath Ave"));
        assertEquals("Economy", host.text("txtVehicleTypeName"));
        String fare = host.text("txtEstimatedFare");
        // The fare must read as rand with two decimals, for example "Estimated fare: R 123.45";
        // the text is kept to compare with the booked ride.
        assertTrue(fare, fare.matches("Estimated fare: R \\d+\\.\\d\\d"));
        host.tap("imgCab"); // the fare breakup
        // The per-km rate of the Economy type as it appears in the fare breakup.
        assertEquals("R 8.50", host.text("txtRatePerKM"));
        host.tap("relativeYes");

        bookNow();

        // The first entry of upcoming() is this booking, since the rider had no rides before this
        // test.
        JsonObject ride = upcoming().get(0).getAsJsonObject();
        // The shown fare is rebuilt from the stored one by adding back the prefix, so a stored
        // "123.45" must have been shown as "Estimated fare: R 123.45".
        assertEquals(fare, "Estimated fare: R " + ride.get("estimated_fare").getAsString());
        assertEquals("Now", ride.get("ride_type").getAsString());
        assertEquals("1", ride.get("payment_mode").getAsString());
        assertTrue(ride.get("d_address").getAsString().startsWith("Rosebank Mall"));
        // After booking, the driver-search view with its cancel-request button is shown;
        // describe() supplies the screen dump if the check fails.
        assertTrue(host.describe(), host.shown("relativeCancelRideRequest"));
    }

    @Test
    public void aRideBookedForLaterAtATimeChosenInTheCalendar() {
        choose("txtDropLocation", "Melrose Arch");
        host.tap("relativeRideLater");
        host.tap("relativeRideLaterCalender");
        // Tomorrow is used so that the chosen time is in the future, whatever the test clock says.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((CalendarView) host.view("calendar_view")).setSelectedSingleDate(new Day(tomorrow));
        // Slot 42 times 15 minutes is 630 minutes after midnight, which is 10:30.
        host.set("seekbar1", "42"); // 10:30, in 15-minute slots
        host.tap("relativeConfirm");
        assertTrue(host.describe(), host.text("txtRideTimeSelect").endsWith("10:30 AM"));

        host.tap("relativeRideNowConfirm");
        // The first relativeYes confirms the later booking; a ride-created message follows and the
        // second relativeYes acknowledges it.
        host.tap("relativeYes");
        assertEquals(string(R.string.ride_create_confirmation), host.text("txtMessage"));
        host.tap("relativeYes");

        JsonObject ride = upcoming().get(0).getAsJsonObject();
        assertEquals("Later", ride.get("ride_type").getAsString());
        // booking_time is expected in UTC: tomorrow at 10:30 in the JVM's default zone is moved to
        // the same instant at offset zero, so in a UTC+2 zone it reads 08:30.
        assertEquals(LocalDate.now().plusDays(1).atTime(10, 30).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), ride.get("booking_time").getAsString());
    }

    @Test
    public void aRideBookedForAContactPickedFromThePhonesContacts() {
        choose("txtDropLocation", "Park Station");
        host.tap("relativeRideNow");
        host.tap("linearBookingSomeone"); // asks for the contacts permission (allowed)
        host.tap("linearBookingSomeone"); // opens the contacts app, which hands back the picked contact
        // The picked contact is handed back as name and number; the screen shows the name with the
        // number in brackets.
        host.answer("Thandi Nkosi +27 82 555 0101");
        assertEquals("Thandi Nkosi (+27 82 555 0101)", host.text("txtBookingName"));

        host.tap("relativeRideNowConfirm");
        host.tap("relativeYes");
        JsonObject ride = upcoming().get(0).getAsJsonObject();
        // The name and the number are stored as separate fields of the ride.
        assertEquals("Thandi Nkosi", ride.get("booking_for_name").getAsString());
        assertEquals("+27 82 555 0101", ride.get("booking_for_phone").getAsString());
    }

    @Test
    public void theWalletChosenWithTooLittleBalanceSendsTheRiderToAddMoney() {
        choose("txtDropLocation", "Park Station");
        host.tap("relativeRideNow");
        // Choosing Wallet shows the new rider's balance, R 0.00, which cannot cover the fare.
        host.set("spinnerPayment", "Wallet");
        assertEquals(string(R.string.wallet_balance) + " R 0.00", host.text("txtWalletBalance"));
        host.tap("relativeRideNowConfirm");
        assertEquals(string(R.string.insufficient_wallet_error), host.text("txtMessage"));
        // Acknowledging the insufficient-balance message opens AddMoneyActivity instead of
        // booking.
        host.tap("relativeYes");
        assertEquals(AddMoneyActivity.class, host.current().getClass());
        // No ride was created for the rider.
        assertEquals(0, upcoming().size());
    }

    @Test
    public void aCouponIsAppliedToTheRideAndAWrongCodeRefused() {
        choose("txtDropLocation", "Park Station");
        host.tap("relativeRideNow");
        host.tap("linearCoupon");
        assertEquals(ApplyCouponActivity.class, host.current().getClass());
        // An invalid code brings up a message that quotes the code; back dismisses it so another
        // code can be typed.
        host.type("edtCoupon", "NOPE");
        host.tap("txtApply");
        assertEquals("The coupon code \"NOPE\" is not valid.", host.text("message"));
        host.back();
        // The code is typed in lower case and shown in capitals once applied.
        host.type("edtCoupon", "welcome50");
        host.tap("txtApply");
        assertEquals("WELCOME50", host.text("txtCoupon"));

        host.tap("relativeRideNowConfirm");
        host.tap("relativeYes");
        JsonObject ride = upcoming().get(0).getAsJsonObject();
        // The applied coupon is stored under the ride's offer object.
        assertEquals("WELCOME50", ride.getAsJsonObject("offer").get("code").getAsString());
    }

    @Test
    public void aRentalBookedWithACoupon() {
        // Opens the rental screen from the side menu; packages are picked by their visible label.
        host.menu("linearRideARent");
        host.tap("2 hours / 20 km");
        assertEquals("R 320.00", host.text("txtBaseFare")); // Economy, 2 hours / 20 km
        host.tap("linearCoupon");
        host.type("edtCoupon", "WELCOME50");
        host.tap("txtApply");
        assertEquals("WELCOME50", host.text("txtCoupon"));

        host.tap("relativeConfirm");
        // The first relativeYes confirms the rental; its confirmation message is then
        // acknowledged.
        host.tap("relativeYes");
        assertEquals(string(R.string.rental_ride_create_confirmation), host.text("txtMessage"));
        host.tap("relativeYes");
        assertTrue(host.shown("txtDropLocation")); // back on the booking map
        JsonObject ride = upcoming().get(0).getAsJsonObject();
        // The rental is stored with category_id 2 and its package name under the rental object.
        assertEquals("2", ride.get("category_id").getAsString());
        assertEquals("2 hours / 20 km", ride.getAsJsonObject("rental").get("package_name").getAsString());
        assertEquals("WELCOME50", ride.getAsJsonObject("offer").get("code").getAsString());
    }

    @Test
    public void aSecondRideBookedWhileOneIsActiveAndTheTwoSwitched() {
        choose("txtDropLocation", "Park Station");
        // After the first booking, imgCreateRide starts a second booking from the same screen.
        bookNow();
        host.tap("imgCreateRide");
        host.waitSeconds(1);
        choose("txtDropLocation", "Gold Reef City");
        bookNow();
        // The ride counter shows both open rides.
        assertEquals("2", host.text("txtRideCount"));
        JsonArray rides = upcoming();
        String first = rides.get(0).getAsJsonObject().get("booking_id").getAsString();
        String second = rides.get(1).getAsJsonObject().get("booking_id").getAsString();
        assertEquals(second, bookRide().rideInfo.getBooking_id()); // the newest is followed

        // relativeMultiRide lists the open rides; choosing "linearRide#2" makes the screen follow
        // the first booking, as the ids read from upcoming() show.
        host.tap("relativeMultiRide");
        assertTrue(host.describe(), host.describe().contains("Gold Reef City"));
        host.tap("linearRide#2");
        host.waitSeconds(1);
        assertEquals(first, bookRide().rideInfo.getBooking_id());
    }

    @Test
    public void bookingAsksForADropADifferentDropAShorterRouteAndALaterTime() {
        // Without a drop, Ride Now only shows a toast asking for one.
        host.tap("relativeRideNow");
        assertEquals(List.of(string(R.string.please_choose_drop_location)), host.toasts());

        // A drop beyond the maximum distance brings up an alert, and the drop field is cleared
        // once it is acknowledged.
        choose("txtDropLocation", "Union Buildings"); // Pretoria, about 53 km away
        assertEquals(string(R.string.maximum_distance_alert), host.text("txtMessage"));
        host.tap("relativeYes");
        assertEquals("", host.text("txtDropLocation"));

        choose("txtPickupLocation", "Park Station");
        // Choosing the same place for pickup and drop is refused with a message; back dismisses
        // it.
        choose("txtDropLocation", "Park Station");
        host.tap("relativeRideNow");
        assertEquals(string(R.string.please_choose_different_drop_location), host.text("message"));
        host.back();

        choose("txtDropLocation", "Constitution Hill");
        host.tap("relativeRideLater");
        host.tap("relativeRideLaterCalender");
        ((CalendarView) host.view("calendar_view")).setSelectedSingleDate(new Day(Calendar.getInstance()));
        // Today at 00:00 has already passed, so confirming shows txtError and the calendar stays
        // open.
        host.set("seekbar1", "0"); // today 00:00
        host.tap("relativeConfirm");
        assertTrue(host.shown("txtError"));
        assertTrue(host.shown("calendar_view"));
    }

    @Test
    public void aPickupChosenOnTheMapShowsItsAddressAndBecomesThePickup() {
        // host.location sets the device position; the map picker then fills txtLocation with the
        // address of that point, which is polled for up to 3000 ms.
        host.location(-26.1457, 28.0436); // Rosebank Mall
        host.waitSeconds(1);
        host.tap("txtPickupLocation");
        host.tap("linearChooseMap");
        host.waitUntil(() -> host.text("txtLocation").startsWith("Rosebank Mall"), 3000);
        assertTrue(host.describe(), host.text("txtLocation").startsWith("Rosebank Mall, 50 Bath Ave"));
        // relativeSelectLocation copies the address shown on the map into the pickup field.
        host.tap("relativeSelectLocation");
        host.waitSeconds(1);
        assertTrue(host.describe(), host.text("txtPickupLocation").startsWith("Rosebank Mall, 50 Bath Ave"));
    }

    @Test
    public void withoutLocationRightsTheMapChoiceEndsItsProgress() {
        host.tap("txtPickupLocation");
        // Location rights are denied after the pickup search opens and before the map option is
        // tapped.
        shadowOf(host.current().getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.tap("linearChooseMap");
        // The latest dialog, the progress shown for the map choice, must no longer be showing.
        assertFalse(host.describe(), ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAPositionThePickupIsChosenBeforeAnyVehicleShows() {
        // Clearing the stored latitude and longitude and then restarting HomeActivity leaves the
        // screen with no position.
        SingleTonSupport.getInstance().setPref(host.current(), "Pref_Current_Latitude", "");
        SingleTonSupport.getInstance().setPref(host.current(), "Pref_Current_Longitude", "");
        host.start(HomeActivity.class);
        // Without a position, the service-searching layout is shown and Ride Now stays hidden
        // until a pickup is chosen.
        assertTrue(host.shown("linearLayoutSearchingService"));
        assertFalse(host.shown("relativeRideNow"));

        choose("txtPickupLocation", "Park Station");
        assertTrue(host.shown("relativeRideNow"));
    }

    /** Ride now, confirmed, to the driver search. */
    void bookNow() {
        host.tap("relativeRideNow");
        host.tap("relativeRideNowConfirm");
        host.tap("relativeYes");
        // The one-second wait lets the confirm request finish before callers read upcoming().
        host.waitSeconds(1);
    }

    /**
     * Returns the first BookRideFragment among HomeActivity's fragments; the cast fails if another
     * activity is current, and it throws if none is attached.
     */
    BookRideFragment bookRide() {
        for (Fragment f : ((HomeActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof BookRideFragment) {
                return (BookRideFragment) f;
            }
        }
        throw new IllegalStateException("no booking screen");
    }

    static String string(int id) {
        // Resolves the string resource through the Robolectric application, so it works whichever
        // activity is current.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Picks a place for the pickup or drop field: the first search result for the text. */
    void choose(String field, String text) {
        host.tap(field);
        host.type("edtSearch", text);
        // The first result row is waited for, for up to 3000 ms, and then tapped; the one-second
        // wait lets the chosen place reach the field.
        host.waitUntil(() -> host.shown("txtMainName"), 3000);
        host.tap("txtMainName");
        host.waitSeconds(1);
    }

    /** The rider's rides that are not finished, as the stand-in holds them (newest booking last). */
    JsonArray upcoming() {
        // The token the app stored at sign-in is reused, so the query returns the signed-in
        // rider's rides.
        String token = SingleTonSupport.getInstance().getPref(host.current(), "Pref_User_Token");
        // The query parameters are sent as they stand, and the rides are read from data.result.
        return Backend.callAs(token, "GET", "ride/ride-list?type=1&company_id=0").getAsJsonObject("data").getAsJsonArray("result");
    }

    @Test
    public void aRentalPackageWithNoVehiclesHereKeepsNoVehicleOfTheLastPackage() {
        host.menu("linearRideARent");
        host.tap("2 hours / 20 km");
        // With vehicles near the pickup, the confirm button is shown.
        assertTrue(host.shown("relativeConfirm"));
        RentRidesFragment rent = (RentRidesFragment) ((HomeActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.frameContent);
        // Setting sourceLatLng on the fragment directly makes the next package lookup run for that
        // pickup.
        rent.sourceLatLng = new LatLng(-29.8587, 31.0218); // Durban: the stand-in has no vehicle there
        host.tap("linearPackage");
        host.tap("4 hours / 40 km");
        // After the switch to the 4-hour package, confirm is hidden, so no vehicle carries over
        // from the earlier package.
        assertFalse(host.describe(), host.shown("relativeConfirm"));
    }

    @Test
    public void aRentalWhoseAnswerIsLostIsNotBookedAgainByItself() {
        // ride/confirm is intercepted; the single upcoming ride asserted below shows that the
        // booking reached Backend, although the app shows the error message.
        AppHost.intercept(false, AppHost.answersLost("ride/confirm"));
        host.menu("linearRideARent");
        host.tap("2 hours / 20 km");
        host.tap("relativeConfirm");
        host.tap("relativeYes");
        // Twelve seconds of app clock give any automatic resend time to run; a repeated request
        // would show as a second ride.
        host.waitSeconds(12);
        assertEquals(host.current().getString(R.string.error_message), host.text("message"));
        assertEquals(1, upcoming().size());
    }

    @Test
    public void aRideWhoseAnswerIsLostIsNotBookedAgainByItself() {
        AppHost.intercept(false, AppHost.answersLost("ride/confirm"));
        choose("txtDropLocation", "Park Station");
        host.tap("relativeRideNow");
        host.tap("relativeRideNowConfirm");
        host.tap("relativeYes");
        host.waitSeconds(12);
        assertEquals(1, upcoming().size());
    }
}
