/*
 * Shows the receipt of one finished ride. onCreate inflates the layout, init binds every view and
 * registers click listeners, and then, if the launching intent carries a serializable "invoice"
 * extra, showData copies that invoice into the views and decides which rows are visible. Every
 * text view is filled first, and visibility is settled afterwards from checkFareValid results, the
 * ride category, the rider id, the booking-for fields and the wait time. Tapping download asks for
 * storage permissions on Lollipop and later and downloads in onPermissionsGranted, while older
 * releases download at once. init must run before showData, because showData writes through the
 * fields init assigns.
 */
package com.solrenia.passenger.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_invoice;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.utils.Vars;

public class ViewReceiptActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    TextView txtLabelPassenger;

    TextView txtDate;
    TextView txtMonth;
    TextView txtYear;
    TextView txtTime;
    TextView txtBookingId;
    TextView txtVehicleType;
    TextView txtRideFare;
    TextView txtExtraKMFare;
    TextView txtExtraMinFare;
    TextView txtLocationChangeFare;
    TextView txtSurgeFare;
    TextView txtTimeCharge;
    TextView txtSourceAddress;
    TextView txtDropAddress;
    TextView txtPassengerName;
    TextView txtPassengerPhone;
    TextView txtBookingForName;
    TextView txtBookingForNumber;
    TextView txtDriverName;
    TextView txtDriverPhone;
    TextView txtVehicleModel;
    TextView txtVehicleNumber;
    TextView txtTaxes;
    TextView txtDistance;
    TextView txtDuration;
    TextView txtWaitingTime;
    TextView txtWaitingCharges;
    TextView txtPeakTimeCharges;
    TextView txtNightTimeCharges;
    TextView txtTollFare;
    TextView txtDiscount;
    TextView txtRoundOff;
    TextView txtTotalFare;

    TextView txtWalletPayment;
    TextView txtCardPayment;
    TextView txtCardNumber;
    TextView txtCashPayment;

    // Rental Package View
    TextView txtRideCategory;
    TextView txtPackageName;
    TextView txtStartReading;
    TextView txtEndReading;

    RelativeLayout relativeWalletPayment;
    RelativeLayout relativeCardPayment;
    RelativeLayout relativeCashPayment;
    RelativeLayout relativeWaitingTime;
    RelativeLayout relativeExtraKMFare;
    RelativeLayout relativeExtraMinFare;
    RelativeLayout relativeLocationChangeFare;
    RelativeLayout relativeSurgeFare;
    RelativeLayout relativeTimeCharge;
    RelativeLayout relativeTaxFare;
    RelativeLayout relativeWaitingCharges;
    RelativeLayout relativePeakTimeCharges;
    RelativeLayout relativeNightTimeCharges;
    RelativeLayout relativeTollFare;
    RelativeLayout relativeRoundOff;
    RelativeLayout relativeDownload,relativeShare;

    /**
     * Starts as an empty invoice and is replaced by the intent extra. Without that extra, showData
     * never runs and every view keeps the content the layout gives it.
     */
    Pojo_invoice invoice = new Pojo_invoice();
    LinearLayout linearDiscount, linearBookingSomeone,linearRental;
    /**
     * Fixed at true here, it chooses between two ways of breaking down the fare. When true, the
     * surge row is always hidden, and the time, waiting, night and peak charge rows appear
     * whenever their amounts pass checkFareValid. When false, the reverse applies: only the surge
     * row can appear.
     */
    boolean detailedFare=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_receipt);
        // activity is not declared in this class, and it is the context later passed to
        // support.downloadFile. It is assigned before init and showData run.
        activity = this;
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("invoice")) {
                // The cast expects the extra to be a Pojo_invoice. Any other Serializable stored
                // under this key throws ClassCastException here.
                invoice = (Pojo_invoice) bundle.getSerializable("invoice");
                showData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assigned again on every resume, so activity points to this screen when it comes back to
        // the foreground.
        activity = this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so that the closing screen uses the slide-from-left / slide-to-right
        // pair instead of the default exit animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds each field to its view id in the receipt layout. Any id missing from that layout
     * leaves its field null, and the first setText or setVisibility on that field in showData then
     * fails.
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtLabelPassenger = findViewById(R.id.txtLabelPassenger);
        txtBookingId = findViewById(R.id.txtBookingId);
        txtVehicleType = findViewById(R.id.txtVehicleType);
        txtDate = findViewById(R.id.txtDate);
        txtMonth = findViewById(R.id.txtMonth);
        txtYear = findViewById(R.id.txtYear);
        txtRideCategory = findViewById(R.id.txtRideCategory);
        txtPackageName = findViewById(R.id.txtPackageName);
        txtStartReading = findViewById(R.id.txtStartReading);
        txtEndReading = findViewById(R.id.txtEndReading);
        txtSourceAddress = findViewById(R.id.txtSourceAddress);
        txtDropAddress = findViewById(R.id.txtDropAddress);
        txtTime = findViewById(R.id.txtTime);
        txtDistance = findViewById(R.id.txtDistance);
        txtDuration = findViewById(R.id.txtDuration);
        txtWaitingTime = findViewById(R.id.txtWaitingTime);
        txtPassengerName = findViewById(R.id.txtPassengerName);
        txtPassengerPhone = findViewById(R.id.txtPassengerPhone);
        txtBookingForName = findViewById(R.id.txtBookingForName);
        txtBookingForNumber = findViewById(R.id.txtBookingForNumber);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtDriverPhone = findViewById(R.id.txtDriverPhone);
        txtVehicleModel = findViewById(R.id.txtVehicleModel);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        txtRideFare = findViewById(R.id.txtRideFare);
        txtExtraKMFare = findViewById(R.id.txtExtraKMFare);
        txtExtraMinFare = findViewById(R.id.txtExtraMinFare);
        txtLocationChangeFare = findViewById(R.id.txtLocationChangeFare);
        txtSurgeFare = findViewById(R.id.txtSurgeFare);
        txtTaxes = findViewById(R.id.txtTaxes);
        txtTimeCharge = findViewById(R.id.txtTimeCharge);
        txtWaitingCharges = findViewById(R.id.txtWaitingCharges);
        txtPeakTimeCharges = findViewById(R.id.txtPeakTimeCharges);
        txtNightTimeCharges = findViewById(R.id.txtNightTimeCharges);
        txtTollFare = findViewById(R.id.txtTollFare);
        txtDiscount = findViewById(R.id.txtDiscount);
        txtRoundOff = findViewById(R.id.txtRoundOff);
        txtTotalFare = findViewById(R.id.txtTotalFare);

        txtWalletPayment = findViewById(R.id.txtWalletPayment);
        txtCardPayment = findViewById(R.id.txtCardPayment);
        txtCardNumber = findViewById(R.id.txtCardNumber);
        txtCashPayment = findViewById(R.id.txtCashPayment);

        relativeWalletPayment = findViewById(R.id.relativeWalletPayment);
        relativeCardPayment = findViewById(R.id.relativeCardPayment);
        relativeCashPayment = findViewById(R.id.relativeCashPayment);
        relativeWaitingTime = findViewById(R.id.relativeWaitingTime);
        relativeExtraKMFare = findViewById(R.id.relativeExtraKMFare);
        relativeExtraMinFare = findViewById(R.id.relativeExtraMinFare);
        relativeLocationChangeFare = findViewById(R.id.relativeLocationChangeFare);
        relativeSurgeFare = findViewById(R.id.relativeSurgeFare);
        relativeTaxFare = findViewById(R.id.relativeTaxFare);
        relativeTimeCharge = findViewById(R.id.relativeTimeCharge);
        relativeWaitingCharges = findViewById(R.id.relativeWaitingCharges);
        relativePeakTimeCharges = findViewById(R.id.relativePeakTimeCharges);
        relativeNightTimeCharges = findViewById(R.id.relativeNightTimeCharges);
        relativeTollFare = findViewById(R.id.relativeTollFare);
        relativeRoundOff = findViewById(R.id.relativeRoundOff);
        relativeDownload = findViewById(R.id.relativeDownload);
        relativeShare = findViewById(R.id.relativeShare);

        linearDiscount = findViewById(R.id.linearDiscount);
        linearBookingSomeone = findViewById(R.id.linearBookingSomeone);
        linearRental = findViewById(R.id.linearRental);

        // Back, download and share all route their taps to onClick on this activity.
        relativeDownload.setOnClickListener(this);
        relativeShare.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
    }

    public void showData() {
        // The booking time is read in the "yyyy-MM-dd HH:mm:ss" pattern as UTC and converted to
        // local time. formatCustomDate then splits the result into the date, month, year, day and
        // time pieces used below.
        String strDate = support.convertUTCToLocal(invoice.getBooking_time(), "yyyy-MM-dd HH:mm:ss", "");
        Pojo_Date pojo_date = support.formatCustomDate(strDate);
        support.formatCustomStatus(this,invoice.getStatus());

        // Prefixes the localized booking-id label with a single space. For example, with id 1052
        // the text becomes that label followed by " 1052".
        txtBookingId.setText(getString(R.string.booking_id) + " " + invoice.getBookingId());
        txtVehicleType.setText(invoice.getVehicle_type_name());
        txtSourceAddress.setText(invoice.getSource());
        txtDropAddress.setText(invoice.getDestination());
        txtDate.setText(pojo_date.getDate());
        txtMonth.setText(pojo_date.getMonth());
        txtYear.setText(pojo_date.getYear());
        // Shows the weekday and clock time together, joined by a comma and a space.
        txtTime.setText(pojo_date.getDay() + ", " + pojo_date.getTime());

        txtPassengerName.setText(invoice.getPassenger_name());
        txtPassengerPhone.setText(invoice.getPassenger_phone());
        txtBookingForName.setText(invoice.getBooking_for_name());
        txtBookingForNumber.setText(invoice.getBooking_for_number());
        txtDriverName.setText(invoice.getDriver_name());
        txtDriverPhone.setText(invoice.getDriver_phone());
        txtVehicleModel.setText(invoice.getVehicle_model());
        txtVehicleNumber.setText(invoice.getVehicle_number());
        // Distance and the two durations go through support formatters rather than being shown
        // raw. Duration and wait time share the same formatter, so both appear in the same form.
        txtDistance.setText(support.formatTravelDistance(invoice.getDistance()));
        txtDuration.setText(support.formatTravelDuration(this, invoice.getDuration()));
        txtWaitingTime.setText(support.formatTravelDuration(this, invoice.getWait_time()));
        // Every amount is formatted and set, including those whose rows are hidden further down.
        // Changing a visibility test therefore never leaves a shown row without text.
        txtRideFare.setText(support.formatAmount(invoice.getRide_fare(),true));
        txtExtraKMFare.setText(support.formatAmount(invoice.getExtra_km_fare(),true));
        txtExtraMinFare.setText(support.formatAmount(invoice.getExtra_min_fare(),true));
        txtLocationChangeFare.setText(support.formatAmount(invoice.getDestination_change_fare(),true));
        txtSurgeFare.setText(support.formatAmount(invoice.getSurge_fare(),true));
        txtTimeCharge.setText(support.formatAmount(invoice.getTime_charges(),true));
        txtWaitingCharges.setText(support.formatAmount(invoice.getWaiting_charges(),true));
        txtPeakTimeCharges.setText(support.formatAmount(invoice.getPeak_time_charge(),true));
        txtNightTimeCharges.setText(support.formatAmount(invoice.getNight_time_charge(),true));
        txtTaxes.setText(support.formatAmount(invoice.getTaxes(),true));
        txtDiscount.setText(support.formatAmount(invoice.getDiscount(),true));
        txtRoundOff.setText(support.formatAmount(invoice.getRound_off(),true));
        txtTotalFare.setText(support.formatAmount(invoice.getTotal_fare(),true));
        txtTollFare.setText(support.formatAmount(invoice.getToll_fare(),true));
        txtWalletPayment.setText(support.formatAmount(invoice.getWallet_payment(),true));
        txtCardPayment.setText(support.formatAmount(invoice.getCard_payment(),true));
        txtCashPayment.setText(support.formatAmount(invoice.getCash_payment(),true));

        // Manage Rental Package view
        switch (invoice.getCategory_id()) {
            // Category "1" hides the rental block and labels the ride by ride type. Exactly
            // "Later" gives the scheduled-ride label, and any other value gives the normal-ride
            // label.
            case "1":
                linearRental.setVisibility(View.GONE);
                if (invoice.getRide_type().equals("Later"))
                    txtRideCategory.setText(getString(R.string.schedule_ride));
                else
                    txtRideCategory.setText(getString(R.string.normal_ride));
                break;
            case "3":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(getString(R.string.street_pickup));
                break;
            // Only category "2" shows the rental block, filling in the package name and the start
            // and end readings from the invoice.
            case "2":
                linearRental.setVisibility(View.VISIBLE);
                txtRideCategory.setText(getString(R.string.rental));
                txtPackageName.setText(invoice.getPackage_name());
                txtStartReading.setText(invoice.getStart_reading());
                txtEndReading.setText(invoice.getEnd_reading());
                break;
            case "4":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(getString(R.string.share_ride));
                break;
            // An unlisted category changes nothing. The rental block visibility and the category
            // label stay as the layout defines them.
            default:
                break;
        }

        // A rider id of "0" labels the person section as company, and any other id labels it as
        // passenger. A null id leaves the label as it was.
        if(invoice.getRider_id()!=null) {
            if (invoice.getRider_id().equals("0")) {
                txtLabelPassenger.setText(getString(R.string.company));

            } else {
                txtLabelPassenger.setText(getString(R.string.passenger));
            }
        }

        // Manage Payment View
        if (support.checkFareValid(invoice.getWallet_payment()))
            relativeWalletPayment.setVisibility(View.VISIBLE);
        else
            relativeWalletPayment.setVisibility(View.GONE);

        // The card row appears only when the card amount passes checkFareValid. In that case the
        // card number is also written into it.
        if (support.checkFareValid(invoice.getCard_payment())) {
            relativeCardPayment.setVisibility(View.VISIBLE);
            // Longer numbers are cut to their last four characters. For example,
            // "4111222233334444" has length 16, substring(12) gives "4444", and the text shown is
            // "(4444)". A number of four characters or fewer, such as "42", is shown whole as
            // "(42)".
            if (invoice.getCard_number().length() > 4)
                txtCardNumber.setText("(" + invoice.getCard_number().substring(invoice.getCard_number().length() - 4) + ")");
            else
                txtCardNumber.setText("(" + invoice.getCard_number() + ")");

        } else
            relativeCardPayment.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getExtra_km_fare()))
            relativeExtraKMFare.setVisibility(View.VISIBLE);
        else
            relativeExtraKMFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getExtra_min_fare()))
            relativeExtraMinFare.setVisibility(View.VISIBLE);
        else
            relativeExtraMinFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getDestination_change_fare()))
            relativeLocationChangeFare.setVisibility(View.VISIBLE);
        else
            relativeLocationChangeFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getCash_payment()))
            relativeCashPayment.setVisibility(View.VISIBLE);
        else
            relativeCashPayment.setVisibility(View.GONE);

        // Unlike the rows below, this row needs detailedFare to be false. With the current value
        // true, the surge row stays hidden even when a surge amount exists.
        if (support.checkFareValid(invoice.getSurge_fare())&& !detailedFare)
            relativeSurgeFare.setVisibility(View.VISIBLE);
        else
            relativeSurgeFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getTaxes()))
            relativeTaxFare.setVisibility(View.VISIBLE);
        else
            relativeTaxFare.setVisibility(View.GONE);

        // This row and the waiting, night and peak rows that follow appear only in detailed mode,
        // and only when their amount passes checkFareValid.
        if (support.checkFareValid(invoice.getTime_charges())&& detailedFare)
            relativeTimeCharge.setVisibility(View.VISIBLE);
        else
            relativeTimeCharge.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getWaiting_charges())&&detailedFare)
            relativeWaitingCharges.setVisibility(View.VISIBLE);
        else
            relativeWaitingCharges.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getNight_time_charge())&&detailedFare)
            relativeNightTimeCharges.setVisibility(View.VISIBLE);
        else
            relativeNightTimeCharges.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getPeak_time_charge())&&detailedFare)
            relativePeakTimeCharges.setVisibility(View.VISIBLE);
        else
            relativePeakTimeCharges.setVisibility(View.GONE);


        // Toll, tax and discount rows depend only on their amounts, so they do not change with
        // detailedFare.
        if (support.checkFareValid(invoice.getToll_fare()))
            relativeTollFare.setVisibility(View.VISIBLE);
        else
            relativeTollFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getDiscount()))
            linearDiscount.setVisibility(View.VISIBLE);
        else
            linearDiscount.setVisibility(View.GONE);

        // The booking-for block is hidden only when both the name and the number are empty
        // strings. If either one has text, the block is shown.
        if (invoice.getBooking_for_name().equals("") && invoice.getBooking_for_number().equals(""))
            linearBookingSomeone.setVisibility(View.GONE);
        else
            linearBookingSomeone.setVisibility(View.VISIBLE);

        // The wait time string is converted to an integer, and the row is shown only when the
        // result is positive. A zero wait time hides the row.
        if (support.convertToInteger(invoice.getWait_time()) > 0)
            relativeWaitingTime.setVisibility(View.VISIBLE);
        else
            relativeWaitingTime.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Taps are dispatched by view id. Back reuses onBackPressed, so it plays the same slide
        // animation.
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.relativeDownload:
                onReceiptClicked();
                break;
        }
    }

    public void onReceiptClicked() {
        // From Lollipop onward, the download waits for the permission result. Below Lollipop, the
        // file is fetched directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The request code sent here is the one onPermissionsGranted compares against, so both
            // must stay the same constant.
            super.requestAppPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Vars.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);

        } else {
            support.downloadFile(activity, invoice.getRide_id(), invoice.getBookingId());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Starts the download only for the storage request made in onReceiptClicked, passing the
        // same ride id and booking id as the direct path.
        if (requestCode == Vars.REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            support.downloadFile(activity, invoice.getRide_id(), invoice.getBookingId());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

}
