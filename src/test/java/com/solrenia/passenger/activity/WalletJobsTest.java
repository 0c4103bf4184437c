/*
 * Exercises wallet top-up, saving and deleting cards, the return from the bank page, wallet
 * history and spend history through the app's screens. Payment is faked on two sides at once.
 * pay() installs a Connect.Gateway for the card SDK that reports the checkout and records the
 * checkout id it is asked to pay, and it sets the backend's gateway to accept. Without pay(), the
 * SDK has no host and the backend stays UNPAID. The @After method puts both static gateways back
 * so the next test starts unpaid. History rows come from ride(), which books through the backend
 * and runs the driver's side to completion and a rating.
 */
package com.solrenia.passenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import backendstub.BackendStub;
import backendstub.PaymentGateway;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.solrenia.passenger.AppHost;
import com.solrenia.passenger.Backend;
import com.solrenia.passenger.R;
import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.Transaction;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Wallet top-up, saved cards, wallet history and spend history through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    AppHost host;
    final Application app = RuntimeEnvironment.getApplication();
    /** The checkout the card host was last asked to pay. */
    String paidCheckout;

    @Before
    public void setUp() {
        Backend.start();
        host = new AppHost();
    }

    @After
    public void unpaid() {
        // Both gateways are static, so they are reset after every test.
        Connect.gateway = Connect.NO_HOST;
        BackendStub.paymentGateway = PaymentGateway.UNPAID;
    }

    /** Billing, from test code only: the card host and the backend's acquirer both pay. */
    void pay(double amount, String bankPage) {
        Connect.gateway = new Connect.Gateway() {
            @Override
            public CheckoutInfo checkoutInfo(String checkoutId, Connect.ProviderMode mode) {
                // Any checkout id is reported as the given amount in ZAR.
                return new CheckoutInfo(checkoutId, amount, "ZAR");
            }

            @Override
            public PaymentError pay(Transaction transaction, Connect.ProviderMode mode) {
                // Recording the checkout lets a test build the result URL with the right id. A
                // non-null bankPage sends the flow to that page; null is returned as no error.
                paidCheckout = transaction.getPaymentParams().getCheckoutId();
                transaction.setRedirectUrl(bankPage);
                return null;
            }
        };
        // The backend's acquirer accepts every charge while this lambda is installed.
        BackendStub.paymentGateway = (sum, reference) -> true;
    }

    /** On the card list: "+", the card, save, and confirm the payment the SDK asks about. */
    void addCard(String holder, String number) {
        host.tap("imgAddCard");
        host.type("edtCardHolderName", holder);
        host.type("et_add_source_card_number_ml", number);
        host.type("et_add_source_expiry_ml", "1230");
        host.type("et_add_source_cvc_ml", "123");
        host.tap("relativeSubmit");
        // button1 is the positive button of the payment dialog shown after submit.
        host.tap("button1");
    }

    JsonObject profile(String phone) {
        return Backend.callAs(Backend.token(phone), "GET", "rider/profile").getAsJsonObject("data");
    }

    /** A short ride of the rider, driven to its end by the driver's side and rated; its booking id. */
    static String ride(String phone, String paymentMethod) {
        // A 1 km, one-minute ride from the given pickup to the drop, paid with the given method.
        String token = Backend.token(phone);
        JsonObject booked = Backend.callAs(token, "POST", "ride/confirm", "category_id", "1", "vehicle_type", "1",
                "payment_method", paymentMethod, "s_latitude", "-26.2041", "s_longitude", "28.0473",
                "d_latitude", "-26.1952", "d_longitude", "28.0341", "s_address", "Marshalltown", "d_address", "Braamfontein")
                .getAsJsonObject("data");
        String id = booked.get("ride_id").getAsString();
        String otp = Backend.driver("accept", id).getAsJsonObject("data").get("otp").getAsString();
        Backend.driver("arrive", id);
        Backend.driver("start", id, "otp", otp);
        Backend.driver("complete", id, "km", "1", "minutes", "1");
        // Rated 5 with empty feedback and answer, so the ride has no pending feedback.
        Backend.callAs(token, "PUT", "ride/feedback/" + id, "rating", "5", "feedback", "", "answer", "");
        // The booking id is returned, not the ride id, because the wallet and spend lists show the
        // booking id in txtMessage.
        return booked.get("booking_id").getAsString();
    }

    @Test
    public void addMoneyByCardUnpaidKeepsTheBalanceAndPaidAddsIt() {
        String phone = Backend.newRider("Ann");
        host.signIn(phone);
        host.menu("linearMyWallet");
        assertEquals("R 0.00", host.text("txtBalance"));
        host.tap("relativeAddMoney");
        // The first preset picks 100, shown as ZAR 100.00 on the payment screen.
        host.tap("relativeMoney1");
        host.tap("relativeProceed");
        assertEquals("ZAR 100.00", host.text("txtAmount"));

        addCard("Ann Test", "4242424242424242");
        // Without pay(), Connect has no host, so the attempt fails with this message and the
        // wallet stays at 0.
        assertEquals("The payment was not made: no payment host is reachable", host.text("message"));
        host.tap("button1");
        assertEquals(0, profile(phone).get("wallet_amount").getAsDouble(), 0);

        // No bank page this time, so the payment completes in the app.
        pay(100, null);
        addCard("Ann Test", "4242424242424242");
        assertEquals("Payment successful.", host.text("txtMessage"));
        host.tap("relativeYes");
        assertTrue(host.current() instanceof HomeActivity);
        assertEquals("R 100.00", host.text("txtBalance"));
        assertEquals(app.getString(R.string.recharged), host.text("txtType"));
        assertEquals(100, profile(phone).get("wallet_amount").getAsDouble(), 0);
        // Only the paid attempt's card is kept, so the rider has one card.
        assertEquals(1, profile(phone).getAsJsonArray("card_info").size());
    }

    @Test
    public void aCardSavedThroughTheBankPageIsListedAndDeleted() {
        String phone = Backend.newRider("Ben");
        host.signIn(phone);
        host.menu("linearSettings");
        host.tap("relativePaymentMethod");
        assertEquals(app.getString(R.string.app_header_saved_cards), host.text("txtAppHeader"));
        // With a bank page set, submitting the card opens the web view instead of finishing at
        // once.
        pay(1, "https://bank.example/3ds");
        addCard("Ben Test", "5555555555554444");
        assertTrue(host.current() instanceof WebViewPaymentActivity);

        WebView page = (WebView) host.view("webView");
        assertEquals("https://bank.example/3ds", shadowOf(page).getLastLoadedUrl());
        // Plays the bank page loading the app's result URL with the paid checkout id; the web view
        // client takes it and the card flow finishes.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "taxiliveafrica://result?id=" + paidCheckout);
        host.settle();
        assertEquals(app.getString(R.string.your_card_has_been_added_successfully), host.text("txtMessage"));
        host.tap("relativeYes");
        // The number is masked down to its last four digits, and the expiry 1230 appears as
        // 12/2030.
        assertEquals("**** **** **** 4444", host.text("txtCardNumber"));
        assertEquals(app.getString(R.string.expires_colon) + "12/2030", host.text("txtCardExpiry"));

        host.tap("imgRemove");
        host.tap("relativeYes"); // confirm_delete_card
        // After the delete, the empty message shows and the server holds no card.
        assertTrue(host.shown("txtNoResult"));
        assertEquals(0, profile(phone).getAsJsonArray("card_info").size());
    }

    @Test
    public void aPaymentFinishedInTheBrowserComesBackByTheResultUrl() {
        String phone = Backend.newRider("Cleo");
        host.signIn(phone);
        host.menu("linearSettings");
        host.tap("relativePaymentMethod");
        pay(1, "https://bank.example/3ds");
        addCard("Cleo Test", "4242424242424242");
        // Back leaves the web view. The result URL then arrives as a new VIEW intent to the
        // current screen, as a browser would send it.
        host.back(); // the bank's page went on in the browser
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.current(),
                new Intent(Intent.ACTION_VIEW, Uri.parse("taxiliveafrica://result?id=" + paidCheckout)));
        host.settle();
        assertEquals(app.getString(R.string.your_card_has_been_added_successfully), host.text("txtMessage"));
        assertEquals(1, profile(phone).getAsJsonArray("card_info").size());
    }

    @Test
    public void walletHistoryListsTheReferralAndTheRidePaidFromTheWallet() {
        String phone = Backend.newRider("Dan");
        String code = profile(phone).get("my_referral_code").getAsString();
        // A second rider signs up with this rider's referral code, which adds a referral row to
        // the wallet.
        Backend.call("POST", "rider/account/signup", "fullname", "Eve", "email", "", "ccp", "+27",
                "tel_no", Backend.newPhone(), "password", "", "referral", code, "device_id", "test", "device_type", "Android");
        // Payment method "3": the ride paid from the wallet.
        String booking = ride(phone, "3");

        host.signIn(phone);
        host.menu("linearMyWallet");
        assertEquals("R 10.00", host.text("txtBalance"));
        assertEquals(booking, host.text("txtMessage")); // newest first: the ride
        assertEquals(app.getString(R.string.on_ride), host.text("txtType"));
        // Tapping a ride row opens its details.
        host.tap("txtMessage");
        assertTrue(host.current() instanceof RideDetailsActivity);
    }

    @Test
    public void spendHistoryShowsTheMonthsChartAndTheRidesList() {
        String phone = Backend.newRider("Fay");
        // Two rides, so latest is the booking id of the second.
        ride(phone, "1");
        String latest = ride(phone, "1");

        HomeActivity home = (HomeActivity) host.signIn(phone);
        home.onClick(home.findViewById(R.id.linearSpendHistory)); // the drawer row the app keeps hidden
        host.settle();
        // The total covers both rides, and the last of the twelve bars carries all of it.
        assertEquals("R 80.00", host.text("txtTotalSpend"));
        assertFalse(host.shown("txtNoRecordData"));
        BarChart chart = (BarChart) host.view("chartEarnings");
        List<BarEntry> bars = ((BarDataSet) barData(chart).getDataSets().get(0)).getEntries();
        assertEquals(12, bars.size());
        assertEquals(80f, bars.get(11).getY(), 0.001);
        // Index 11 is the current month, labelled with the first three letters of its English name
        // in UTC.
        assertEquals(LocalDate.now(ZoneOffset.UTC).getMonth().name().substring(0, 3), chart.getXAxis().getLabel(11));

        ((TabLayout) host.view("tabLayout")).getTabAt(1).select();
        host.settle();
        assertEquals(latest, host.text("txtMessage")); // newest first
        host.tap("txtMessage");
        assertTrue(host.current() instanceof RideDetailsActivity);
    }

    static BarData barData(BarChart chart) {
        try {
            // Reads the chart's data field by reflection; a failure becomes an AssertionError, so
            // it shows as a failed test.
            Field data = BarChart.class.getDeclaredField("data");
            data.setAccessible(true);
            return (BarData) data.get(chart);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anEmptyOrZeroAmountAndABadCardAreRefused() {
        host.signIn(Backend.newRider("Gus"));
        host.menu("linearMyWallet");
        host.tap("relativeAddMoney");
        String valid = app.getString(R.string.please_enter_valid_amount);
        // Both an empty amount and 0 are refused with the same field error, and the screen stays
        // on AddMoneyActivity.
        host.tap("relativeProceed");
        assertEquals(valid, host.error("edtMoney"));
        host.type("edtMoney", "0");
        host.tap("relativeProceed");
        assertEquals(valid, host.error("edtMoney"));
        assertTrue(host.current() instanceof AddMoneyActivity);

        host.type("edtMoney", "50");
        host.tap("relativeProceed");
        host.tap("imgAddCard");
        host.type("edtCardHolderName", "Gus Test");
        // This differs from the accepted number only in its last digit, and the app refuses it as
        // invalid card details.
        host.type("et_add_source_card_number_ml", "4242424242424241");
        host.type("et_add_source_expiry_ml", "1230");
        host.type("et_add_source_cvc_ml", "123");
        host.tap("relativeSubmit");
        assertEquals(app.getString(R.string.please_enter_valid_card_details), host.text("message"));
        host.tap("button1");

        // The number is corrected and the holder cleared, so this time only the missing holder is
        // refused.
        host.type("et_add_source_card_number_ml", "4242424242424242");
        host.type("edtCardHolderName", "");
        host.tap("relativeSubmit");
        assertEquals(app.getString(R.string.please_enter_card_holder_name), host.text("message"));
        assertTrue(host.current() instanceof AddCartActivity);
    }

    @Test
    public void theSpendChartLabelsNoMonthBesideTheBars() {
        HomeActivity home = (HomeActivity) host.signIn(Backend.newRider("Hal"));
        // Opens spend history for this rider through the same hidden drawer row as above.
        home.onClick(home.findViewById(R.id.linearSpendHistory));
        host.settle();
        XAxis axis = ((BarChart) host.view("chartEarnings")).getXAxis();
        assertEquals("", axis.getLabel(-1)); // a single month's axis runs from -1 to 1
    }

    @Test
    public void aWalletRowWithoutARideThatTakesARideRowsPlaceOpensNoRide() {
        String phone = Backend.newRider("Ivy");
        String code = profile(phone).get("my_referral_code").getAsString();
        // One referral and one ride fill the wallet list, with the ride first.
        Backend.call("POST", "rider/account/signup", "fullname", "Jo", "ccp", "+27", "tel_no", Backend.newPhone(), "referral", code);
        ride(phone, "3");
        host.signIn(phone);
        host.menu("linearMyWallet");
        host.tap("txtMessage"); // the ride
        // While the ride's details are open, a second referral is added on the server.
        Backend.call("POST", "rider/account/signup", "fullname", "Kim", "ccp", "+27", "tel_no", Backend.newPhone(), "referral", code);
        host.back(); // the list reloads: the new referral comes first
        // After back, the first row is now a referral, where the ride row was.
        assertEquals(app.getString(R.string.referral), host.text("txtType"));
        host.tap("txtMessage");
        // A row with no ride opens nothing, so the screen stays on Home.
        assertTrue(host.current() instanceof HomeActivity);
    }
}
