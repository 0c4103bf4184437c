package com.solrenia.passenger.fragment;

import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.R;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.utils.Vars;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the ride booking screen. It binds the views for every booking stage, from picking a
 * vehicle type through the invoice and feedback, and handles all their clicks itself through
 * onClick.
 */
public class BookRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {
    // Toolbar Layout
    ImageView imgAppMenu;
    TextView txtAppHeader;

    // Booking Map Layout.
    RelativeLayout relativeGPS, relativeSOS, relativeShareRide;
    EditText edtFeedback;
    private ImageView imgDriverMinimizeImage;
    private ImageView imgFavLocation;
    ImageView imgCreateRide, imgCancelCreateRide;
    TextView txtRideCreateMessage, txtTotalTaxes, txtCreateEstimatedFare, txtTravelTime, txtTravelDistance, txtPriceWaitingCharge, txtAvailableDrivers, txtShowHideDetails, txtCoupon;
    ImageView imgSplitEstimatedFare, imgArrivedDriverImage, imgFeedbackDriverImage;
    TextView txtCabCapacity;


    private TextView txtBookingName;
    private ImageView imgClearContact;


    // Confirm Ride Layout.
    LinearLayout linearLayoutSearchingDriver, linearLayoutBookRide;
    RelativeLayout relativeCancelRideRequest;
    RelativeLayout relativeRideNow, relativeRideLater, relativeRideNowConfirm;
    LinearLayout linearCoupon;
    LinearLayout linearActionButton;

    // Booking Date and time
    LinearLayout linearRideDate;
    RelativeLayout relativeRideLaterCalender;
    TextView txtRideDateSelect;
    TextView txtRideTimeSelect;
    String strRideVehicleType = "", strRideCategory = "";
    private String strSourceCity = "";

    private CardView cardSource, cardDrop;
    TextView txtPickupLocation, txtDropLocation;

    // Layouts
    LinearLayout linearLayoutAvailVehicleType, linearLayoutNoService, linearLayoutSearchingService;
    LinearLayout linearLayoutDriver, linearMore;
    RelativeLayout relativeChooseLocation, relativeCategoryOption;
    TextView txtNoService;

    // Explore Vehicle Type.
    ViewPager pagerCategory;
    TextView txtHavePromo, txtWalletBalance, txtCardNumber;

    // onride OTP
    private TextView txtRideOTP;

    // Payment Type.
    Spinner spinnerPayment;
    List<String> listPayment = new ArrayList<>();
    String strPaymentMethod = "1";

    // Drivers Layout.
    TextView txtDriverName, txtTotalRide, txtVehicleModel, txtVehicleNumber, txtCategory, txtAcceptEstimatedFare;
    RelativeLayout relativeCancelRide;
    SimpleRatingBar rattingDriverRatting;
    ImageView imgCall, imgChat;

    private LinearLayout linearInvoicePackage;
    private TextView txtInvoicePackageName;

    LinearLayout linearFeedback;

    LinearLayout linearLayoutInvoiceAndFeedback;

    PojoLocationPick pojoSource;
    TextView txtSourceAddress, txtDropAddress, txtDistance, txtDuration, txtPayableAmount, txtAppliedDiscount, txtFinalFareDetails;
    RelativeLayout relativePay;
    TextView txtChangeToCashPayment, txtPayAmountMessage;

    RelativeLayout relativeSubmitFeedback;
    SimpleRatingBar rattingFeedbackRating;
    TextView txtFeedbackVehicleNumber, txtFeedbackVehicleModel;
    TextView txtFeedbackDriverName;

    // Package Layout
    private LinearLayout linearRentalPackage;
    private RelativeLayout relativePackage;
    private RelativeLayout relativeCurrentlyRiding, relativeStartReading;
    private TextView txtPackageName, txtCurrentRiding, txtStartReading;
    private TextView txtTotalFare, txtCardPayment, txtWalletPayment;
    private RelativeLayout relativeWalletPayment, relativeCardPayment;
    private RelativeLayout relativeMessageCount;
    private TextView txtMessageCount;
    private RelativeLayout relativeBottomViews, relativeMinimizeViews;
    private TextView txtDriverMinimizeName, txtDriverMinimizeStatus;
    private LinearLayout linearTotalFare;


