/*
 * Drives the rider app after a ride has finished, against the test backend started in setUp. It
 * covers paying by card through the stubbed payment gateway, switching to cash, rating on the
 * inline panel or the questionnaire, the paged ride lists with cancellation, and the receipt
 * screen with its PDF. Each test builds its rides through the helpers at the bottom. These book
 * with the rider's token and then run the driver's side through accept, arrive, start and
 * complete. The test then signs in with AppHost and checks views by id and server records read
 * back through Backend. BackendStub.paymentGateway and App_Setting.questionnaire_feedback are
 * static and shared, so tearDown restores both after every test.
 */
package com.solrenia.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backendstub.BackendStub;
import backendstub.PaymentGateway;

import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.AppHost;
import com.solrenia.passenger.Backend;
import com.solrenia.passenger.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After the ride: paying a finished ride by card or in cash, rating the driver, ride history, the receipt. */
@RunWith(RobolectricTestRunner.class)
public class AfterRideJobsTest {
    AppHost host;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * A new rider is made for each test; token lets the helpers call the backend directly as that
     * rider, beside what the app does on screen.
     */
    String phone;
    String token;

    @Before
    public void setUp() {
        // The rider and token below are created against this backend, so it is started first.
        Backend.start();
        host = new AppHost();
        phone = Backend.newRider("Ann");
        token = Backend.token(phone);
    }

    @After
    public void tearDown() {
        // Tests replace the static gateway with lambdas that pay, record or throw; putting UNPAID
        // back keeps one test's gateway out of the next.
        BackendStub.paymentGateway = PaymentGateway.UNPAID;
        // One test sets this to "false"; restoring "true" keeps later tests on the questionnaire
        // path.
        App_Setting.questionnaire_feedback = "true";
    }

    @Test
    public void aFinishedCardRideIsDeclinedByTheBankThenPaidByCard() {
        // Payment method "2" with a saved card; savedCard leaves the gateway UNPAID, so the first
        // pay attempt below is refused.
        JsonObject ride = finishedRide("2", savedCard(), "");
        String id = ride.get("id").getAsString(), amount = ride.getAsJsonObject("trip_info").get("payable_amount").getAsString();
        host.signIn(phone);
        // The final fare shown is the server's payable_amount with an "R " prefix.
        assertEquals("R " + amount, host.text("txtFinalFare"));

        host.tap("relativePay");
        // With the UNPAID gateway, the pay tap lands on the card list with a decline dialog;
        // button1 dismisses it and back returns to the booking screen.
        assertEquals(CardListActivity.class, host.current().getClass());
        assertEquals("The payment was declined. Nothing has been charged.", host.text("message"));
        host.tap("button1");
        host.back();
        // The status is still "5" after the decline, so nothing was recorded as paid.
        assertEquals("5", Backend.ride(id).get("booking_status").getAsString());

        List<String> charged = new ArrayList<>();
        // From here the gateway accepts and records each amount it is charged, so the test can
        // check that exactly one charge of the payable amount was made.
        BackendStub.paymentGateway = (sum, reference) -> charged.add(sum);
        host.tap("relativePay");
        assertEquals("Payment successful.", host.text("txtMessage"));
        host.tap("relativeYes");
        assertEquals(List.of(amount), charged);
        // A successful charge moves the status from "5" to "9" and stores the whole amount as
        // card_payment.
        assertEquals("9", Backend.ride(id).get("booking_status").getAsString());
        assertEquals(amount, details(id).getAsJsonObject("payment_details").get("card_payment").getAsString());
        assertEquals(RideFeedbackActivity.class, host.current().getClass()); // the questionnaire follows
    }

    @Test
    public void aCardPaymentThatFailsAfterTheChargeIsNotSentAgain() {
        finishedRide("2", savedCard(), "");
        host.signIn(phone);
        List<String> charged = new ArrayList<>();
        // The gateway records the charge and then throws, as if the bank's answer were lost after
        // the money moved.
        BackendStub.paymentGateway = (sum, reference) -> {
            charged.add(sum);
            throw new IllegalStateException("the bank's answer timed out"); // after the charge
        };
        host.tap("relativePay");
        // After six seconds the gateway must still have seen only one charge, and the rider gets
        // the generic error dialog instead.
        host.waitSeconds(6);
        assertEquals(1, charged.size());
        assertEquals(app.getString(R.string.error_message), host.text("message"));
    }

