/*
 * Runs the rental booking screen as a chain of steps. The pickup point is reverse-geocoded into
 * city names, and those names fetch the rental packages. A tapped package fetches its vehicle
 * types, and the shown vehicle type fills the fare details and reveals the date, coupon, payment
 * and confirm steps. layoutControl and hideAllLayouts hide the later sections, so a new pickup or
 * reopening the package list sends the rider back through the chain. The fields hold the booking
 * in progress, which the confirm tap reads; it checks the chosen time against the server clock,
 * asks yes or no and then sends the create-ride request.
 */
package com.solrenia.passenger.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.solrenia.core.api_response.Result_Server_Time;
import com.solrenia.core.cosmocalendar.view.CalendarView;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.ApplyCouponActivity;
import com.solrenia.passenger.activity.ChooseLocationActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.adapter.CardListAdapter;
import com.solrenia.passenger.adapter.RentPackageAdapter;
import com.solrenia.passenger.adapter.RentalVehicleTypeListAdapter;
import com.solrenia.passenger.api_response.Res_Coupon_List;
import com.solrenia.passenger.api_response.Res_Rent_Package;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_Rent_Package;
import com.solrenia.passenger.api_response.rent_vehicle_type_list.Res_Rent_VehicleType;
import com.solrenia.passenger.api_response.rent_vehicle_type_list.Result_Rent_VehicleType;
import com.solrenia.passenger.design.TextThumbSeekBar;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.solrenia.passenger.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for every view wired in init. It relies on the
 * inherited support helper, the activity reference, the source_city_priority fields and
 * pick_Dialog.
 */