    /**
     * Must run on the inflated fragment layout before any other method here touches these views.
     * Every clickable view registers this fragment as its listener, so onClick has to tell them
     * apart by view id.
     */
    public void init(View v) {
        imgAppMenu = v.findViewById(R.id.imgAppMenu);
        txtAppHeader = v.findViewById(R.id.txtAppHeader);

        relativeGPS = v.findViewById(R.id.relativeGPS);
        relativeSOS = v.findViewById(R.id.relativeSOS);
        relativeShareRide = v.findViewById(R.id.relativeShareRide);
        relativeWaitingTime = v.findViewById(R.id.relativeWaitingTime);
        txtRideWaiting = v.findViewById(R.id.txtRideWaiting);

        imgWaitingCall = v.findViewById(R.id.imgWaitingCall);
        imgWaitingChat = v.findViewById(R.id.imgWaitingChat);

        relativeWaitingMessageCount = v.findViewById(R.id.relativeWaitingMessageCount);
        txtWaitingMessageCount = v.findViewById(R.id.txtWaitingMessageCount);

        relativeCategoryOption = v.findViewById(R.id.relativeCategoryOption);
        // Kept local because the view is only needed here, for its click listener and the
        // book_for_someone visibility check at the end.
        LinearLayout linearBookingSomeone = v.findViewById(R.id.linearBookingSomeone);
        txtBookingName = v.findViewById(R.id.txtBookingName);
        imgClearContact = v.findViewById(R.id.imgClearContact);

        cardSource = v.findViewById(R.id.cardSource);
        cardDrop = v.findViewById(R.id.cardDrop);

        txtPickupLocation = v.findViewById(R.id.txtPickupLocation);
        txtDropLocation = v.findViewById(R.id.txtDropLocation);
        imgFavLocation = v.findViewById(R.id.imgFavLocation);
        imgCreateRide = v.findViewById(R.id.imgCreateRide);
        imgCancelCreateRide = v.findViewById(R.id.imgCancelCreateRide);
        relativeMultiRide = v.findViewById(R.id.relativeMultiRide);
        txtRideCount = v.findViewById(R.id.txtRideCount);

        // The create, cancel and multi-ride controls start hidden. Their listeners are still
        // registered below, so they respond as soon as they are made visible.
        imgCreateRide.setVisibility(View.GONE);
        imgCancelCreateRide.setVisibility(View.GONE);
        relativeMultiRide.setVisibility(View.GONE);

        RelativeLayout relativeMinimizePanel = v.findViewById(R.id.relativeMinimizePanel);
        RelativeLayout relativeMaximizePanel = v.findViewById(R.id.relativeMaximizePanel);
        relativeBottomViews = v.findViewById(R.id.relativeBottomViews);
        relativeMinimizeViews = v.findViewById(R.id.relativeMinimizeViews);

        imgDriverMinimizeImage = v.findViewById(R.id.imgDriverMinimizeImage);
        txtDriverMinimizeName = v.findViewById(R.id.txtDriverMinimizeName);
        txtDriverMinimizeStatus = v.findViewById(R.id.txtDriverMinimizeStatus);

        txtRideCreateMessage = v.findViewById(R.id.txtRideCreateMessage);
        txtTotalTaxes = v.findViewById(R.id.txtTotalTaxes);
        txtCreateEstimatedFare = v.findViewById(R.id.txtCreateEstimatedFare);
        txtTravelTime = v.findViewById(R.id.txtTravelTime);
        txtTravelDistance = v.findViewById(R.id.txtTravelDistance);
        txtPriceWaitingCharge = v.findViewById(R.id.txtPriceWaitingCharge);
        txtAvailableDrivers = v.findViewById(R.id.txtAvailableDrivers);
        txtShowHideDetails = v.findViewById(R.id.txtShowHideDetails);
        txtCoupon = v.findViewById(R.id.txtCoupon);
        imgSplitEstimatedFare = v.findViewById(R.id.imgSplitEstimatedFare);
        txtCabCapacity = v.findViewById(R.id.txtCabCapacity);

        linearLayoutSearchingDriver = v.findViewById(R.id.linearLayoutSearchingDriver);
        relativeCancelRideRequest = v.findViewById(R.id.relativeCancelRideRequest);
        relativeRideNow = v.findViewById(R.id.relativeRideNow);
        relativeRideLater = v.findViewById(R.id.relativeRideLater);
        relativeRideNowConfirm = v.findViewById(R.id.relativeRideNowConfirm);

        linearActionButton = v.findViewById(R.id.linearActionButton);
        linearMore = v.findViewById(R.id.linearMore);
        linearLayoutBookRide = v.findViewById(R.id.linearLayoutBookRide);
        linearCoupon = v.findViewById(R.id.linearCoupon);

        // Booking Date and time
        linearRideDate = v.findViewById(R.id.linearRideDate);
        relativeRideLaterCalender = v.findViewById(R.id.relativeRideLaterCalender);
        txtRideDateSelect = v.findViewById(R.id.txtRideDateSelect);
        txtRideTimeSelect = v.findViewById(R.id.txtRideTimeSelect);


        pagerCategory = v.findViewById(R.id.pagerCategory);
        spinnerPayment = v.findViewById(R.id.spinnerPayment);
        relativeChooseLocation = v.findViewById(R.id.relativeChooseLocation);
        linearLayoutNoService = v.findViewById(R.id.linearLayoutNoService);
        linearLayoutSearchingService = v.findViewById(R.id.linearLayoutSearchingService);
        linearLayoutAvailVehicleType = v.findViewById(R.id.linearLayoutAvailCategory);
        txtNoService = v.findViewById(R.id.txtNoService);
        txtHavePromo = v.findViewById(R.id.txtHavePromo);
        txtWalletBalance = v.findViewById(R.id.txtWalletBalance);
        txtCardNumber = v.findViewById(R.id.txtCardNumber);

        cardArrivalTimer = v.findViewById(R.id.cardArrivalTimer);
        linearDays = v.findViewById(R.id.linearDays);
        linearHours = v.findViewById(R.id.linearHours);
        linearMinutes = v.findViewById(R.id.linearMinutes);
        linearSec = v.findViewById(R.id.linearSec);

        txtDays = v.findViewById(R.id.txtDays);
        txtHours = v.findViewById(R.id.txtHours);
        txtMinutes = v.findViewById(R.id.txtMinutes);
        txtSec = v.findViewById(R.id.txtSec);

        linearRentalPackage = v.findViewById(R.id.linearRentalPackage);
        relativePackage = v.findViewById(R.id.relativePackage);

        relativeCurrentlyRiding = v.findViewById(R.id.relativeCurrentlyRiding);
        relativeStartReading = v.findViewById(R.id.relativeStartReading);
        txtPackageName = v.findViewById(R.id.txtPackageName);
        txtStartReading = v.findViewById(R.id.txtStartReading);
        txtCurrentRiding = v.findViewById(R.id.txtCurrentRiding);

        ImageView imgStartReading = v.findViewById(R.id.imgStartReading);

        linearLayoutDriver = v.findViewById(R.id.linearLayoutDriver);
        imgArrivedDriverImage = v.findViewById(R.id.imgArrivedDriverImage);

        txtDriverName = v.findViewById(R.id.txtDriverName);
        txtStatus = v.findViewById(R.id.txtStatus);
        txtTotalRide = v.findViewById(R.id.txtTotalRide);
        txtVehicleModel = v.findViewById(R.id.txtVehicleModel);
        txtVehicleNumber = v.findViewById(R.id.txtVehicleNumber);
        txtAcceptEstimatedFare = v.findViewById(R.id.txtAcceptEstimatedFare);
        txtCategory = v.findViewById(R.id.txtVehicleType);
        txtRideOTP = v.findViewById(R.id.txtRideOTP);

        relativeCancelRide = v.findViewById(R.id.relativeCancelRide);
        rattingDriverRatting = v.findViewById(R.id.rattingDriverRatting);

        imgCall = v.findViewById(R.id.imgCall);
        imgChat = v.findViewById(R.id.imgChat);

        relativeMessageCount = v.findViewById(R.id.relativeMessageCount);
        txtMessageCount = v.findViewById(R.id.txtMessageCount);

        linearInvoicePackage = v.findViewById(R.id.linearInvoicePackage);
        txtInvoicePackageName = v.findViewById(R.id.txtInvoicePackageName);

        linearLayoutInvoiceAndFeedback = v.findViewById(R.id.linearLayoutInvoiceAndFeedback);
        linearFeedback = v.findViewById(R.id.linearFeedback);

        txtSourceAddress = v.findViewById(R.id.txtSourceAddress);
        txtDropAddress = v.findViewById(R.id.txtDropAddress);
        txtDistance = v.findViewById(R.id.txtDistance);
        txtDuration = v.findViewById(R.id.txtDuration);
        txtPayableAmount = v.findViewById(R.id.txtFinalFare);
        txtAppliedDiscount = v.findViewById(R.id.txtAppliedDiscount);
        txtFinalFareDetails = v.findViewById(R.id.txtFinalFareDetails);
        relativePay = v.findViewById(R.id.relativePay);
        txtChangeToCashPayment = v.findViewById(R.id.txtChangeToCashPayment);
        relativeSubmitFeedback = v.findViewById(R.id.relativeSubmitFeedback);
        imgFeedbackDriverImage = v.findViewById(R.id.imgFeedbackDriverImage);
        edtFeedback = v.findViewById(R.id.edtFeedback);
        rattingFeedbackRating = v.findViewById(R.id.rattingFeedbackRatting);
        txtFeedbackVehicleNumber = v.findViewById(R.id.txtFeedbackVehicleNumber);
        txtFeedbackVehicleModel = v.findViewById(R.id.txtFeedbackVehicleModel);
        txtFeedbackDriverName = v.findViewById(R.id.txtFeedbackDriverName);


        txtPayAmountMessage = v.findViewById(R.id.txtPayAmountMessage);
        linearTotalFare = v.findViewById(R.id.linearTotalFare);
        txtTotalFare = v.findViewById(R.id.txtTotalFare);

        txtCardPayment = v.findViewById(R.id.txtCardPayment);
        txtWalletPayment = v.findViewById(R.id.txtWalletPayment);

        relativeWalletPayment = v.findViewById(R.id.relativeWalletPayment);
        relativeCardPayment = v.findViewById(R.id.relativeCardPayment);

        txtHavePromo.setOnClickListener(this);

        linearBookingSomeone.setOnClickListener(this);
        imgClearContact.setOnClickListener(this);

        imgStartReading.setOnClickListener(this);

        txtPickupLocation.setOnClickListener(this);
        txtDropLocation.setOnClickListener(this);


        relativePay.setOnClickListener(this);
        txtChangeToCashPayment.setOnClickListener(this);


        imgSplitEstimatedFare.setOnClickListener(this);

        relativeGPS.setOnClickListener(this);
        relativeSOS.setOnClickListener(this);
        relativeShareRide.setOnClickListener(this);
        imgAppMenu.setOnClickListener(this);
        txtShowHideDetails.setOnClickListener(this);
        relativeRideNow.setOnClickListener(this);
        relativeRideLater.setOnClickListener(this);
        relativeRideNowConfirm.setOnClickListener(this);

        linearCoupon.setOnClickListener(this);
        relativeCancelRide.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        imgChat.setOnClickListener(this);
        imgWaitingCall.setOnClickListener(this);
        imgWaitingChat.setOnClickListener(this);

        relativeRideLaterCalender.setOnClickListener(this);
        relativeSubmitFeedback.setOnClickListener(this);
        imgFavLocation.setOnClickListener(this);
        imgCreateRide.setOnClickListener(this);
        imgCancelCreateRide.setOnClickListener(this);
        relativeMultiRide.setOnClickListener(this);
        txtCardNumber.setOnClickListener(this);

        relativeCancelRideRequest.setOnClickListener(this);

        imgArrivedDriverImage.setOnClickListener(this);
        imgFeedbackDriverImage.setOnClickListener(this);
        imgDriverMinimizeImage.setOnClickListener(this);
        relativeMinimizePanel.setOnClickListener(this);
        relativeMaximizePanel.setOnClickListener(this);


        // Hidden after its listener is set, so showing it again needs no extra wiring.
        imgFavLocation.setVisibility(View.GONE);
        // Custom Spinner for Payment.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item_4, listPayment);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPayment.setAdapter(dataAdapter);

        spinnerPayment.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Maps the spinner position to the payment method code.
                if (position == 0) {
                    strPaymentMethod = "1";
                } else if (position == 1) {
                    strPaymentMethod = "3";
                } else if (position == 2) {
                    strPaymentMethod = "2";
                }

                // Runs on every selection, even when the mapped code has not changed.
                validateRidePaymentMethod();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Converts 20dp to pixels for the page gap. For example, at a density of 2.0 this gives
        // 40px. The int cast drops any fraction.
        pagerCategory.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                        .getDisplayMetrics()));

        // The adapter is set before the page listener is registered, so only later page changes go
        // through onPageSelected.
        setVehicleTypeAdapter();

        // Switch the selected vehicle type when a new page is selected.
        pagerCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int strVehicleTypePosition) {
                // The int parameter shadows the field, so the field is reached through
                // BookRideFragment.this. Selecting the page that is already current does nothing,
                // which avoids recomputing the fare and drivers.
                if (BookRideFragment.this.strVehicleTypePosition != strVehicleTypePosition) {
                    BookRideFragment.this.strVehicleTypePosition = strVehicleTypePosition;

                    // The numeric id becomes a String through concatenation, for example 5 becomes
                    // "5".
                    strRideVehicleType = "" + listVehicleType.get(BookRideFragment.this.strVehicleTypePosition).getId();
                    strRideCategory = listVehicleType.get(BookRideFragment.this.strVehicleTypePosition).getService_type();
                    strSourceCity = listVehicleType.get(BookRideFragment.this.strVehicleTypePosition).getCity_name();

                    // Called only after type, category and city have been updated from the same
                    // list entry.
                    updateVehicleType();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the exact lowercase string "true" enables each feature. The setting must not be
        // null, or equals throws.
        if (App_Setting.ride_otp_need.equals("true")) {
            txtRideOTP.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the OTP view keeps its space in the layout.
            txtRideOTP.setVisibility(View.INVISIBLE);
        }

        if (App_Setting.book_for_someone.equals("true")) {
            linearBookingSomeone.setVisibility(View.VISIBLE);
        } else {
            // GONE here, so the row collapses completely when booking for someone is off.
            linearBookingSomeone.setVisibility(View.GONE);
        }
    }



    /**
     * Refreshes the screen for the vehicle type at strVehicleTypePosition. The ride action is
     * enabled only when that type has at least one nearby cab. An empty list disables it, and the
     * fare and online drivers are still refreshed.
     */
    private void updateVehicleType() {
        updateRideActionButton(listVehicleType.get(strVehicleTypePosition).getNear_by_cabs().size() > 0);
        updateEstimatedFare();
        ShowOnlineDrivers();
    }

    private void loadCurrentLocationForSource() {

        // The chained assignment stores the same point in both Vars.sourceDriverLatlng and
        // sourceLatLng. The stored coordinates are joined as "lat,lng", for example "12.97,77.59".
        Vars.sourceDriverLatlng = sourceLatLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));

        // The source starts with placeholder labels, and the coordinates fall back to "0.0" when
        // no preference is stored. The real address comes from the lookup below.
        pojoSource = new PojoLocationPick("Current Locations", "Fetching address",
                support.getPrefDefault(activity, "Pref_Current_Latitude", "0.0"),
                support.getPrefDefault(activity, "Pref_Current_Longitude", "0.0"), "0");
        // Reverse-geocodes the source point. The "source" tag tells the result handler which
        // location to fill in.
        getAddressFromLocation(sourceLatLng, "source");
    }

    /**
     * Keeps the chat badge on the driver panel and the one on the waiting panel showing the same
     * unread count.
     */
    private void refreshMessageCount() {
        // Uses "0" as the ride id when there is no active ride, so the count is still looked up.
        String ride_id = rideInfo != null ? rideInfo.getId() : "0";
        // Chat participants carry a role prefix, for example user id 42 becomes "P_42".
        // Vars.staUserInfo must be set before this runs.
        String passenger_id = "P_" + Vars.staUserInfo.getId();
        String count = db.AccessRideUnreadCount(passenger_id, ride_id);

        txtMessageCount.setText(count);
        txtWaitingMessageCount.setText(count);

        // Both badges are hidden only when the count is exactly "0". Any other string, including
        // an empty one, shows them. A null count would throw here.
        if (count.equals("0")) {
            relativeMessageCount.setVisibility(View.GONE);
            relativeWaitingMessageCount.setVisibility(View.GONE);
        } else {
            relativeMessageCount.setVisibility(View.VISIBLE);
            relativeWaitingMessageCount.setVisibility(View.VISIBLE);
        }

    }

}