    @Test
    public void aCardRideSwitchedToCashIsRatedOnTheInlinePanelOnlyWithARating() {
        String id = finishedRide("2", savedCard(), "").get("id").getAsString();
        host.signIn(phone);
        // Set after sign-in and before feedback is given, so the ride is rated on the inline panel
        // and not the questionnaire.
        App_Setting.questionnaire_feedback = "false";

        host.tap("txtChangeToCashPayment");
        assertEquals(List.of(app.getString(R.string.payment_method_has_been_changed)), host.toasts());
        // On the server, the switch to cash shows up as payment_mode "1", and the card pay button
        // disappears from the screen.
        assertEquals("1", details(id).get("payment_mode").getAsString());
        assertFalse(host.shown("relativePay"));

        // Submitting with no stars shows a dialog and stores nothing; the rating stays an empty
        // string.
        host.tap("relativeSubmitFeedback");
        assertEquals(app.getString(R.string.please_give_your_rating), host.text("message"));
        host.tap("button1");
        assertEquals("", Backend.ride(id).get("rating").getAsString());

        // The inline panel's rating bar id is rattingFeedbackRatting, different from the
        // questionnaire's rattingFeedbackRating used below.
        host.set("rattingFeedbackRatting", "5");
        host.type("edtFeedback", "Smooth ride");
        host.tap("relativeSubmitFeedback");
        assertEquals(List.of(app.getString(R.string.thanks_for_your_feedback)), host.toasts());
        JsonObject rated = Backend.ride(id);
        assertEquals("5", rated.get("rating").getAsString());
        assertEquals("Smooth ride", rated.get("feedback").getAsString());
        assertFalse(host.shown("relativeSubmitFeedback")); // a rated ride leaves the booking screen
    }

    @Test
    public void aCashRideIsRatedWithTheQuestionnaire() {
        String id = finishedRide("1", "0", "").get("id").getAsString(); // the driver took the cash
        host.signIn(phone);
        // The cash ride is already settled, so sign-in opens the questionnaire directly.
        assertEquals(RideFeedbackActivity.class, host.current().getClass());
        assertEquals("Thabo Nkosi", host.text("txtDriverName"));

        // Questions are picked by tapping their text.
        host.tap("Was the car clean?");
        host.set("rattingFeedbackRating", "4");
        host.type("edtFeedback", "Clean car");
        host.tap("relativeSubmitFeedback");
        assertEquals(HomeActivity.class, host.current().getClass());
        JsonObject rated = Backend.ride(id);
        assertEquals("4", rated.get("rating").getAsString());
        // answer holds four id:value pairs, each ending in a comma, and only the tapped question
        // has the value 1.
        assertEquals("1:0,2:1,3:0,4:0,", rated.get("answer").getAsString());
        assertEquals("Clean car", rated.get("feedback").getAsString());
    }

    @Test
    public void ridesListInPagesAndAnUpcomingRideIsCancelledFromItsDetails() {
        // One rated, finished ride plus ten cancelled ones make eleven past rides, one more than
        // the first page of ten.
        JsonObject done = finishedRide("1", "0", "");
        rate(done.get("id").getAsString());
        for (int i = 0; i < 10; i++) {
            // Each booked ride is cancelled at once with reason "2", so it counts as past.
            Backend.callAs(token, "PUT", "ride/cancel/" + book("Mall " + i), "cancel_reason", "2");
        }
        // The scheduled ride is 7200 seconds (two hours) ahead, formatted in UTC as yyyy-MM-dd
        // HH:mm:ss, so it belongs in the upcoming tab.
        String later = book("Later place", "ride_type", "Later", "ride_datetime",
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now().plusSeconds(7200)));
        host.signIn(phone);
        host.menu("linearTrip");