public class RentRidesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Vehicle types of the chosen package; each vehicle-type response replaces the list, and
     * vehicleTypePosition indexes into it.
     */
    ArrayList<Res_Rent_VehicleType> listVehicleType;
    RentalVehicleTypeListAdapter mVehicleAdapter;
    ImageView imgAppMenu;
    /**
     * Pickup sent in the create-ride request; it starts as the current location with a placeholder
     * address until the geocode response fills it.
     */
    PojoLocationPick pojoSource;
    /**
     * Same pickup as a LatLng; the rental requests and calculateETA read it, and
     * loadRentVehicleType uses it without a null check.
     */
    LatLng sourceLatLng = null;
    TextView txtAfterMinFare, txtAfterKMFare, txtAfterMinFareLabel, txtAfterKMFareLabel, txtBaseFare, txtBasePackage;
    /**
     * Distance and duration go back to "0" whenever a new pickup arrives; strCoupon holds the
     * coupon id, not its code, and stays "" when no coupon is applied.
     */
    String strSDDistance = "0", strSDDuration = "0", strCoupon = "";
    ViewPager pagerVehicleType;
    /**
     * Page index of the shown vehicle type; each vehicle-type load resets it to 0.
     */
    int vehicleTypePosition = 0;
    /**
     * Package tapped in the list; the create request reads this field at the moment Yes is tapped.
     */
    Res_Rent_Package selectedPackage = new Res_Rent_Package();
    View layoutComingSoon, layoutAddons, linearAddOn;
    private TextView txtPickupLocation, txtCardNumber, txtCoupon, txtRideDateSelect, txtRideTimeSelect;
    private TextView txtPackageName, txtRideCreateMessage;
    private Spinner spinnerPayment;
    private LinearLayout linearPayment, linearCoupon, linearRentCoupon, linearVehicleType, linearPackage,
            linearRideDate, linearBookingSomeone;
    private RelativeLayout relativeProgress, relativeRentCalender, relativeConfirm;
    private RecyclerView recyclerPackage;
    private TextView txtBookingName;
    private ImageView imgClearContact;
    private TextView txtWalletBalance;
    /**
     * strPaymentMethod holds a code: "1" for spinner position 0, "3" for position 1 (wallet) and
     * "2" for position 2 (card). strRideCategory and strEstimatedFare are set once a vehicle type
     * is shown.
     */
    private String strSourceCity = "", strRideCategory = "", strEstimatedFare = "", strPaymentMethod = "";
    /**
     * Card id sent with the ride; it stays "0" until a card is tapped in the card list.
     */
    private String strSelectedCardId = "0";
    /**
     * Package id and city (below) come from the tapped package and are the inputs of the
     * vehicle-type request.
     */
    private String strPackageId = "";
    private String strCityName = "";
    private String selectedVehicleType = "";
    /**
     * Built as the rental id plus ",rental", for example "7,rental".
     */
    private String strTripInfo = "";
    /**
     * Committed pickup date as yyyy-MM-dd and time as a 24-hour string; they are joined and parsed
     * as yyyy-MM-dd HH:mm:ss.
     */
    private String selectedRideDate = "", selectedRideTime = "";
    /**
     * Booked-for contact; both empty means the ride is for the rider, which the label shows as
     * "Personal".
     */
    private String strRideBookingForName = "", strRideBookingForNumber = "";

    /**
     * Pending choice inside the date dialog; it is copied into selectedRideDate and
     * selectedRideTime only when the dialog confirms a time not in the past.
     */
    private String selectedRideLaterLocalDate = "", selectedRideLaterLocalTime = "";
    ArrayList<Res_Rent_Package> listRentPackage = new ArrayList<>();
    /**
     * Labels for the payment spinner; the selected position, not the label text, decides the
     * payment code.
     */
    List<String> listPayment = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rent_ride, container, false);

        listVehicleType = new ArrayList<>();
        // Payment labels come from the support helper and must be loaded before the spinner
        // adapter is built from them.
        listPayment = support.getPaymentMethod();
        listRentPackage = new ArrayList<>();

        init(v);

        // With rental switched off, only the coming-soon layout shows, and no geocode, package
        // request or spinner setup happens.
        if (App_Setting.rental_enable.equals("false")) {
            layoutComingSoon.setVisibility(View.VISIBLE);
        } else {
            // Cleared so a city left from an earlier lookup cannot feed the package request before
            // the geocode response fills them again.
            source_city_priority_1 = "";
            source_city_priority_2 = "";
            source_city_priority_3 = "";

            // Default to the current location
            sourceLatLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
            // The address here is a placeholder that doGetAddress, with tag "source", replaces
            // with the first geocode result. Missing coordinates default to "0.0" here, while
            // sourceLatLng is built from the raw prefs.
            pojoSource = new PojoLocationPick("Current Locations", "Fetching address", support.getPrefDefault(activity, "Pref_Current_Latitude", "0.0"), support.getPrefDefault(activity, "Pref_Current_Longitude", "0.0"), "0");

            doGetAddress(sourceLatLng, "source");
            // Shown only until the geocode response writes the real address into the label.
            txtPickupLocation.setText("Current Location");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item_4, listPayment);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPayment.setAdapter(dataAdapter);
            spinnerPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // Maps spinner position to payment code; position 1 gives "3" and position 2
                    // gives "2", so the codes do not follow list order. Any position above 2 keeps
                    // the previous code.
                    if (i == 0) {
                        strPaymentMethod = "1";
                    } else if (i == 1) {
                        strPaymentMethod = "3";
                    } else if (i == 2) {
                        strPaymentMethod = "2";
                    }
                    // Runs on every selection, so choosing the card position opens the card list
                    // at once.
                    validateRidePaymentMethod();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        return v;
    }

    /**
     * Looks up every view and routes its taps to onClick, then sets the default date and time. It
     * must run before any other method touches a view field.
     */
    public void init(View v) {

        imgAppMenu = v.findViewById(R.id.imgAppMenu);
        txtPickupLocation = v.findViewById(R.id.txtPickupLocation);
        relativeRentCalender = v.findViewById(R.id.relativeRentCalender);
        relativeConfirm = v.findViewById(R.id.relativeConfirm);
        spinnerPayment = v.findViewById(R.id.spinnerPayment);
        layoutComingSoon = v.findViewById(R.id.layoutComingSoon);
        relativeProgress = v.findViewById(R.id.relativeProgress);
        layoutAddons = v.findViewById(R.id.layoutAddons);
        linearAddOn = v.findViewById(R.id.linearAddOn);
        linearBookingSomeone = v.findViewById(R.id.linearBookingSomeone);
        txtBookingName = v.findViewById(R.id.txtBookingName);
        imgClearContact = v.findViewById(R.id.imgClearContact);

        linearCoupon = v.findViewById(R.id.linearCoupon);
        linearPackage = v.findViewById(R.id.linearPackage);
        linearVehicleType = v.findViewById(R.id.linearVehicleType);
        linearRideDate = v.findViewById(R.id.linearRideDate);
        linearRentCoupon = v.findViewById(R.id.linearRentCoupon);
        linearPayment = v.findViewById(R.id.linearPayment);
        linearBookingSomeone = v.findViewById(R.id.linearBookingSomeone);

        txtPackageName = v.findViewById(R.id.txtPackageName);
        txtRideCreateMessage = v.findViewById(R.id.txtRideCreateMessage);
        txtBasePackage = v.findViewById(R.id.txtBasePackage);
        txtBaseFare = v.findViewById(R.id.txtBaseFare);
        txtAfterKMFareLabel = v.findViewById(R.id.txtAfterKMFareLabel);
        txtAfterKMFare = v.findViewById(R.id.txtAfterKMFare);
        txtAfterMinFareLabel = v.findViewById(R.id.txtAfterMinFareLabel);
        txtAfterMinFare = v.findViewById(R.id.txtAfterMinFare);
        txtWalletBalance = v.findViewById(R.id.txtWalletBalance);
        txtCardNumber = v.findViewById(R.id.txtCardNumber);
        txtCoupon = v.findViewById(R.id.txtCoupon);
        txtRideDateSelect = v.findViewById(R.id.txtRideDateSelect);
        txtRideTimeSelect = v.findViewById(R.id.txtRideTimeSelect);

        pagerVehicleType = v.findViewById(R.id.pagerVehicleType);
        recyclerPackage = v.findViewById(R.id.recyclerPackage);

        linearBookingSomeone.setOnClickListener(this);
        imgClearContact.setOnClickListener(this);
        imgAppMenu.setOnClickListener(this);
        txtPickupLocation.setOnClickListener(this);
        relativeRentCalender.setOnClickListener(this);
        linearCoupon.setOnClickListener(this);
        linearPackage.setOnClickListener(this);
        linearVehicleType.setOnClickListener(this);
        relativeConfirm.setOnClickListener(this);

        txtCardNumber.setOnClickListener(this);


        // Default date comes from getRentRideDefaultDate as yyyy-MM-dd; the default time comes
        // from getRentRideDefaultTime with ride_rent_minute_duration as the slot length, the same
        // slot scheme the date dialog's seek bar uses.
        selectedRideDate = support.formatDateFromDate(getRentRideDefaultDate().getCalendar().getTime(), "yyyy-MM-dd");
        selectedRideTime = support.minToTime24HourFormat(getRentRideDefaultTime(), App_Setting.ride_rent_minute_duration);

        // A midnight time is appended so the date-time formatter can parse the date string.
        txtRideDateSelect.setText(support.formatDateTimeFromString(selectedRideDate + "  00:00:00", "EEE, MMM dd yyyy", ""));
        txtRideTimeSelect.setText(activity.getResources().getString(R.string.pickup_time_hyphen) + " " + support.formatTimeFromString(selectedRideTime, "hh:mm a", ""));

        // Loading Progress
        relativeProgress.setVisibility(View.GONE);

        // The loading animation style comes from the host activity's "indicator" extra.
        String strIndicator = activity.getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avLoadingIndicatorView = v.findViewById(R.id.aviRentalProgress);
        avLoadingIndicatorView.setIndicator(strIndicator);
        avLoadingIndicatorView.show();

        // The add-on section starts hidden.
        layoutAddons.setVisibility(View.GONE);
    }

    /**
     * Both extra views are hidden first, and only the one for the current code is shown again.
     * Code "1" or an empty code shows neither.
     */
    public void validateRidePaymentMethod() {
        txtWalletBalance.setVisibility(View.GONE);
        txtCardNumber.setVisibility(View.GONE);
        switch (strPaymentMethod) {
            case "1":
                break;
            case "2":
                // The card list opens before the number label is revealed; the label keeps its old
                // text until a card is tapped.
                showCardListPopup();
                txtCardNumber.setVisibility(View.VISIBLE);
                break;
            case "3":
                txtWalletBalance.setVisibility(View.VISIBLE);
                // The balance comes from the cached user info in Vars, not from a fresh request.
                txtWalletBalance.setText(activity.getResources().getString(R.string.wallet_balance) + " " + support.formatAmount(Vars.staUserInfo.getWallet_amount(), true));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches one startActivityForResult in onClick: 1109 for the pickup
        // chooser, 1111 for the coupon list and 1112 for the contact picker. Results that are not
        // RESULT_OK are ignored.
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 1109) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("places")) {
                    // A new pickup invalidates distance and duration, so both go back to "0"
                    // before the location is applied.
                    strSDDistance = "0";
                    strSDDuration = "0";
                    updateReceivedLocation((PojoLocationPick) extras.getSerializable("places"), extras.getString("type"));
                }
            }
        }

        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();

                if (extras != null && extras.containsKey("coupon")) {
                    Res_Coupon_List coupon = (Res_Coupon_List) extras.getSerializable("coupon");
                    // The id is kept for the request, while the label shows the human-readable
                    // coupon code.
                    strCoupon = coupon.getId();
                    txtCoupon.setText(coupon.getCode());
                }
            }
        }

        if (requestCode == 1112) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // The picker returns a contact URI; its first row gives the name, the id and
                // whether the contact has a phone.
                Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                String contactName = "";
                String contactNumber = "";
                String contactId = "";
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // Only contacts flagged with a phone number are used; otherwise the booked-for
                    // fields keep their earlier values.
                    if (Integer.valueOf(hasPhone) == 1) {
                        Cursor phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                        // Each phone row overwrites the name and number, so a contact with several
                        // numbers ends with the last row returned.
                        while (phones.moveToNext()) {
                            contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            txtBookingName.setText(contactName + " (" + contactNumber + ")");
                            strRideBookingForName = contactName;
                            strRideBookingForNumber = contactNumber;
                            imgClearContact.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearCoupon:
                Intent couponIntent = new Intent(activity, ApplyCouponActivity.class);
                // The coupon screen opens with type "drop" and answers on request 1111.
                couponIntent.putExtra("type", "drop");
                startActivityForResult(couponIntent, 1111);
                break;
            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;
            case R.id.txtPickupLocation:
                Intent intent = new Intent(activity, ChooseLocationActivity.class);
                intent.putExtra("type", "source");
                startActivityForResult(intent, 1109);
                break;
            case R.id.relativeRentCalender:
                showRideRentCalendar();
                break;
            case R.id.linearPackage:
                // Reopening the package step hides the chosen name and shows the list again;
                // layoutControl also hides every later step until a package is tapped.
                txtPackageName.setVisibility(View.GONE);
                layoutControl("package");
                break;
            case R.id.relativeConfirm:
                // Sends the current field values into the time check; the ride is created only
                // after that check passes and Yes is tapped.
                getRetro_ValidateRentRideTime(support.buildAccessToken(activity), pojoSource, strPaymentMethod, selectedRideDate, selectedRideTime, strCoupon, selectedVehicleType, strRideCategory, strTripInfo, "Rental", strEstimatedFare);
                break;
            case R.id.txtCardNumber:
                showCardListPopup();
                break;
            case R.id.linearBookingSomeone:
                // Without READ_CONTACTS the tap only asks for it; onPermissionsGranted does
                // nothing, so the picker opens on a later tap.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_CONTACTS}, Vars.REQUEST_READ_CONTACT);
                } else {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, 1112);
                }
                break;
            case R.id.imgClearContact:
                // Returns the booking to the rider and clears the booked-for name and number.
                txtBookingName.setText("Personal");
                imgClearContact.setVisibility(View.GONE);
                strRideBookingForName = "";
                strRideBookingForNumber = "";
                break;
            default:
                break;

        }
    }

    /**
     * Hides every step section and the confirm button; recyclerPackage and txtPackageName are left
     * alone, and layoutControl sets them.
     */
    private void hideAllLayouts() {
        linearPackage.setVisibility(View.GONE);
        linearVehicleType.setVisibility(View.GONE);
        linearRideDate.setVisibility(View.GONE);
        linearRentCoupon.setVisibility(View.GONE);
        linearPayment.setVisibility(View.GONE);
        linearBookingSomeone.setVisibility(View.GONE);
        relativeConfirm.setVisibility(View.GONE);
    }

    private void updateReceivedLocation(PojoLocationPick place, String type) {
        // Only "source" results are applied; any other type is ignored.
        if (type.equals("source")) {
            pojoSource = place;
            txtPickupLocation.setText(place.getStrAddress());
            sourceLatLng = support.formatLatLngFromString(place.getStrLat() + "," + place.getStrLng());


            source_city_priority_1 = "";
            source_city_priority_2 = "";
            source_city_priority_3 = "";

            hideAllLayouts();
            // Tag "category" makes doGetAddress refresh the city names and packages without
            // replacing the address the chooser returned.
            doGetAddress(sourceLatLng, "category");
        }
    }

    private void callRentPackageAPI() {
        // Without coordinates, "0.0" is sent for both.
        String strSourceLat = "0.0", strSourceLng = "0.0";

        if (sourceLatLng != null) {
            strSourceLat = sourceLatLng.latitude + "";
            strSourceLng = sourceLatLng.longitude + "";
        }

        // Skipped when the first two city names are both empty. After doGetAddress this happens
        // only when the geocode response had no results, since any result leaves a fallback in the
        // first name.
        if (!source_city_priority_1.equals("") || !source_city_priority_2.equals("")) {
            getRetro_AccessRentPackage(support.buildAccessToken(activity), source_city_priority_1, source_city_priority_2, strSourceLat, strSourceLng);
        }
    }

    private void callRentVehicleTypeAPI() {
        // Needs strCityName and strPackageId from a tapped package; only the package click calls
        // this.
        String strSourceLat = "0.0", strSourceLng = "0.0";

        if (sourceLatLng != null) {
            strSourceLat = sourceLatLng.latitude + "";
            strSourceLng = sourceLatLng.longitude + "";
        }

        getRetro_AccessRentVehicleType(support.buildAccessToken(activity), strCityName, strSourceLat, strSourceLng, strPackageId);
    }

    /*Select Ride Later Date & Time*/
    private void showRideRentCalendar() {
        // Each call ends with a fresh dialog. A showing dialog is dismissed and the next pass
        // finds it not showing, drops it and rebuilds it. pick_Dialog is shared with the card
        // list, so opening one closes the other.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setCanceledOnTouchOutside(true);
            pick_Dialog.setContentView(R.layout.pop_single_date_time_picker);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtError = pick_Dialog.findViewById(R.id.txtError);
            TextView txtDate = pick_Dialog.findViewById(R.id.txtDate);
            TextView txtTime = pick_Dialog.findViewById(R.id.txtTime);
            CalendarView calendarView = pick_Dialog.findViewById(R.id.calendar_view);
            TextThumbSeekBar seekBarTime = pick_Dialog.findViewById(R.id.seekbar1);
            RelativeLayout relativeConfirm = pick_Dialog.findViewById(R.id.relativeConfirm);


            calendarView.setCalendarOrientation(0); // horizontal
            calendarView.setSelectionType(0); // single date
            calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
            calendarView.setWeekDayTitleTextColor(R.color.colorBlack);
            calendarView.setDayTextColor(activity.getResources().getColor(R.color.cal_text_color));
            calendarView.setSelectedDayTextColor(activity.getResources().getColor(R.color.cal_text_selected_color));
            // Each date tap stores the pending local date and shows it; a midnight time is added
            // only so the formatter can parse it.
            calendarView.setOnDateSelectedListener(date -> {
                String strDate = formatSelectedDate(date) + "  00:00:00";

                selectedRideLaterLocalDate = formatSelectedDate(date);

                txtDate.setText(activity.getResources().getString(R.string.date_colon)
                        + " " + support.formatDateTimeFromString(strDate,
                        "EEE, MMM dd yyyy", ""));
            });
            calendarView.setOnDateRangeSelectedListener((startDate, endDate) -> {

            });

            // The default day is both preselected and the earliest enabled day, so earlier days
            // cannot be picked.
            calendarView.setSelectedSingleDate(getRideLaterDefaultDateinDay());
            calendarView.setBeforeDisableDate(getRideLaterDefaultDateinDay());


            // Slots in a day minus one, because progress starts at 0; with 15-minute slots,
            // (60/15)*24-1 = 95, giving slots 0 to 95. The slot length must be positive, or the
            // division throws.
            int max = ((60 / App_Setting.ride_rent_minute_duration) * 24) - 1;
            seekBarTime.setDuration(App_Setting.ride_rent_minute_duration);
            seekBarTime.setMax(max);

            seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label and the pending time both come from the slot index and slot
                    // length, in 12-hour and 24-hour form.
                    txtTime.setText(activity.getResources().getString(R.string.pickup_time_hyphen) + " " + support.minToTime12HourFormat(progress, App_Setting.ride_rent_minute_duration));
                    selectedRideLaterLocalTime = support.minToTime24HourFormat(progress, App_Setting.ride_rent_minute_duration);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {


                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The progress is set after the listener is attached, so the time label and
            // selectedRideLaterLocalTime come from the default slot; the bar moves from the last
            // slot first, as a bar already at the default slot (0 near midnight) reports nothing.
            seekBarTime.setProgress(seekBarTime.getMax());
            seekBarTime.setProgress(getRentRideDefaultTime());

            // Compares the pending date and time with the device clock; a past time shows the
            // error and vibrates, and the dialog stays open.
            relativeConfirm.setOnClickListener(v -> {
                txtError.setVisibility(View.GONE);
                String strSelectedRideLaterTime = selectedRideLaterLocalDate + " " + selectedRideLaterLocalTime;
                Calendar calendar = Calendar.getInstance();
                Date dateSelected = support.formatDateFromString(strSelectedRideLaterTime, "yyyy-MM-dd HH:mm:ss");

                if (dateSelected.before(calendar.getTime())) {
                    txtError.setVisibility(View.VISIBLE);
                    support.vibrate(activity);
                } else {
                    // Only this branch changes the committed date and time, so closing the dialog
                    // any other way keeps the earlier choice.
                    selectedRideDate = selectedRideLaterLocalDate;
                    selectedRideTime = selectedRideLaterLocalTime;

                    txtRideDateSelect.setText(support.formatDateTimeFromString(selectedRideDate + " 00:00:00", "EEE, MMM dd yyyy", ""));
                    txtRideTimeSelect.setText(activity.getResources().getString(R.string.pickup_time_hyphen) + " " + support.formatTimeFromString(selectedRideTime, "hh:mm a", ""));

                    pick_Dialog.dismiss();
                }
            });
            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showRideRentCalendar();
            } else {
                // A dialog that is not showing is dropped so the next pass builds new views and
                // listeners.
                pick_Dialog = null;
                showRideRentCalendar();
            }
        }

    }

    /*  Select Card List  */
    public void showCardListPopup() {
        // Uses the same rebuild-on-every-call pattern and shared pick_Dialog as the date dialog,
        // so opening the card list closes the date dialog.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_select_card);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            RecyclerView recyclerCardList = pick_Dialog.findViewById(R.id.recyclerCardList);
            ImageView imgAddCard = pick_Dialog.findViewById(R.id.imgAddCard);

            CardListAdapter adapter = new CardListAdapter(activity, Vars.staUserInfo.getCard_info(), false, new CardListAdapter.OnCardClick() {
                @Override
                public void onClickCard(int position) {
                    // Stores the card id for the request and shows the formatted number with the
                    // card name, both read from the same card_info index.
                    strSelectedCardId = Vars.staUserInfo.getCard_info().get(position).getCard_id();
                    txtCardNumber.setText(SingleTonSupport.formatCardNumber(Vars.staUserInfo.getCard_info().get(position).getCard_no()) + " (" + Vars.staUserInfo.getCard_info().get(position).getCard_name() + ")");
                    pick_Dialog.dismiss();
                }

                @Override
                public void onClickDeleteCard(int position) {

                }
            });

            recyclerCardList.setLayoutManager(new LinearLayoutManager(activity));
            recyclerCardList.setItemAnimator(new DefaultItemAnimator());
            recyclerCardList.setAdapter(adapter);

            imgAddCard.setOnClickListener(v -> {
            });
            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showCardListPopup();
            } else {
                pick_Dialog = null;
                showCardListPopup();
            }
        }
    }


    /*Access Rental*/
    private void getRetro_AccessRentPackage(String accessToken, String city_priority_1, String city_priority_2,
                                            String strSourceLat, String strSourceLng) {

        // The progress overlay stays up until a response parses to a non-null object.
        relativeProgress.setVisibility(View.VISIBLE);

        String strDBString = support.buildDBString(activity);

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRentPackage(strDBString, accessToken, city_priority_1, city_priority_2, strSourceLat, strSourceLng), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseBody) {
                Result_Rent_Package CWOResponse = support.onPojoBuilder(responseBody, Result_Rent_Package.class);


                // A null parse skips everything, so the overlay stays visible and no package list
                // loads.
                if (CWOResponse != null) {

                    // Any status other than "true" gives an empty list, which still loads as an
                    // empty package step.
                    if (CWOResponse.getStatus().equals("true")) {
                        listRentPackage = CWOResponse.getData();
                    } else {
                        listRentPackage = new ArrayList<>();
                    }

                    relativeProgress.setVisibility(View.GONE);

                    // Rebuilds the package step and its adapter from the new list.
                    loadRentPackage();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure repeats the request; API_Calls waits 5 s first and stops after five
                // failures in a row.
                getRetro_AccessRentPackage(accessToken, city_priority_1, city_priority_2, strSourceLat, strSourceLng);
            }
        });

    }

    private void getRetro_AccessRentVehicleType(String accessToken, String strCity_1, String strSourceLat,
                                                String strSourceLng, String strPackageID) {

        // Same overlay rule as the package request: it hides only after a non-null parsed
        // response.
        relativeProgress.setVisibility(View.VISIBLE);

        String strDBString = support.buildDBString(activity);

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRentalVehicleType(strDBString, accessToken, strCity_1, strSourceLat, strSourceLng, strPackageID), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseBody) {
                Result_Rent_VehicleType CWOResponse = support.onPojoBuilder(responseBody, Result_Rent_VehicleType.class);


                if (CWOResponse != null) {

                    // A status other than "true" gives an empty list; loadRentVehicleType then
                    // shows no pages and keeps confirm hidden.
                    if (CWOResponse.getStatus().equals("true")) {
                        listVehicleType = CWOResponse.getData();
                    } else {
                        listVehicleType = new ArrayList<>();
                    }

                    relativeProgress.setVisibility(View.GONE);

                    loadRentVehicleType();
                }
            }

            @Override
            public void onFailure(String message) {
                // Retries with the same city, coordinates and package id.
                getRetro_AccessRentVehicleType(accessToken, strCity_1, strSourceLat, strSourceLng, strPackageID);
            }
        });

    }


    private void getRetro_ValidateRentRideTime(String accessToken, PojoLocationPick pojoSource,
                                               String strPaymentMethod, String strRideDate, String strRideTime,
                                               String strCoupon, String strVehicleType, String strRideCategory, String strTripInfo, String strRideType, String strEstimatedFare) {

        String strRideLaterTime = strRideDate + " " + strRideTime;
        // The chosen local time is converted to UTC so it can be compared with the server time.
        String strUTCRideLaterTime = support.convertLocalToUTC(strRideLaterTime, "yyyy-MM-dd HH:mm:ss", "");

        String strDBString = support.buildDBString(activity);

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessServerDateTime(strDBString), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseBody) {
                try {
                    Result_Server_Time CWOResponse = support.onPojoBuilder(responseBody, Result_Server_Time.class);

                    if (CWOResponse != null) {
                        // A null parse leaves the previous Vars.ServerCurrentTime, so the check
                        // runs against the last known server time.
                        Vars.ServerCurrentTime = CWOResponse.getData().getDatetime();
                    }

                    // validateRentTime decides from the server time and the UTC ride time; false
                    // shows the choose-a-different-time alert and creates nothing.
                    if (support.validateRentTime(Vars.ServerCurrentTime, strUTCRideLaterTime)) {
                        CustomActionWindow.showDoubleButtonWindow(activity, activity.getResources().getString(R.string.are_you_sure_to_request_ride)
                                , activity.getResources().getString(R.string.yes),
                                activity.getResources().getString(R.string.no), new CustomActionWindow.OnActionResult() {
                                    @Override
                                    public void onClickYes() {
                                        // Yes passes the selectedPackage field as it is at that
                                        // moment, not as it was when confirm was tapped.
                                        getRetro_CreateRentalRide(accessToken, pojoSource, strPaymentMethod, strRideDate,
                                                strRideTime, strCoupon, strVehicleType, strRideCategory, strTripInfo, strRideType, strEstimatedFare, selectedPackage);
                                    }

                                    @Override
                                    public void onClickNo() {

                                    }
                                });
                    } else {
                        support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_time));
                    }
                } catch (Exception e) {
                    // Any exception while parsing or checking shows the generic error instead of
                    // the yes or no prompt.
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.error_message));
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure repeats the whole check with the same arguments, which recomputes the
                // UTC time.
                getRetro_ValidateRentRideTime(accessToken, pojoSource, strPaymentMethod, strRideDate,
                        strRideTime, strCoupon, strVehicleType, strRideCategory, strTripInfo, strRideType, strEstimatedFare);
            }
        });
    }

    /*Create Ride API Calls*/
    private void getRetro_CreateRentalRide(String accessToken, PojoLocationPick pojoSource,
                                           String strPaymentMethod, String strRideDate, String strRideTime,
                                           String strCoupon, String strVehicleType, String strRideCategory, String strTripInfo, String strRideType, String strEstimatedFare, Res_Rent_Package selectedPackage) {


        // The pickup is sent both as the source and as the pickup coordinates; the drop fields go
        // empty, the driver id "0", and the booking and booked-for id empty. The booked-for name
        // and number are read from fields, not parameters.
        String strAddress = pojoSource.getStrAddress();
        String strLat = pojoSource.getStrLat();
        String strLng = pojoSource.getStrLng();
        String strBooking = "";

        String strDriverID = "0";

        String source_pickup_lat = strLat;
        String source_pickup_lng = strLng;

        // Recomputed in the same format the time check used, so the created ride carries the
        // checked UTC time.
        String strRideDateTimeUTC = support.convertLocalToUTC(strRideDate + " " + strRideTime, "yyyy-MM-dd HH:mm:ss", "");

        String strBookingForID = "";

        String strDBString = support.buildDBString(activity);

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCreateRide(strDBString,
                accessToken, Vars.staUserInfo.getId(), strDriverID, strSourceCity, strBooking, strAddress, strLat, strLng, "",
                "", "", "", source_pickup_lat, source_pickup_lng, strPaymentMethod,
                strSelectedCardId, strCoupon, strRideDateTimeUTC, strVehicleType, strRideCategory, strTripInfo, strRideType,
                selectedPackage.getId(), selectedPackage.getPackage_name(), selectedPackage.getTravel_distance(),
                selectedPackage.getTravel_hrs(), strEstimatedFare, Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCountry(), strBookingForID, strRideBookingForName, strRideBookingForNumber), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseBody) {
                Result_Common CWOResponse = support.onPojoBuilder(responseBody, Result_Common.class);

                if (CWOResponse != null) {

                    // Status "true" shows the confirmation; anything else shows the server's
                    // message.
                    if (CWOResponse.getStatus().equals("true")) {

                        showRideRentalConfirmationAlert();

                    } else {
                        support.showAlertWithOutTitle(activity, CWOResponse.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(String message) {
                // Not sent again by itself: the server may have stored the rental already, so the
                // rider sees the failure and confirms again by hand.
                BaseActivity.hideProgress(activity);
                support.showAlertWithOutTitle(activity, activity.getString(R.string.error_message));
            }
        });

    }

    /**
     * OK moves the host to the map screen; the cast requires HomeActivity.
     */
    public void showRideRentalConfirmationAlert() {
        CustomActionWindow.showSingleButtonWindow(activity, activity.getResources().getString(R.string.rental_ride_create_confirmation)
                , activity.getResources().getString(R.string.ok), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        ((HomeActivity) activity).MoveToMapScreen("0", 0);
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }

    public void loadRentPackage() {
        // Shows the package step with its list before the adapter is rebound.
        layoutControl("package");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerPackage.setLayoutManager(mLayoutManager);
        recyclerPackage.setItemAnimator(new DefaultItemAnimator());

        // A tap records the package, its id and its city, collapses the list into the name label
        // and starts the vehicle-type request.
        RentPackageAdapter rentPackageAdapter = new RentPackageAdapter(activity, listRentPackage, position -> {
            selectedPackage = listRentPackage.get(position);
            txtPackageName.setText(listRentPackage.get(position).getPackage_name());
            strPackageId = listRentPackage.get(position).getId();
            strCityName = listRentPackage.get(position).getCity_name();
            recyclerPackage.setVisibility(View.GONE);
            txtPackageName.setVisibility(View.VISIBLE);

            callRentVehicleTypeAPI();
        });
        recyclerPackage.setAdapter(rentPackageAdapter);

    }

    private void loadRentVehicleType() {
        // Shows the package and vehicle sections; confirm stays hidden until
        // updateVehicleTypeSelected runs.
        layoutControl("vehicle_type");
        vehicleTypePosition = 0;

        // Shortest ETA among nearby cabs for each vehicle type
        for (int i = 0; i < listVehicleType.size(); i++) {
            // ETA 0 means no value yet, so the first cab sets it and later cabs replace it only
            // when smaller; cabs at 7, 4 and 9 give 4. A type with no nearby cabs keeps "0".
            int ETA = 0;

            for (int j = 0; j < listVehicleType.get(i).getNear_by_cabs().size(); j++) {
                double lat = support.convertToDouble(listVehicleType.get(i).getNear_by_cabs().get(j).getLat());
                double lng = support.convertToDouble(listVehicleType.get(i).getNear_by_cabs().get(j).getLng());
                // sourceLatLng must be set here, or this dereference throws.
                int mETA = calculateETA(sourceLatLng.latitude, sourceLatLng.longitude, lat, lng);

                if (ETA == 0 || ETA > mETA) {
                    ETA = mETA;
                }
            }
            listVehicleType.get(i).setEta(ETA + "");
        }
        // A new adapter is built on every load from the ETA-filled list.
        mVehicleAdapter = new RentalVehicleTypeListAdapter(activity, listVehicleType);
        pagerVehicleType.setAdapter(mVehicleAdapter);


        // Converts 10 dp to pixels for the screen density, for example 20 px at density 2.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        pagerVehicleType.setPageMargin(margin);

        pagerVehicleType.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a change of page refreshes the details and request fields.
                if (vehicleTypePosition != position) {
                    vehicleTypePosition = position;
                    updateVehicleTypeSelected();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only logs the scroll state.
                BaseSupport.Logger("i", state + "");
            }
        });

        // The first page is shown without an onPageSelected call, so this fills the fare details
        // for position 0 directly. With no vehicle types the confirm step stays hidden.
        if (listVehicleType.size() > 0)
            updateVehicleTypeSelected();
    }

    /**
     * vehicleTypePosition must be a valid index, so listVehicleType must not be empty here.
     */
    public void updateVehicleTypeSelected() {
        // Copies the request fields from the shown type: city, car type, trip info, category and
        // fare.
        strSourceCity = listVehicleType.get(vehicleTypePosition).getCity_name();
        selectedVehicleType = listVehicleType.get(vehicleTypePosition).getCar_type();
        strTripInfo = listVehicleType.get(vehicleTypePosition).getRental_id() + ",rental";
        // Category "2" is the value this screen sends for every rental.
        strRideCategory = "2";
        // The base fare is sent as the estimated fare.
        strEstimatedFare = listVehicleType.get(vehicleTypePosition).getBase_fare();


        /*  Update Fare Details */
        String strBasicPackage = getString(R.string.basic_package).replace("XXXX", listVehicleType.get(vehicleTypePosition).getPackage_name());
        // The "XXXX" placeholder in each string resource is replaced with the package name,
        // minimum distance or minimum time.
        String strFareKM = getString(R.string.extra_per_km_fare).replace("XXXX", listVehicleType.get(vehicleTypePosition).getMinimum_distance());
        String strFareMin = getString(R.string.extra_per_min_fare).replace("XXXX", listVehicleType.get(vehicleTypePosition).getMinimum_time());

        txtBasePackage.setText(strBasicPackage);
        txtBaseFare.setText(support.formatAmount(listVehicleType.get(vehicleTypePosition).getBase_fare() + "", true));
        txtAfterKMFareLabel.setText(strFareKM);
        txtAfterMinFareLabel.setText(strFareMin);
        txtAfterKMFare.setText(support.formatAmount(listVehicleType.get(vehicleTypePosition).getCost_per_distance() + "", true));
        txtAfterMinFare.setText(support.formatAmount(listVehicleType.get(vehicleTypePosition).getRide_cost_per_minute() + "", true));

        // From API 24 the flagged fromHtml is used; older versions fall back to the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtRideCreateMessage.setText(Html.fromHtml(listVehicleType.get(vehicleTypePosition).getMessage(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtRideCreateMessage.setText(Html.fromHtml(listVehicleType.get(vehicleTypePosition).getMessage()));
        }

        // Reveals the remaining steps; confirm becomes visible only here, after a vehicle type is
        // shown.
        linearVehicleType.setVisibility(View.VISIBLE);
        linearRideDate.setVisibility(View.VISIBLE);
        linearRentCoupon.setVisibility(View.VISIBLE);
        linearPayment.setVisibility(View.VISIBLE);
        relativeConfirm.setVisibility(View.VISIBLE);

        // The booking-for-someone row shows only when that setting is "true".
        if (App_Setting.book_for_someone.equals("true")) {
            linearBookingSomeone.setVisibility(View.VISIBLE);
        } else {
            linearBookingSomeone.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse-geocodes a point, optionally writes its address, derives three city names and then
     * requests the packages.
     */
    private void doGetAddress(LatLng point, String strTag) {

        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getGeocode(point.latitude + "," + point
                .longitude, App_Setting.api_key), false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object responseBody) {
                String strResponse = new Gson().toJson(responseBody);
                try {

                    // Cleared before parsing so no name from an earlier lookup survives.
                    source_city_priority_1 = "";
                    source_city_priority_2 = "";
                    source_city_priority_3 = "";

                    JSONObject jsonObj = new JSONObject(strResponse);

                    JSONArray Results = (JSONArray) jsonObj.get("results");


                    // Only the "source" tag writes the address; a missing first result gives
                    // "Undefined Address".
                    if (strTag.equals("source")) {
                        try {
                            pojoSource.setStrAddress(((JSONArray) jsonObj.get("results")).getJSONObject(0).getString("formatted_address"));
                        } catch (Exception ignored) {
                            pojoSource.setStrAddress("Undefined Address");
                        }
                        txtPickupLocation.setText(pojoSource.getStrAddress());
                    }

                    // Walks every result and component, giving each priority the first name of its
                    // type: level-2 area first, locality second, level-1 area third.
                    for (int i = 0; i < Results.length(); i++) {
                        JSONArray address = Results.getJSONObject(i).getJSONArray("address_components");

                        for (int j = 0; j < address.length(); j++) {
                            String state = address.getJSONObject(j).getString("long_name");
                            JSONArray type = address.getJSONObject(j).getJSONArray("types");
                            for (int h = 0; h < type.length(); h++) {
                                if (type.get(h).equals("administrative_area_level_2") && source_city_priority_1.equals("")) {
                                    source_city_priority_1 = state;
                                } else if (type.get(h).equals("locality") && source_city_priority_2.equals("")) {
                                    source_city_priority_2 = state;
                                } else if (type.get(h).equals("administrative_area_level_1") && source_city_priority_3.equals("")) {
                                    source_city_priority_3 = state;
                                }

                                // Stops scanning this component's types once the first two names
                                // are set; the outer loops continue.
                                if (!source_city_priority_1.equals("") && !source_city_priority_2.equals("")) {
                                    break;
                                }
                            }
                        }

                        // After each result, if neither a level-2 area nor a locality was found,
                        // the level-1 name becomes the first priority, and "All City" if that is
                        // empty too. The first priority is filled only while empty, so later
                        // results cannot change it.
                        if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
                            source_city_priority_1 = source_city_priority_3;
                        }

                        if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
                            source_city_priority_1 = "All City";
                        }
                    }

                    // The package request follows only a parsed response; a parse exception is
                    // swallowed with no request, and a failed geocode call does nothing.
                    callRentPackageAPI();

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });

    }

    public void layoutControl(String type) {
        // Every section is hidden first, then only the given step's sections are shown; an unknown
        // type leaves all of them hidden.
        hideAllLayouts();

        if (type.equals("package")) {
            linearPackage.setVisibility(View.VISIBLE);
            recyclerPackage.setVisibility(View.VISIBLE);
            txtPackageName.setVisibility(View.GONE);
            linearVehicleType.setVisibility(View.GONE);
            relativeConfirm.setVisibility(View.GONE);
        } else if (type.equals("vehicle_type")) {
            // The vehicle step keeps the package section visible so the chosen name can be tapped
            // to reopen the list.
            linearPackage.setVisibility(View.VISIBLE);
            linearVehicleType.setVisibility(View.VISIBLE);
            relativeConfirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPermissionsGranted(int nRequestCode) {

    }

    @Override
    public void onPermissionsDenied(int nRequestCode) {

    }
}