        RecyclerView past = list("2");
        assertEquals(10, past.getAdapter().getItemCount());
        // Scrolling far past the end makes the list fetch its next page; settle lets that load
        // finish before the count is read.
        past.scrollBy(0, 20000);
        host.settle();
        assertEquals(11, past.getAdapter().getItemCount()); // the second page: the first ride
        host.tap("Rosebank Mall");
        assertEquals(RideDetailsActivity.class, host.current().getClass());
        assertEquals(app.getString(R.string.booking_id) + " " + done.get("booking_id").getAsString(), host.text("txtBookingId"));
        assertEquals("Thabo Nkosi", host.text("txtDriverName"));
        // Four stars come from rate(); the delta is 0 because the value must match exactly.
        assertEquals(4, ((SimpleRatingBar) host.view("ratingDriverRatting")).getRating(), 0);
        assertTrue(host.shown("txtReceipt"));
        host.back();

        // The upcoming tab holds only the scheduled ride.
        assertEquals(1, list("1").getAdapter().getItemCount());
        host.tap("Later place");
        host.tap("relativeCancel");
        // Confirming without a reason only raises a toast and keeps the dialog open.
        host.tap("relativePOPCancel");
        assertEquals(List.of(app.getString(R.string.please_select_the_reason)), host.toasts());
        host.tap("I changed my mind");
        host.tap("relativePOPCancel");
        host.tap("relativeYes");
        // After the reason is chosen and confirmed, the server status is "6", the reason is shown,
        // and the cancel button is gone.
        assertEquals("6", Backend.ride(later).get("booking_status").getAsString());
        assertEquals("I changed my mind", host.text("txtCancellationReason"));
        assertFalse(host.shown("relativeCancel"));
    }

    @Test
    public void aRideTheServerNoLongerCancelsIsNotShownAsCancelled() {
        String later = book("Later place", "ride_type", "Later", "ride_datetime",
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now().plusSeconds(7200)));
        host.signIn(phone);
        host.menu("linearTrip");
        host.tap("Later place");
        // The backend cancels the ride on its own side while the details screen is still open, so
        // the screen still offers cancel.
        Backend.driver("admin-cancel", later);
        host.tap("relativeCancel");
        host.tap("I changed my mind");
        host.tap("relativePOPCancel");
        // Reading the toasts here means the check below looks only at what the final confirm
        // produced.
        host.toasts();
        host.tap("relativeYes");
        assertEquals(List.of("This ride can no longer be cancelled."), host.toasts());
    }

    @Test
    public void theReceiptShowsTheFareRowsAndDownloadsThePdf() throws Exception {
        // Card ride with coupon id "1".
        JsonObject ride = finishedRide("2", savedCard(), "1"); // WELCOME50
        String id = ride.get("id").getAsString();
        // Pays the ride directly through the backend: a server payment on the saved card's
        // registration id, then payment-completed with the transaction id that payment returned.
        BackendStub.paymentGateway = (sum, reference) -> true;
        String registration = ride.getAsJsonObject("card_info").get("registration_id").getAsString();
        String amount = ride.getAsJsonObject("trip_info").get("payable_amount").getAsString();
        String txn = Backend.callAs(token, "POST", "payment/make-server-payment", "amount", amount, "registration_id", registration)
                .get("transaction_id").getAsString();
        Backend.callAs(token, "PUT", "ride/payment-completed/" + id, "transaction_id", txn);
        // Rated so that the ride is finished on every side before the receipt is opened.
        rate(id);
        JsonObject fare = details(id).getAsJsonObject("fare_breakup");
        host.signIn(phone);
        host.menu("linearTrip");
        host.tap("Rosebank Mall");
        host.tap("txtReceipt");

        assertEquals(ViewReceiptActivity.class, host.current().getClass());
        // Ride fare and taxes come from the server's fare_breakup, so the test doesn't fix their
        // values; the discount and total are checked against known numbers.
        assertEquals("R " + fare.get("ride_fare").getAsString(), host.text("txtRideFare"));
        assertEquals("R " + fare.get("taxes").getAsString(), host.text("txtTaxes"));
        assertEquals("R 50.00", host.text("txtDiscount"));
        assertEquals("R " + amount, host.text("txtTotalFare"));
        // The card appears as its last four digits in brackets.
        assertEquals("(1111)", host.text("txtCardNumber"));
        assertFalse(host.shown("txtCashPayment"));
        assertFalse(host.shown("txtWaitingCharges"));

        host.tap("relativeDownload");
        assertEquals(List.of(app.getString(com.solrenia.core.R.string.core_receipt_downloading)), host.toasts());
        // Reading the file as ISO-8859-1 maps each byte to one char, so the PDF header and text
        // strings can be matched as Java strings.
        String pdf = new String(Files.readAllBytes(host.downloads.get(0).toPath()), StandardCharsets.ISO_8859_1); // the device's download
        assertTrue(pdf.startsWith("%PDF"));
        // PDF text strings are written in parentheses, hence the brackets around each expected
        // phrase.
        assertTrue(pdf.contains("(Receipt " + ride.get("booking_id").getAsString() + ")"));
        assertTrue(pdf.contains("(total: " + amount + " ZAR)"));
    }

    /** A card the rider saved earlier (the bank paid the check once); its id. */
    String savedCard() {
        // The checkout for amount 1 is paid only while the gateway accepts; its status then gives
        // the registration id the card is saved with.
        BackendStub.paymentGateway = (sum, reference) -> true;
        String checkout = Backend.callAs(token, "POST", "payment/checkout", "amount", "1").get("id").getAsString();
        String registration = Backend.callAs(token, "GET", "payment/status?id=" + checkout).get("registration_id").getAsString();
        // Set back to UNPAID so later charges fail unless a test installs a gateway that pays.
        BackendStub.paymentGateway = PaymentGateway.UNPAID;
        Backend.callAs(token, "POST", "cards", "card_name", "Ann", "card_no", "4111111111111111", "brand", "visa",
                "card_expiry_date", "122030", "registration_id", registration);
        // Takes the card_id of the first card_info entry in the profile.
        return Backend.callAs(token, "GET", "rider/profile").getAsJsonObject("data").getAsJsonArray("card_info")
                .get(0).getAsJsonObject().get("card_id").getAsString();
    }

    /** Books a ride from the default city to the drop (fields given override the defaults); its id. */
    String book(String drop, String... fields) {
        // Default form: pickup and drop coordinates and addresses, vehicle type, category, an
        // immediate ride, and payment method "1".
        List<String> form = new ArrayList<>(List.of("s_latitude", "-26.2041", "s_longitude", "28.0473", "s_address", "Carlton Centre",
                "d_latitude", "-26.1457", "d_longitude", "28.0436", "d_address", drop, "vehicle_type", "1", "category_id", "1",
                "ride_type", "Now", "payment_method", "1"));
        // Extra pairs go after the defaults, so a repeated key such as payment_method comes last
        // in the form.
        form.addAll(List.of(fields));
        return Backend.callAs(token, "POST", "ride/confirm", form.toArray(new String[0])).getAsJsonObject("data").get("ride_id").getAsString();
    }

    /** A ride to Rosebank Mall that the driver took and finished (7 km, 15 min); the ride as the server then sends it. */
    JsonObject finishedRide(String paymentMethod, String cardId, String couponId) {
        String id = book("Rosebank Mall", "payment_method", paymentMethod, "card_id", cardId, "promo_code_id", couponId);
        // Accepting returns the OTP the rider would tell the driver, and start must be given it.
        String otp = Backend.driver("accept", id).getAsJsonObject("data").get("otp").getAsString();
        Backend.driver("arrive", id);
        Backend.driver("start", id, "otp", otp);
        return Backend.driver("complete", id, "km", "7", "minutes", "15").getAsJsonObject("data");
    }

    void rate(String id) {
        // Only a rating of 4 is sent, with no feedback text.
        Backend.callAs(token, "PUT", "ride/feedback/" + id, "rating", "4");
    }

    JsonObject details(String id) {
        return Backend.details(token, id);
    }

    /** The ride list of a tab: type "1" upcoming, "2" past. */
    RecyclerView list(String type) {
        // Searches the child fragments of each top-level fragment on the home screen for the tab
        // whose "type" argument matches, and returns its ride list. It throws if no tab matches,
        // for example when the trips screen isn't open.
        for (Fragment tabs : ((HomeActivity) host.current()).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
                if (tab.getArguments() != null && type.equals(tab.getArguments().getString("type"))) {
                    return tab.getView().findViewById(R.id.recyclerRideList);
                }
            }
        }
        throw new AssertionError("no ride list " + type);
    }
}
