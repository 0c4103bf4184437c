/*
 * Runs the passenger's map screen for a whole ride: choosing pickup and drop, loading vehicle
 * types and fares for the pickup's city, creating Now or Later rides, and then following the
 * ride's server status through to invoice and feedback. A poll on a main-thread handler calls the
 * current-status endpoint. Its answer picks one ride, fetches that ride's details when the ride or
 * its status changed, and passes the parsed ride to updateRide. updateRide draws markers and
 * camera bounds and then calls updateLayout, which swaps panels by status. Driver positions from a
 * Firebase value listener go through the same updateRide path. Fields such as strRideStatus,
 * strPrevRideStatus, strSDDistance and the source_city_priority values carry state between calls,
 * and the popups share pick_Dialog, so opening one closes another.
 */
package com.solrenia.passenger.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.Result_Server_Time;
import com.solrenia.core.base.CoreBaseActivity;
import com.solrenia.core.cosmocalendar.view.CalendarView;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.MyApplication;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.AddMoneyActivity;
import com.solrenia.passenger.activity.ApplyCouponActivity;
import com.solrenia.passenger.activity.CardListActivity;
import com.solrenia.passenger.activity.ChatRoomActivity;
import com.solrenia.passenger.activity.ChooseLocationActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.activity.RideFeedbackActivity;
import com.solrenia.passenger.adapter.CardListAdapter;
import com.solrenia.passenger.adapter.CurrentRideListAdapter;
import com.solrenia.passenger.adapter.RideCancelReasonAdapter;
import com.solrenia.passenger.adapter.VehicleTypeListAdapter;
import com.solrenia.passenger.api_response.Res_Cancel_Reason;
import com.solrenia.passenger.api_response.Res_Coupon_List;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_Coupon_List;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Result_Ride_VehicleType;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.database.DBAdapter;
import com.solrenia.passenger.design.TextThumbSeekBar;
import com.solrenia.passenger.pojo.PojoLiveLocation;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.pojo.Pojo_Current_Ride_List;
import com.solrenia.passenger.pojo.Pojo_Reading_Image;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.solrenia.passenger.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking screen on the map. It picks pickup and drop, confirms Now or Later rides, and handles
 * in-ride actions such as call, chat, SOS, share, pay and feedback.
 *
 * This fragment is the passenger's ride screen. It switches between booking, searching, driver,
 * running and invoice panels, and it hosts the ride popups, which all share pick_Dialog.
 */
public class BookRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Index into the rides array of the latest status answer that chooses which ride is drawn. The
     * status handler sets it back to 0 when it falls outside the array. The multi-ride popup, a
     * preselected rideLoad and a newly created Now ride also set it.
     */
    public int selectedRidePosition = 0;
    /**
     * Set by a back press outside the confirm panel and cleared by a task posted 2000 ms later. A
     * second press while it is still set ends the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    private RideCancelReasonAdapter rideCancelAdapter;
    VehicleTypeListAdapter vehicleListAdapter;
    /**
     * Date (yyyy-MM-dd) and 24-hour time sent with the ride being booked. Ride Now and Ride Later
     * fill in defaults, and the later-ride calendar overwrites them only when its choice passes
     * the minimum lead-time check.
     */
    String selectedRideDate = "", selectedRideTime = "";
    /**
     * Working date and time of the calendar popup. They are copied into selectedRideDate and
     * selectedRideTime only when the user confirms a valid slot, so cancelling the popup leaves
     * the booked time unchanged.
     */
    String selectedRideLaterLocalDate = "", selectedRideLaterLocalTime = "";
    /**
     * Main-looper handler that runs the status poll. onResume posts runnableCategory to it and
     * onPause removes the pending post, so the self-rescheduling loop stops while the fragment is
     * paused.
     */
    Handler handlerCategory = new Handler(Looper.getMainLooper());
    Runnable runnableCategory;
    /**
     * Labels for the payment spinner, loaded from support.getPaymentMethod in onCreateView before
     * init builds the adapter. The selection listener turns a spinner position into a payment
     * code.
     */
    List<String> listPayment = new ArrayList<>();
    /**
     * layoutValue names the visible panel (start, confirm, search, accept, arrived, running,
     * invoice_feedback), and onBackPressed tests it for confirm. strPaymentMethod is the code sent
     * with a new ride: "2" needs a chosen card and "3" is checked against the wallet balance. It
     * defaults to "1". An empty strCoupon means no coupon, and empty booking-for name and number
     * mean the ride is for the passenger.
     */
    String layoutValue = "0", strPaymentMethod = "1", strCoupon = "",
            strRideType = "", strRideVehicleType = "", strRideCategory = "", strRideFareType = "", strRideEstimatedFare = "", strCancelReason = "",
            strRideBookingForName = "", strRideBookingForNumber = "";
    /**
     * One entry per ride in the last status answer that had rides, rebuilt on each such answer. It
     * backs the multi-ride popup, whose click passes the chosen index back as
     * selectedRidePosition.
     */
    ArrayList<Pojo_Current_Ride_List> listCurrentRides = new ArrayList<>();
    CurrentRideListAdapter mCurrentRides;
    /**
     * Pickup and drop sent to the create-ride call. pojoSource is rebuilt from the stored current
     * location on reset and its address is filled in later by geocoding. pojoDrop changes only
     * when a drop is picked.
     */
    PojoLocationPick pojoSource, pojoDrop;

    /**
     * Cancel reasons loaded once in onCreateView. The popup marks one as selected through its flag
     * and keeps its id in strCancelReason.
     */
    private ArrayList<Res_Cancel_Reason> listReasons;
    private RecyclerView recyclerCancelReasons;
    LinearLayout linearLayoutInvoiceAndFeedback, linearFeedback;
    private LinearLayout linearTotalFare;
    private TextView txtTotalFare;
    private TextView txtPackageName, txtInvoicePackageName;
    private ImageView imgDriverMinimizeImage, imgFavLocation, imgClearContact;
    private RelativeLayout relativePackage;
    private RelativeLayout relativeCurrentlyRiding, relativeStartReading, relativeCardPayment, relativeWalletPayment;
    private TextView txtCurrentRiding, txtStartReading, txtCardPayment, txtWalletPayment;
    private LinearLayout linearInvoicePackage, linearRentalPackage;
    private CardView cardSource, cardDrop;
    /**
     * City name of the chosen vehicle type, sent as the source city when a ride is created.
     */
    private String strSourceCity = "";

    /**
     * firstTime lets setVehicleTypeAdapter select the first vehicle type until a non-empty list
     * has been handled. firstTimePromo limits the coupon check on the no-ride status path to the
     * first such answer.
     */
    private boolean firstTime = true, firstTimePromo = true;

    /**
     * While true, the maximum-distance check in the vehicle type requests is skipped.
     * showDistanceAlert sets it so the alert is not raised again while it is up, and its OK button
     * clears it. showCreateCardAlert and showRideConfirmationAlert also set it.
     */
    private boolean distanceAlert = false;

    TextView txtCreateEstimatedFare, txtAcceptEstimatedFare, txtRideDateSelect, txtRideTimeSelect,
            txtFeedbackDriverName, txtFeedbackVehicleNumber, txtFeedbackVehicleModel,
            txtAppHeader, txtAppliedDiscount, txtAvailableDrivers, txtCabCapacity, txtCardNumber,
            txtCategory, txtChangeToCashPayment, txtCoupon, txtDistance, txtDriverName,
            txtDropAddress, txtDropLocation, txtDuration, txtFinalFareDetails, txtHavePromo,
            txtNoService, txtPayAmountMessage, txtPayableAmount, txtPickupLocation,
            txtPriceWaitingCharge, txtRideCreateMessage, txtShowHideDetails, txtSourceAddress,
            txtTotalRide, txtTotalTaxes, txtTravelDistance, txtTravelTime, txtVehicleModel,
            txtVehicleNumber, txtWalletBalance;
    ImageView imgCreateRide, imgCancelCreateRide, imgSplitEstimatedFare, imgFeedbackDriverImage,
            imgAppMenu, imgArrivedDriverImage, imgCall, imgChat;
    LinearLayout linearActionButton, linearLayoutBookRide, linearLayoutDriver,
            linearLayoutSearchingDriver, linearCoupon, linearLayoutNoService,
            linearMore, linearLayoutSearchingService, linearRideDate,
            linearLayoutAvailVehicleType;
    RelativeLayout relativeCategoryOption, relativeShareRide, relativeCancelRide, relativeChooseLocation, relativeRideNow, relativeRideLater, relativeRideLaterCalender,
            relativeGPS, relativePay, relativeCancelRideRequest, relativeRideNowConfirm, relativeSOS, relativeSubmitFeedback;

    RecyclerView recyclerCurrentRide;
    ViewPager pagerCategory;
    EditText edtFeedback;
    Spinner spinnerPayment;
    SimpleRatingBar rattingFeedbackRating, rattingDriverRatting;
    /**
     * Set once a ride with status 8 has been retried with another vehicle type. The next status 8
     * asks the user instead. resetMap clears it for the next ride.
     */
    boolean cabChangeRequest = false;

    private RelativeLayout relativeMinimizeViews, relativeBottomViews;
    private TextView txtDriverMinimizeName, txtDriverMinimizeStatus;

    private RelativeLayout relativeMessageCount;
    private TextView txtMessageCount, txtBookingName, txtRideOTP;

    /**
     * onCreateView reads both arguments without checking for null, so the fragment has to be
     * created through this method. A rideId of "0" means there is no ride to preselect. A
     * loadMessage of 1 opens the chat once, after the first panel is drawn.
     */
    public static BookRideFragment newInstance(String rideId, int loadMessage) {
        Bundle args = new Bundle();
        args.putString("rideId", rideId);
        args.putInt("loadMessage", loadMessage);
        BookRideFragment fragment = new BookRideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the screen, in this order: views, map, empty ride state, the poll runnable, the
     * preference listener and a first status call. The poll itself starts in onResume. Both
     * listeners call back into the status flow, so init must run before either of them can fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_ride, container, false);

        // Its change events drive rideListener. The same object registers the listener in onResume
        // and unregisters it in onPause.
        sharedpreferences = activity.getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);

        // A failure while preparing the database is caught and dropped, and the fragment carries
        // on.
        try {
            db = new DBAdapter(activity, activity.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        // Kept until the status handler finds a ride with this id, which it then selects before
        // setting rideLoad back to "0".
        rideLoad = getArguments().getString("rideId");
        // Only the value 1 sets messageLoad. updateLayout later opens the chat once and clears the
        // flag.
        if (getArguments().getInt("loadMessage") == 1) {
            messageLoad = true;
        }
        // An empty value means the screen follows existing rides. "New", set by the create-ride
        // button, makes the status handler show the booking panel even when rides exist.
        Vars.createNewRide = "";

        bitmapCabMarkerList = new ArrayList<>();
        listVehicleType = new ArrayList<>();
        // Must be filled before init, because init builds the payment spinner adapter from this
        // list.
        listPayment = support.getPaymentMethod();
        listReasons = support.AccessCancelReasonInfo(activity);
        listMakerDrivers = new ArrayList<>();

        // Bounds builder used by focusCenterToMap. updateRide replaces it with the points that
        // matter for each status.
        boundBuilder = new LatLngBounds.Builder();

        // init binds every view that initMap, ClearRideExistingValues and the first status answer
        // go on to touch, so it runs first.
        init(view);
        initMap();

        // Starts with the ride sections cleared and empty address objects, before any status
        // answer arrives.
        ClearRideExistingValues();

        // Polls the current ride status and reschedules itself
        runnableCategory = () -> {
            // Polls with progress false and callRideDetailsAPI false, so full ride details are
            // fetched only when the ride or its status changed. apiCallDelay is read on every
            // turn, so the gap follows the latest status answer: 10000 ms with no rides, otherwise
            // the app-info delay.
            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, false);
            handlerCategory.postDelayed(runnableCategory, apiCallDelay);
        };

        // Preference keys act as signals from elsewhere in the app. Pref_RefreshChat recounts
        // unread messages, Pref_Listener_Ride_Update forces a status call with details and a
        // progress loader, and Pref_Call_Vehicle_Type requests vehicle types again. Several keys
        // can match in one call, because each check is a separate if.
        rideListener = (prefs, key) -> {

            if (key.equals("Pref_RefreshChat")) {
                refreshMessageCount();
            }
            if (key.equals("Pref_Listener_Ride_Update")) {
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
            }
            if (key.equals("Pref_Call_Vehicle_Type")) {
                callVehicleTypeAPI();
            }
        };

        // First status call, made right away; the repeating poll starts only in onResume.
        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, false);

        return view;
    }



    /**
     * Binds views by id, points each clickable view at onClick, and sets up the payment spinner
     * and the vehicle-type pager. Nothing here loads data. Later methods assume these fields are
     * set, so this must run before any of them.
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
        // Local only: after binding, its visibility depends solely on the book_for_someone setting
        // at the end of init.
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

        // The create-ride button, the cancel-new-ride button and the multi-ride badge stay hidden
        // until a status answer with rides shows them.
        imgCreateRide.setVisibility(View.GONE);
        imgCancelCreateRide.setVisibility(View.GONE);
        relativeMultiRide.setVisibility(View.GONE);

        // The minimize and maximize areas only need click handlers, so they stay local. The views
        // they swap are kept in fields.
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

        // Arrival countdown card and its day, hour, minute and second rows. The arrival timer code
        // fills them for status 3.
        cardArrivalTimer = v.findViewById(R.id.cardArrivalTimer);
        linearDays = v.findViewById(R.id.linearDays);
        linearHours = v.findViewById(R.id.linearHours);
        linearMinutes = v.findViewById(R.id.linearMinutes);
        linearSec = v.findViewById(R.id.linearSec);

        txtDays = v.findViewById(R.id.txtDays);
        txtHours = v.findViewById(R.id.txtHours);
        txtMinutes = v.findViewById(R.id.txtMinutes);
        txtSec = v.findViewById(R.id.txtSec);

        // Rental package views. updateRide shows them for category "2" and hides them for
        // categories "1" and "3".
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

        // Invoice and feedback panel, shown by showInvoiceAndFeedbackLayout for statuses 5 and 9.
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

        // Every listener set below is this fragment, so each tap lands in onClick, which switches
        // on the view id.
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


        // The favourite button appears only after a drop is picked in updateReceivedLocation. It
        // hides again on reset or once the location is saved.
        imgFavLocation.setVisibility(View.GONE);
        // Custom Spinner for Payment.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item_4, listPayment);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The adapter shows listPayment in a custom item layout. Its order must match the
        // position-to-code mapping in onItemSelected.
        spinnerPayment.setAdapter(dataAdapter);

        spinnerPayment.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Maps the spinner position to the payment method code.
                if (position == 0) {
                    // Position 0 maps to "1", position 1 to "3" and position 2 to "2", so the list
                    // order and the codes differ: the second entry is the wallet code and the
                    // third is the card code.
                    strPaymentMethod = "1";
                } else if (position == 1) {
                    strPaymentMethod = "3";
                } else if (position == 2) {
                    strPaymentMethod = "2";
                }

                // Runs after each selection. Choosing the card code therefore opens the add-card
                // alert or the card list popup at once, and choosing the wallet code shows the
                // balance.
                validateRidePaymentMethod();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // A 20 dp gap between vehicle pages, converted to pixels for the display's density; on a
        // density of 2.0, for example, it becomes 40 px.
        pagerCategory.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                        .getDisplayMetrics()));

        // Creates the pager adapter over the still-empty vehicle list. Later answers reload the
        // same adapter.
        setVehicleTypeAdapter();

        // Switch the selected vehicle type when a new page is selected.
        pagerCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int vehicleTypePosition) {
                // The guard skips the page that is already selected, so updateVehicleType runs
                // only on a real change. The ride type, category and city are copied here. The
                // fare type and fare are read again when the user confirms.
                if (BookRideFragment.this.vehicleTypePosition != vehicleTypePosition) {
                    BookRideFragment.this.vehicleTypePosition = vehicleTypePosition;

                    // Concatenating with "" turns the id into text, for example 3 becomes "3". The
                    // page index must exist in listVehicleType, because the pager pages over the
                    // list the adapter was given.
                    strRideVehicleType = "" + listVehicleType.get(BookRideFragment.this.vehicleTypePosition).getId();
                    strRideCategory = listVehicleType.get(BookRideFragment.this.vehicleTypePosition).getService_type();
                    strSourceCity = listVehicleType.get(BookRideFragment.this.vehicleTypePosition).getCity_name();

                    updateVehicleType();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The settings are compared with the text "true". INVISIBLE keeps the OTP row's space in
        // the layout, while GONE removes the booking-for row entirely.
        if (App_Setting.ride_otp_need.equals("true")) {
            txtRideOTP.setVisibility(View.VISIBLE);
        } else {
            txtRideOTP.setVisibility(View.INVISIBLE);
        }

        if (App_Setting.book_for_someone.equals("true")) {
            linearBookingSomeone.setVisibility(View.VISIBLE);
        } else {
            linearBookingSomeone.setVisibility(View.GONE);
        }
    }



    /**
     * Refreshes the screen for the vehicle type at vehicleTypePosition. The ride action is
     * enabled only when that type has at least one nearby cab. An empty list disables it, and the
     * fare and online drivers are still refreshed.
     */
    private void updateVehicleType() {
        // The button state, fare panel and online-driver markers all follow the entry at
        // vehicleTypePosition, so that index must be valid for listVehicleType.
        updateRideActionButton(listVehicleType.get(vehicleTypePosition).getNear_by_cabs().size() > 0);
        updateEstimatedFare();
        ShowOnlineDrivers();
    }

    /**
     * Sets the pickup to the last stored current location and starts a lookup for its address and
     * city names.
     */
    private void loadCurrentLocationForSource() {

        // Latitude and longitude prefs are joined as "lat,lng" and parsed back into a LatLng. The
        // same object is also shared through Vars.sourceDriverLatlng.
        Vars.sourceDriverLatlng = sourceLatLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));

        // The address starts as a placeholder, with "0.0" used for missing prefs.
        // getAddressFromLocation with type source fills in the address later, or returns at once
        // when sourceLatLng is null.
        pojoSource = new PojoLocationPick("Current Locations", "Fetching address",
                support.getPrefDefault(activity, "Pref_Current_Latitude", "0.0"),
                support.getPrefDefault(activity, "Pref_Current_Longitude", "0.0"), "0");
        getAddressFromLocation(sourceLatLng, "source");
    }

    /**
     * Shows the unread chat count for this passenger and ride on both badges, the driver panel's
     * and the waiting panel's. Without a loaded ride it counts for ride id "0". The passenger key
     * is the user id with a P_ prefix. Both badges hide when the count text is exactly "0".
     */
    private void refreshMessageCount() {
        String ride_id = rideInfo != null ? rideInfo.getId() : "0";
        String passenger_id = "P_" + Vars.staUserInfo.getId();
        String count = db.AccessRideUnreadCount(passenger_id, ride_id);

        txtMessageCount.setText(count);
        txtWaitingMessageCount.setText(count);

        if (count.equals("0")) {
            relativeMessageCount.setVisibility(View.GONE);
            relativeWaitingMessageCount.setVisibility(View.GONE);
        } else {
            relativeMessageCount.setVisibility(View.VISIBLE);
            relativeWaitingMessageCount.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the screen to a fresh booking. It clears markers, route, drop, coupon, booking-for
     * contact and rating, reloads the pickup from the current location, shows the start panel and
     * checks coupons again. strSDDistance and strSDDuration go back to "0", which the Ride Now and
     * Later checks read as "no route measured yet".
     */
    private void resetMap() {
        removeAllMarkers();

        strSDDistance = "0";
        strSDDuration = "0";

        destinationLatLng = null;
        txtDropLocation.setText("");

        strCoupon = "";

        strRideBookingForName = "";
        strRideBookingForNumber = "";

        txtCoupon.setText("");
        txtBookingName.setText("Personal");

        rattingFeedbackRating.setRating(0.0f);

        // The camera moves to the old pickup first; loadCurrentLocationForSource then replaces
        // sourceLatLng with the stored current location.
        if (sourceLatLng != null) {
            moveCameraToLatLong(sourceLatLng);
        }

        imgClearContact.setVisibility(View.GONE);
        imgFavLocation.setVisibility(View.GONE);

        // Also starts the address and city lookup, which ends in a vehicle type request for the
        // new pickup.
        loadCurrentLocationForSource();

        removeSourceDestinationPolyline();
        prepareLocationsMakers();
        showStartLayout();

        txtShowHideDetails.setText(activity.getResources().getString(R.string.show_details));
        linearMore.setVisibility(View.GONE);

        // Puts the payment spinner back on its first entry, whose code is "1".
        spinnerPayment.setSelection(0);
        relativeMultiRide.setVisibility(View.GONE);
        // Allows the single automatic vehicle-type retry again for the next ride.
        cabChangeRequest = false;

        // Checks the coupon list again, so the promo link shows only when the server has at least
        // one coupon.
        getRetro_AccessCouponList(support.buildAccessToken(activity));
    }

    /**
     * Requests the map only while mGoogleMap is null; onMapReady stores it. Many drawing paths
     * check mGoogleMap before use, so nothing is drawn until the map is ready. The layout must
     * contain a SupportMapFragment with the id map.
     */
    private void initMap() {
        if (mGoogleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * On the confirm panel, back returns to the start panel. Anywhere else it takes two presses
     * within 2000 ms. For example, presses at 0 ms and 1500 ms end the app, while a second press
     * at 2500 ms only shows the toast again and arms the flag once more.
     */
    public void onBackPressed() {
        if (layoutValue.equals("confirm")) {
            showStartLayout();
        } else {
            if (doubleBackToExitPressedOnce) {
                // finish is followed by System.exit(0), which ends the whole process straight
                // away.
                activity.finish();
                System.exit(0);
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(activity, activity.getResources().getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * Jumps the camera to the source zoomed out 5 levels (defaultZoom 14 gives 9), then after 300
     * ms moves in and draws the markers. If no source can be found, the camera is left alone.
     */
    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        this.mGoogleMap = mGoogleMap;

        // The style is loaded from the raw resource maps_style, and rotate gestures are turned off
        // so the map cannot be turned by hand.
        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(activity, R.raw.maps_style);
        this.mGoogleMap.setMapStyle(mapStyleOptions);
        this.mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

        // The map can be ready before any pickup is known, so the stored current location is tried
        // first.
        if (sourceLatLng == null) {
            sourceLatLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude"));
        }

        if (sourceLatLng != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(sourceLatLng, defaultZoom - 5.0f);
            this.mGoogleMap.moveCamera(cameraUpdate);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                moveCameraToLatLong(sourceLatLng);
                prepareLocationsMakers();
            }, 300);
        }
    }

    /**
     * Clearing polySource lets the first live driver position redraw straight away. The poll's
     * first turn runs at once when the map exists, otherwise after 200 ms. The poll keeps
     * rescheduling itself until onPause removes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        polySource = null;
        refreshMessageCount();
        // Registered here and unregistered in onPause, so preference signals are handled only
        // while the fragment is resumed.
        sharedpreferences.registerOnSharedPreferenceChangeListener(rideListener);

        Vars.ride_flag = 1;

        if (mGoogleMap != null) {
            handlerCategory.post(runnableCategory);
        } else {
            handlerCategory.postDelayed(runnableCategory, 200);
        }
    }

    /**
     * Stops preference events, the poll loop and the arrival countdown. The Firebase driver
     * listener stays attached; onDestroy and a change of ride remove it.
     */
    @Override
    public void onPause() {
        super.onPause();
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(rideListener);
        handlerCategory.removeCallbacks(runnableCategory);
        stopArrivedCountDown();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
    }

    /**
     * A single switch over the view ids that init wired. Several cases read ride sections such as
     * rideInfo, rideDriverInfo, rideTripInfo and rideUserInfo. Those are filled when a ride is
     * parsed, and the buttons that use them sit on panels that updateLayout shows for an active
     * ride.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtPickupLocation:
                // Pickup and drop share request code 1109. The chosen place comes back with its
                // type, which updateReceivedLocation uses to tell pickup from drop.
                Intent pickup = new Intent(activity, ChooseLocationActivity.class);
                pickup.putExtra("type", "source");
                startActivityForResult(pickup, 1109);
                break;

            case R.id.txtDropLocation:
                // Status "0" means booking, so the drop is an ordinary pick under 1109. During a
                // ride, the new_drop type returns under 1114, which runs the destination-change
                // fare check.
                if (strRideStatus.equals("0")) {
                    Intent drop = new Intent(activity, ChooseLocationActivity.class);
                    drop.putExtra("type", "drop");
                    startActivityForResult(drop, 1109);
                } else {
                    Intent drop1 = new Intent(activity, ChooseLocationActivity.class);
                    drop1.putExtra("type", "new_drop");
                    startActivityForResult(drop1, 1114);
                }
                break;

            // Minimize and maximize swap the full bottom panel for the compact driver strip and
            // back.
            case R.id.relativeMinimizePanel:
                relativeBottomViews.setVisibility(View.GONE);
                relativeMinimizeViews.setVisibility(View.VISIBLE);
                break;

            case R.id.relativeMaximizePanel:
                relativeBottomViews.setVisibility(View.VISIBLE);
                relativeMinimizeViews.setVisibility(View.GONE);
                break;

            case R.id.txtShowHideDetails:
                if (linearMore.getVisibility() == View.VISIBLE) {
                    txtShowHideDetails.setText(activity.getResources().getString(R.string.show_details));
                    linearMore.setVisibility(View.GONE);
                } else {
                    txtShowHideDetails.setText(activity.getResources().getString(R.string.hide_details));
                    linearMore.setVisibility(View.VISIBLE);
                }
                break;

            // Starts a new booking while other rides exist. The map resets, and the status call
            // then sees createNewRide "New": it shows the booking panel and the cancel-new-ride
            // button, and requests vehicle types.
            case R.id.imgCreateRide:
                Vars.createNewRide = "New";
                resetMap();
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                break;

            case R.id.imgCancelCreateRide:
                // Setting strPrevRideId to "0" makes the next status answer look like a different
                // ride, so full details are fetched and updateRide resets markers and listeners
                // for it.
                strPrevRideId = "0";
                Vars.createNewRide = "";
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                break;

            case R.id.relativeGPS:
                // With a ride loaded, each tap flips GPSClick. In statuses 4 and 11, updateRide
                // then switches between fitting driver and drop in view and following the driver
                // at zoom 12. Without a ride, the tap only centres the map.
                if (rideDetails != null) {
                    focusCenterToMap();
                    GPSClick = !GPSClick;
                    if (mGoogleMap != null) {
                        updateRide(rideDetails);
                    }
                } else {
                    focusCenterToMap();
                }
                break;

            case R.id.relativeRideNow:
                // The checks run in order: pickup, drop, a measured route (strSDDistance not "0"),
                // then a non-zero fare for the chosen type. A fare of "0.0", for example, converts
                // to 0 and shows the calculating message instead of the confirm panel.
                if (sourceLatLng == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_choose_pickup_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (destinationLatLng == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_choose_drop_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (strSDDistance.equals("0")) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_drop_location));
                } else {
                    strRideEstimatedFare = "" + listVehicleType.get(vehicleTypePosition).getRide_estimate().getEstimated_fare();
                    if (strRideEstimatedFare.equals("") || support.convertToDouble(strRideEstimatedFare) == 0) {
                        support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_wait_we_are_calculating));
                    } else {
                        updateEstimatedFare();
                        strRideType = "Now";
                        // Now rides still send a date and time: the default date formatted as
                        // yyyy-MM-dd, and the default slot turned into 24-hour text using slots of
                        // ride_later_minute_duration minutes.
                        selectedRideDate = support.formatDateFromDate(getRideNowDefaultDate().getCalendar().getTime(), "yyyy-MM-dd");
                        selectedRideTime = support.minToTime24HourFormat(getRideNowDefaultTime(), App_Setting.ride_later_minute_duration);
                        linearRideDate.setVisibility(View.GONE);
                        showRideConfirmLayout();
                    }
                }
                break;

            case R.id.relativeRideLater:
                // Same checks as Ride Now. A Later ride shows the date row with the default date
                // and time, and the calendar popup can change them before the user confirms.
                if (sourceLatLng == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_choose_pickup_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (destinationLatLng == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_choose_drop_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (strSDDistance.equals("0")) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_drop_location));
                } else {
                    strRideEstimatedFare = "" + listVehicleType.get(vehicleTypePosition).getRide_estimate().getEstimated_fare();
                    if (strRideEstimatedFare.equals("") || support.convertToDouble(strRideEstimatedFare) == 0) {
                        support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_wait_we_are_calculating));
                    } else {
                        updateEstimatedFare();
                        strRideType = "Later";
                        linearRideDate.setVisibility(View.VISIBLE);
                        selectedRideDate = support.formatDateFromDate(getRideLaterDefaultDateinDay().getCalendar().getTime(), "yyyy-MM-dd");
                        selectedRideTime = support.minToTime24HourFormat(getRideLaterDefaultTime(), App_Setting.ride_later_minute_duration);
                        // A midnight time is appended so the date text parses as a date-time for
                        // the EEE, MMM dd yyyy label.
                        txtRideDateSelect.setText(support.formatDateTimeFromString(selectedRideDate + "  00:00:00", "EEE, MMM dd yyyy", ""));
                        txtRideTimeSelect.setText(activity.getResources().getString(R.string.pickup_time) + " " + support.formatTimeFromString(selectedRideTime, "hh:mm a", ""));
                        showRideConfirmLayout();
                    }
                }
                break;

            case R.id.relativeRideNowConfirm:
                // Reads the chosen vehicle's id, category, fare type, city and fare again at
                // confirm time, so a page swipe after Ride Now is honoured. The fare type is the
                // fare id and type joined by a comma.
                strRideVehicleType = "" + listVehicleType.get(vehicleTypePosition).getId();
                strRideCategory = listVehicleType.get(vehicleTypePosition).getService_type();
                strRideFareType = listVehicleType.get(vehicleTypePosition).getFare_breakup().getId() + "," + listVehicleType.get(vehicleTypePosition).getFare_breakup().getType();
                strSourceCity = listVehicleType.get(vehicleTypePosition).getCity_name();
                strRideEstimatedFare = "" + listVehicleType.get(vehicleTypePosition).getRide_estimate().getEstimated_fare();

                // The route and fare checks are repeated because the user may have swiped to a
                // type whose estimate is not ready yet.
                if (strSDDistance.equals("0")) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_drop_location));
                } else if (strRideEstimatedFare.equals("") || support.convertToDouble(strRideEstimatedFare) == 0) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_wait_we_are_calculating));
                } else {
                    // With the wallet code "3", the wallet must cover the estimate. For example, a
                    // fare of 120.50 with a wallet of 100 opens the add-money prompt and books
                    // nothing.
                    if (strPaymentMethod.equals("3") && (support.convertToDouble(strRideEstimatedFare) > support.convertToDouble(Vars.staUserInfo.getWallet_amount()))) {
                        showWalletAddMoney();
                    } else {
                        CustomActionWindow.showDoubleButtonWindow(activity, activity.getResources().getString(R.string.are_you_sure_to_request_ride),
                                activity.getResources().getString(R.string.yes),
                                activity.getResources().getString(R.string.no), new CustomActionWindow.OnActionResult() {
                                    @Override
                                    public void onClickYes() {
                                        // strRideType was set by Ride Now or Ride Later before the
                                        // confirm panel showed. Now rides are created directly;
                                        // Later rides first check the chosen time against the
                                        // server clock.
                                        if (strRideType.equals("Now")) {
                                            getRetro_CreateRide(support.buildAccessToken(activity), pojoSource, pojoDrop, strPaymentMethod,
                                                    selectedRideDate, selectedRideTime, strCoupon, strRideVehicleType, strRideCategory, strRideFareType, strRideType, strRideEstimatedFare);
                                        } else {
                                            getRetro_ValidateRideLaterTime(support.buildAccessToken(activity), pojoSource, pojoDrop, strPaymentMethod,
                                                    selectedRideDate, selectedRideTime, strCoupon, strRideVehicleType, strRideCategory, strRideFareType, strRideType, strRideEstimatedFare);
                                        }
                                    }

                                    @Override
                                    public void onClickNo() {

                                    }
                                });
                    }
                }
                break;

            case R.id.relativeRideLaterCalender:
                showRideLaterCalendar();
                break;

            case R.id.imgDriverMinimizeImage:
            case R.id.imgFeedbackDriverImage:
            case R.id.imgArrivedDriverImage:
                ((HomeActivity) activity).ShowUserPop(support.buildServerImage(rideDriverInfo.getImage()));
                break;

            case R.id.relativeCancelRide:
                showRideCancelReason();
                break;

            case R.id.relativeSubmitFeedback:
                // A rating of 0, which is the value resetMap leaves, blocks submission. The rating
                // is sent as its float text, so 4.5 becomes "4.5"; rideInfo and rideDriverInfo
                // must be loaded.
                float rating = rattingFeedbackRating.getRating();
                String feedback = edtFeedback.getText().toString();

                if (rating == 0) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_give_your_rating));
                } else {
                    getRetro_SubmitFeedback(support.buildAccessToken(activity), rideInfo.getId(), "" + rating, feedback, rideDriverInfo.getId());
                }
                break;

            case R.id.imgFavLocation:
                // Saves the drop as a favourite with button type "3" and nickname "Fav", but only
                // when isValidLocation accepts destinationLatLng.
                if (support.isValidLocation(destinationLatLng)) {
                    getRetro_AddUpdateFavLocation(support.buildAccessToken(activity), "3", "Fav", destinationLatLng.latitude + "", destinationLatLng.longitude + "", txtDropLocation.getText().toString());
                }
                break;

            case R.id.relativePay:
                // Pays the ride's payable amount through CardListActivity with the ride's card.
                // The result returns under request code 124, where the transaction id is reported.
                Intent in = new Intent(activity, CardListActivity.class);
                in.putExtra("amount", rideTripInfo.getPayable_amount());
                in.putExtra("from", "ride_payment");
                in.putExtra("card_info", rideCardInfo);
                startActivityForResult(in, 124);
                break;

            case R.id.txtChangeToCashPayment:
                // Asks the server to switch this ride's payment to code "1"; see
                // getRetro_AccessUpdatePaymentMethod.
                getRetro_AccessUpdatePaymentMethod(support.buildAccessToken(activity), rideInfo.getId());
                break;

            case R.id.txtCardNumber:
                // Same as choosing card payment: a user with no saved cards gets the add-card
                // alert, anyone else gets the card list popup.
                if (Vars.staUserInfo.getCard_info().size() == 0) {
                    showCreateCardAlert();
                } else {
                    showCardListPopup();
                }
                break;

            case R.id.txtHavePromo:
                // Opens the coupon screen in view mode without waiting for a result. Applying a
                // coupon to the ride goes through linearCoupon and request code 1111.
                Intent couponView = new Intent(activity, ApplyCouponActivity.class);
                couponView.putExtra("type", "view");

                startActivity(couponView);
                break;

            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;

            case R.id.relativeSOS:
                // The SOS request is sent with the stored current position, and the dialer opens
                // straight away without waiting for the answer. ACTION_DIAL only fills in
                // App_Setting.sos; the user still has to place the call.
                getRetro_UpdateSOS(support.buildAccessToken(activity), support.getPref(activity, "Pref_Current_Latitude"), support.getPref(activity, "Pref_Current_Longitude"));

                String sos = App_Setting.sos;
                Intent callIntent2 = new Intent(Intent.ACTION_DIAL);
                callIntent2.setData(Uri.parse("tel:" + sos));
                startActivity(callIntent2);
                break;

            case R.id.relativeShareRide:
                // Shares plain text containing the passenger's name and a tracking link built from
                // the ride id, through the system share chooser. rideInfo must be loaded.
                String trackUrl = "http://app.cabtrack.example/web/liveTrack/?ride_id=" + rideInfo.getId();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I am " + Vars.staUserInfo.getName()
                        + ", I would like to share my CabTrack ride with you. Here is my location. " + trackUrl);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;

            case R.id.imgChat:
            case R.id.imgWaitingChat:
                // Chat needs the passenger, driver and ride ids plus the driver's name, so both
                // chat buttons depend on a ride that has a driver.
                Intent chat = new Intent(activity, ChatRoomActivity.class);
                chat.putExtra("passenger_id", rideUserInfo.getId());
                chat.putExtra("driver_id", rideDriverInfo.getId());
                chat.putExtra("ride_id", rideInfo.getId());
                chat.putExtra("name", rideDriverInfo.getFullname());
                startActivity(chat);
                break;

            case R.id.imgCall:
            case R.id.imgWaitingCall:
                // Dials the driver's number after formatPhoneCCP joins it with the driver's
                // country code.
                String phone = support.formatPhoneCCP(rideDriverInfo.getCcp(), rideDriverInfo.getMobile());
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
                break;

            case R.id.relativeCancelRideRequest:
                // Cancels while drivers are still being searched. No reason is asked for, and
                // getRetro_CancelRideRequest sends reason "0".
                CustomActionWindow.showDoubleButtonWindow(activity, activity.getResources().getString(R.string.cancel_ride_alert),
                        activity.getResources().getString(R.string.yes),
                        activity.getResources().getString(R.string.no),
                        new CustomActionWindow.OnActionResult() {
                            @Override
                            public void onClickYes() {
                                getRetro_CancelRideRequest(support.buildAccessToken(activity), rideInfo.getId());
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                break;

            case R.id.relativeMultiRide:
                // The badge appears when a status answer holds more than one ride, and the popup
                // lists listCurrentRides.
                showCurrentRideList();
                break;

            case R.id.imgClearContact:
                // Goes back to booking for the passenger; the next ride is sent with an empty name
                // and number.
                txtBookingName.setText("Personal");
                imgClearContact.setVisibility(View.GONE);

                strRideBookingForName = "";
                strRideBookingForNumber = "";
                break;

            case R.id.linearBookingSomeone:
                // Without READ_CONTACTS the permission is requested and the picker does not open
                // on this tap. With it, the picked contact returns under request code 1112.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, Vars.REQUEST_READ_CONTACT);
                } else {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, 1112);
                }
                break;

            case R.id.linearCoupon:
                // The coupon picker returns its choice under 1111, where its id becomes strCoupon
                // and its code is shown.
                Intent couponIntent = new Intent(activity, ApplyCouponActivity.class);
                couponIntent.putExtra("type", "ride");
                startActivityForResult(couponIntent, 1111);
                break;

            case R.id.imgSplitEstimatedFare:
                showCategoryFareBreakup();
                break;

            case R.id.imgStartReading:
                // Wraps the rental's start-reading photo, with its label, in a one-item list for
                // the activity's image viewer. rideRentalInfo must be loaded.
                ArrayList<Pojo_Reading_Image> arrayList = new ArrayList<>();
                Pojo_Reading_Image pojoDocument = new Pojo_Reading_Image();
                pojoDocument.setDocument(activity.getResources().getString(R.string.start_reading));
                pojoDocument.setImage(rideRentalInfo.getStart_reading_image());
                arrayList.add(pojoDocument);
                ((HomeActivity) activity).showDocumentImage(arrayList);
                break;
        }
    }

    /**
     * Each request code has its own block, and none of them returns early, so only the block for
     * the matching code runs. Every block except 1112 needs RESULT_OK; 1112 checks the result
     * inside.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment completed
        if (requestCode == 124 && resultCode == Activity.RESULT_OK) {
            try {
                // The transaction id from the payment screen is sent with the ride, driver,
                // country, payable amount and commission. Any exception in this block is printed,
                // and the payment update is then not sent.
                String strTranId = data.getStringExtra("transaction_id");

                getRetro_UpdatePaymentCompleted(support.buildAccessToken(activity), rideInfo.getId(),
                        rideDriverInfo.getId(), rideInfo.getCountry_short_name(),
                        rideTripInfo.getPayable_amount(), rideFareBreakupInfo.getCommission(), strTranId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Source or drop address picked
        if (requestCode == 1109 && resultCode == Activity.RESULT_OK) {
            // Only a result carrying places is used. The route is set back to "0" because a new
            // place needs a new route, and the Ride Now checks wait until it is measured again.
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (extras.containsKey("places")) {
                    strSDDistance = "0";
                    strSDDuration = "0";
                    updateReceivedLocation((PojoLocationPick) extras.getSerializable("places"), extras.getString("type"));

                    showStartLayout();
                }
            }
        }
        // Drop location changed during a ride
        if (requestCode == 1114 && resultCode == Activity.RESULT_OK) {
            // Shows a progress loader and hands the new drop to updateDestinationAlert. The "0"
            // route values make it wait for the new route's distance before it asks for a fare.
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (extras.containsKey("places")) {
                    strSDDistance = "0";
                    strSDDuration = "0";
                    CoreBaseActivity.showProgress(activity);
                    PojoLocationPick places = (PojoLocationPick) extras.getSerializable("places");
                    updateDestinationAlert(places.getStrAddress(), places.getStrLat(), places.getStrLng());
                }
            }
        }
        // Coupon selected
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // The coupon's id is sent with the ride and its code is shown; without the coupon
            // extra nothing changes.
            Bundle b = data.getExtras();
            if (b != null) {
                if (b.containsKey("coupon")) {
                    Res_Coupon_List coupon = (Res_Coupon_List) b.getSerializable("coupon");
                    strCoupon = coupon.getId();
                    txtCoupon.setText(coupon.getCode());
                }
            }
        }
        // Contact picked to book the ride for
        if (requestCode == 1112) {

            // A cancelled picker result skips the block, so the booking-for contact stays as it
            // was.
            if (resultCode == Activity.RESULT_OK) {

                Uri uri = data.getData();

                Cursor c = activity.getContentResolver().query(uri, null, null, null, null);

                // Reads the picked contact's name, id and has-phone flag, then its phone rows by
                // contact id. With several numbers the loop overwrites each time, so the last one
                // wins: numbers A then B end with B shown and sent.
                if (c.moveToFirst()) {

                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // HAS_PHONE_NUMBER holds the text "1" when the contact has at least one
                    // number; otherwise no phone query runs and the booking-for values stay as
                    // they were.
                    if (Integer.valueOf(hasPhone) == 1) {
                        Cursor phoneCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                        while (phoneCursor.moveToNext()) {
                            String ph = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            txtBookingName.setText(name + " (" + ph + ")");
                            strRideBookingForName = name;
                            strRideBookingForNumber = ph;
                            imgClearContact.setVisibility(View.VISIBLE);
                        }
                        phoneCursor.close();
                    }
                }
                // The contact cursor is closed here. The phone cursor was closed inside its own
                // branch.
                c.close();

            }

        }
    }

    /**
     * Starts a destination change during a ride. It draws a route from the ride's estimated source
     * to the new drop, then checks every 1000 ms until strSDDistance is no longer "0" before
     * asking for the fare. If no estimated source can be parsed, nothing starts.
     */
    public void updateDestinationAlert(final String strDestinationAddress, final String strDestinationLat, final String strDestinationLng) {
        // The estimated source comes from the parsed ride; when it is missing, rideDetails is
        // parsed again to get it.
        if (rideEstimatedSource == null) {
            formatRideDataAll(rideDetails);
        }
        if (rideEstimatedSource != null) {
            setUpPolyLine(
                    new LatLng(support.convertToDouble(rideEstimatedSource.getLatitude()),
                            support.convertToDouble(rideEstimatedSource.getLongitude())),
                    new LatLng(support.convertToDouble(strDestinationLat),
                            support.convertToDouble(strDestinationLng)), "4");
            // Wait until the route distance is known before asking for the new fare
            runnableRideDestinationChanged = () -> {
                // strSDDistance is "0" until the route drawn above reports its distance, because
                // the 1114 result set it to "0" just before this call.
                if (strSDDistance.equals("0")) {
                    handlerRideDestinationChanged.postDelayed(runnableRideDestinationChanged, 1000);
                } else {
                    getRetro_AccessIndividualVehicleType(strDestinationAddress, strDestinationLat, strDestinationLng);
                }
            };
            handlerRideDestinationChanged.post(runnableRideDestinationChanged);
        }
    }

    /**
     * Asks for the fare of the ride's own vehicle type over the new route, then shows the confirm
     * popup with the first returned estimate. A route longer than normal_ride_maximum_distance,
     * while no distance alert is up, shows that alert instead: with a maximum of 100, a distance
     * of 120 shows it and 100 does not.
     */
    private void getRetro_AccessIndividualVehicleType(final String strDestinationAddress, final String strDestinationLat, final String strDestinationLng) {
        if (support.convertToDouble(strSDDistance) > support.convertToDouble((App_Setting.normal_ride_maximum_distance) + "") && !distanceAlert) {
            showDistanceAlert();
        } else {
            // The ride's city name fills both city slots, and its vehicle type id is passed twice,
            // along with the estimated source and the new drop.
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessIndividualVehicleType(
                    support.buildDBString(activity), support.buildAccessToken(activity),
                    rideInfo.getVehicle_type_id(), rideInfo.getCity_name(), rideInfo.getCity_name(),
                    rideEstimatedSource.getLatitude(), rideEstimatedSource.getLongitude(),
                    strDestinationLat, strDestinationLng, strSDDistance, strSDDuration,
                    rideInfo.getVehicle_type_id()), true, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object response) {
                    // Only a parsed answer with status "true" shows the popup. A false status or
                    // an unparsable answer ends the flow without a message.
                    Result_Ride_VehicleType result = support.onPojoBuilder(response, Result_Ride_VehicleType.class);
                    if (result != null) {
                        if (result.getStatus().equals("true")) {
                            // Only the first returned vehicle type is read for the new fare.
                            String strRideEstimatedFare = result.getData().get(0).getRide_estimate().getEstimated_fare();
                            showDynamicDestinationAlert(strDestinationAddress, strDestinationLat, strDestinationLng, strRideEstimatedFare);
                        }
                    }
                }

                @Override
                public void onFailure(String strResponse) {
                    // A failure repeats the request; API_Calls waits 5 s first and stops after
                    // five failures in a row.
                    getRetro_AccessIndividualVehicleType(strDestinationAddress, strDestinationLat, strDestinationLng);
                }
            });
        }
    }

    public void showDynamicDestinationAlert(final String strDestinationAddress, final String strDestinationLat, final String strDestinationLng,
                                            final String strRideEstimatedFare) {
        // The popup has no title and cannot be dismissed with back or an outside tap, so the user
        // must pick Yes or No.
        final Dialog adb = new Dialog(activity);
        // FEATURE_NO_TITLE must be requested before setContentView.
        adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adb.setContentView(R.layout.pop_change_destination);
        adb.setCancelable(false);
        // A transparent window background, so only the layout's own drawing is visible.
        adb.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RelativeLayout relativeYes = adb.findViewById(R.id.relativeYes);
        final RelativeLayout relativeNo = adb.findViewById(R.id.relativeNo);
        final TextView txtMessage = adb.findViewById(R.id.txtMessage);
        final TextView txtDestination = adb.findViewById(R.id.txtDestination);
        final TextView txtEstimatedFare = adb.findViewById(R.id.txtEstimatedFare);

        txtMessage.setText(activity.getResources().getString(R.string.destination_change_alert));
        txtDestination.setText(strDestinationAddress);
        txtEstimatedFare.setText(support.formatAmount(strRideEstimatedFare, true));

        // Yes sends the new drop and fare and then dismisses. No only dismisses, and the ride
        // keeps its current drop.
        relativeYes.setOnClickListener(v -> {
            getRetro_UpdateDestination(strDestinationAddress, strDestinationLat, strDestinationLng, strRideEstimatedFare);
            adb.dismiss();
        });
        relativeNo.setOnClickListener(v -> adb.dismiss());
        adb.show();
    }

    public void getRetro_UpdateDestination(final String strDestinationAddress, final String strDestinationLat, final String strDestinationLng,
                                           final String strRideEstimatedFare) {
        // Sends the ride's estimated source with the new drop, the latest route polyline, distance
        // and duration, and the fare the user accepted, plus the vehicle type, category and
        // driver.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateDestination(
                support.buildDBString(activity), support.buildAccessToken(activity), rideInfo.getId(),
                rideInfo.getCity_name(), "", rideEstimatedSource.getAddress(),
                rideEstimatedSource.getLatitude(), rideEstimatedSource.getLongitude(), "",
                strDestinationAddress, strDestinationLat, strDestinationLng, strSDPolyline,
                strSDDistance, strSDDuration, strRideEstimatedFare, rideInfo.getVehicle_type_id(),
                rideInfo.getCategory_id(), rideDriverInfo.getId()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        ((HomeActivity) activity).speechComment(17);
                        // Clearing strPrevRideStatus makes updateLayout redraw the unchanged
                        // status with the new drop after the refresh.
                        strPrevRideStatus = "";
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        support.showAlertWithOutTitle(activity, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String strResponse) {
                getRetro_UpdateDestination(strDestinationAddress, strDestinationLat, strDestinationLng, strRideEstimatedFare);
            }
        });
    }

    /**
     * Shows the extra row for the chosen payment code. Both rows hide first, so code "1" leaves
     * both hidden.
     */
    private void validateRidePaymentMethod() {
        txtCardNumber.setVisibility(View.GONE);
        txtWalletBalance.setVisibility(View.GONE);
        switch (strPaymentMethod) {
            case "2":
                txtCardNumber.setVisibility(View.VISIBLE);
                // Card code: an empty list of saved cards leads to the add-card alert, otherwise
                // the card list popup opens.
                if (Vars.staUserInfo.getCard_info().size() == 0) {
                    showCreateCardAlert();
                } else {
                    showCardListPopup();
                }
                break;
            case "3":
                // Wallet code: the balance is shown as an amount, formatted through
                // support.formatAmount.
                txtWalletBalance.setVisibility(View.VISIBLE);
                txtWalletBalance.setText(activity.getResources().getString(R.string.wallet_balance) + " " + support.formatAmount(Vars.staUserInfo.getWallet_amount(), true));
                break;
        }
    }

    /**
     * The adapter is built once and is reloaded with the current list and route distance
     * afterwards, so the pager keeps the same adapter object.
     */
    private void setVehicleTypeAdapter() {
        if (vehicleListAdapter == null) {
            vehicleListAdapter = new VehicleTypeListAdapter(activity, listVehicleType, strSDDistance);
            pagerCategory.setAdapter(vehicleListAdapter);
        } else {
            vehicleListAdapter.reloadVehicleList(listVehicleType, strSDDistance);
        }

        // Selects the first type only until one non-empty list has been handled.
        if (firstTime) {
            updateAvailableVehicleType();
        }
    }

    /**
     * Selects position 0 and copies its id, category, fare type and city. firstTime turns false
     * only when the list has an entry, so an empty first answer leaves the next answer to try
     * again.
     */
    private void updateAvailableVehicleType() {
        if (listVehicleType.size() > 0) {
            firstTime = false;
            vehicleTypePosition = 0;
            // Concatenating with "" gives the id as text, for example 3 becomes "3".
            strRideVehicleType = listVehicleType.get(vehicleTypePosition).getId() + "";
            strRideCategory = listVehicleType.get(vehicleTypePosition).getService_type();
            strRideFareType = listVehicleType.get(vehicleTypePosition).getFare_breakup().getId() + "," + listVehicleType.get(vehicleTypePosition).getFare_breakup().getType();
            strSourceCity = listVehicleType.get(vehicleTypePosition).getCity_name();
            updateVehicleType();
        }
    }

    /**
     * Handles a vehicle type answer. An empty list shows the server's message in the no-service
     * panel. Otherwise each type gets the shortest travel time in minutes from the pickup to any
     * of its nearby cabs, and then the pager and the current selection refresh.
     */
    private void updateVehicleType(String strMessage) {
        if (listVehicleType.size() == 0) {
            linearLayoutNoService.setVisibility(View.VISIBLE);
            linearLayoutAvailVehicleType.setVisibility(View.GONE);
            linearLayoutSearchingService.setVisibility(View.GONE);
            txtNoService.setText(strMessage);
        } else {
            linearLayoutNoService.setVisibility(View.GONE);
            linearLayoutSearchingService.setVisibility(View.GONE);
            linearLayoutAvailVehicleType.setVisibility(View.VISIBLE);
            // Shortest ETA of the nearby cabs for each vehicle type
            for (int a = 0; a < listVehicleType.size(); a++) {
                // 0 doubles as "not set": the first ETA is taken as it is and smaller ones replace
                // it. Cabs at 7, 3 and 5 minutes give 3, and a type with no cabs keeps 0. A cab at
                // 0 minutes is followed by the next cab's value.
                int minuteETA = 0;
                for (int i = 0; i < listVehicleType.get(a).getNear_by_cabs().size(); i++) {
                    double lat = support.convertToDouble(listVehicleType.get(a).getNear_by_cabs().get(i).getLat());
                    double lng = support.convertToDouble(listVehicleType.get(a).getNear_by_cabs().get(i).getLng());
                    // Measured from the pickup to each cab, so sourceLatLng must be set.
                    int duration = calculateETA(sourceLatLng.latitude, sourceLatLng.longitude, lat, lng);
                    if (minuteETA == 0) {
                        minuteETA = duration;
                    } else {
                        if (minuteETA > duration) {
                            minuteETA = duration;
                        }
                    }
                }

                // Stored as text on the type for the adapter; 3 becomes "3".
                listVehicleType.get(a).setEta(minuteETA + "");
            }
            // Passes the updated list and route distance to the pager, then refreshes the button
            // state, fare panel and driver markers for the selected type.
            setVehicleTypeAdapter();
            updateVehicleType();
        }
    }

    /**
     * Fills the booking panel from the selected type: capacity, number of nearby cabs, waiting
     * charge, estimated distance, time, fare and tax, and the server's HTML message. The Ride
     * Later button shows only when the type's ride_later_enabled is the text "true".
     */
    private void updateEstimatedFare() {
        Res_Ride_VehicleType vData = listVehicleType.get(vehicleTypePosition);
        txtCabCapacity.setText(vData.getCapacity());
        // The shown driver count is the size of near_by_cabs.
        txtAvailableDrivers.setText(vData.getNear_by_cabs().size() + "");
        txtPriceWaitingCharge.setText(support.formatAmount((vData.getFare_breakup().getWaiting_cost_per_minute()) + "", true));
        txtTravelDistance.setText(support.formatTravelDistance(vData.getRide_estimate().getDistance() + ""));
        txtTravelTime.setText(support.formatTravelDuration(activity, vData.getRide_estimate().getTravel_time_in_minutes() + ""));
        txtCreateEstimatedFare.setText(support.formatAmount((vData.getRide_estimate().getEstimated_fare()) + "", true));
        txtTotalTaxes.setText(support.formatAmount((vData.getRide_estimate().getTaxes().getTotal_tax()) + "", true));
        // From API 24 the HTML parser takes a mode flag; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtRideCreateMessage.setText(Html.fromHtml(vData.getMessage(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtRideCreateMessage.setText(Html.fromHtml(vData.getMessage()));
        }
        if (vData.getRide_later_enabled().equals("true")) {
            relativeRideLater.setVisibility(View.VISIBLE);
        } else {
            relativeRideLater.setVisibility(View.GONE);
        }
    }

    /**
     * Ride Later and the confirm button start enabled on every call. With no nearby cabs, Ride Now
     * is disabled and greyed. The confirm button is disabled too when the current ride type is
     * Now, while a Later ride can still be confirmed.
     */
    private void updateRideActionButton(boolean status) {
        relativeRideLater.setEnabled(true);
        relativeRideNowConfirm.setEnabled(true);

        relativeRideNowConfirm.setBackgroundResource(R.drawable.btn_secondary);
        if (status) {
            relativeRideNow.setEnabled(true);
            relativeRideNow.setBackgroundResource(R.drawable.btn_secondary);
        } else {
            relativeRideNow.setEnabled(false);
            relativeRideNow.setBackgroundResource(R.drawable.btn_secondary_disable);
            if (strRideType.equals("Now")) {
                relativeRideNowConfirm.setEnabled(false);
                relativeRideNowConfirm.setBackgroundResource(R.drawable.btn_secondary_disable);
            }
        }
    }

    /**
     * Requests vehicle types for the current pickup and drop after updateLayout has synced the
     * panel. With no drop, the pickup is sent as both ends. When the pickup changed, the city
     * names are cleared and looked up again, and the request waits for getAddressFromLocation to
     * call back here with them.
     */
    private void callVehicleTypeAPI() {
        updateLayout();
        String strSrcLat = "";
        String strSrcLng = "";
        String strDstLatText = "";
        String strDstLngText = "";
        // A null pickup is sent as "0.0","0.0".
        if (sourceLatLng != null) {
            strSrcLat = sourceLatLng.latitude + "";
            strSrcLng = sourceLatLng.longitude + "";
        } else {
            strSrcLat = "0.0";
            strSrcLng = "0.0";
        }
        if (destinationLatLng != null) {
            strDstLatText = destinationLatLng.latitude + "";
            strDstLngText = destinationLatLng.longitude + "";
        } else {
            strDstLatText = strSrcLat;
            strDstLngText = strSrcLng;
        }
        // != compares object identity: the same LatLng object counts as unchanged, while a new
        // object with equal coordinates counts as changed. The lookup sets prevSourceLatLng to
        // sourceLatLng, so the callback's call skips this block and sends the request.
        if (prevSourceLatLng == null || sourceLatLng != prevSourceLatLng) {
            source_city_priority_1 = "";
            source_city_priority_2 = "";
            source_city_priority_3 = "";
            linearLayoutSearchingService.setVisibility(View.VISIBLE);
            linearLayoutNoService.setVisibility(View.GONE);
            linearLayoutAvailVehicleType.setVisibility(View.GONE);
            txtNoService.setText(activity.getResources().getString(R.string.searching_service_please_wait));
            prevSourceLatLng = sourceLatLng;
            getAddressFromLocation(sourceLatLng, "category");
        }
        // Without a first or second city nothing is sent; the geocoding callback calls this method
        // again once the cities are known.
        if (!source_city_priority_1.equals("") || !source_city_priority_2.equals("")) {
            getRetro_AccessVehicleType(support.buildAccessToken(activity), source_city_priority_1,
                    source_city_priority_2, strSrcLat, strSrcLng, strDstLatText, strDstLngText, strSDDistance, strSDDuration);
        }
    }

    /**
     * Shows the promo link only when the server returns at least one coupon. An unparsable answer
     * leaves it as it was.
     */
    private void getRetro_AccessCouponList(final String strAccessToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCouponList(
                support.buildDBString(activity), strAccessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Coupon_List result = support.onPojoBuilder(response, Result_Coupon_List.class);
                if (result != null) {
                    if (result.getData().size() > 0) {
                        txtHavePromo.setVisibility(View.VISIBLE);
                    } else {
                        txtHavePromo.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String strResponse) {
                getRetro_AccessCouponList(strAccessToken);
            }
        });
    }

    /**
     * Reports a finished card payment with the ride's booking status. Success refreshes the status
     * with details so the invoice updates; a false status shows the server's message.
     */
    private void getRetro_UpdatePaymentCompleted(final String strAccessToken, final String strRideId, final String strDriverId,
                                                 final String strCountryCode, final String strAmount, final String strCommission, final String strTransactionId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdatePaymentCompleted(
                support.buildDBString(activity), strAccessToken, strRideId,
                strDriverId, strCountryCode, strAmount, strCommission, strTransactionId, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    if (result.getStatus().equals("true")) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        support.showAlertWithOutTitle(activity, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String strResponse) {
                getRetro_UpdatePaymentCompleted(strAccessToken, strRideId, strDriverId,
                        strCountryCode, strAmount, strCommission, strTransactionId);
            }
        });
    }

    // ************************** Receive Source and Destination Location **********************//

    private void updateReceivedLocation(PojoLocationPick places, String strType) {
        // Stores the picked place as pickup or drop; any type other than "source" is treated as
        // drop. Vehicle types are then requested again and the markers are redrawn.
        if (strType.equals("source")) {
            this.pojoSource = places;
            txtPickupLocation.setText(places.getStrAddress());
            // Parsed from "lat,lng" text such as "12.5,77.1", and shared through
            // Vars.sourceDriverLatlng.
            sourceLatLng = support.formatLatLngFromString(places.getStrLat() + "," + places.getStrLng());
            Vars.sourceDriverLatlng = sourceLatLng;
        } else {
            this.pojoDrop = places;
            txtDropLocation.setText(places.getStrAddress());
            destinationLatLng = support.formatLatLngFromString(places.getStrLat() + "," + places.getStrLng());
            imgFavLocation.setVisibility(View.VISIBLE);
        }
        // Called before the markers are drawn. With a changed pickup it first resets the city
        // names and starts the lookup.
        callVehicleTypeAPI();
        prepareLocationsMakers();
    }

    /**
     * Requests vehicle types with fares for the cities and both ends. A route over the maximum
     * distance, while no alert is up, shows the distance alert and sends nothing. The request runs
     * without a progress loader.
     */
    private void getRetro_AccessVehicleType(final String strAccessToken, final String strCity_1, final String strCity_2,
                                            final String strSrcLat, final String strSrclng, final String strDstLat, final String strDstLng, final String strSDDistance, final String strSDDuration) {
        if (support.convertToDouble(strSDDistance) > support.convertToDouble((App_Setting.normal_ride_maximum_distance) + "") && !distanceAlert) {
            showDistanceAlert();
        } else {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessVehicleType(
                    support.buildDBString(activity), strAccessToken, strCity_1, strCity_2,
                    strSrcLat, strSrclng, strDstLat, strDstLng, strSDDistance, strSDDuration, ""), false, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object response) {
                    Result_Ride_VehicleType result = support.onPojoBuilder(response, Result_Ride_VehicleType.class);
                    if (result != null) {
                        if (result.getStatus().equals("true")) {
                            // Cleared and refilled in place, so the list object held by the pager
                            // adapter stays the same one.
                            listVehicleType.clear();
                            listVehicleType.addAll(result.getData());
                        } else {
                            // A false status swaps in a new, empty list. updateVehicleType then
                            // shows the server message, since the list size is 0.
                            listVehicleType = new ArrayList<Res_Ride_VehicleType>();
                        }
                        updateVehicleType(result.getMessage());
                    }
                }

                @Override
                public void onFailure(String strResponse) {
                    getRetro_AccessVehicleType(strAccessToken, strCity_1, strCity_2, strSrcLat, strSrclng, strDstLat, strDstLng, strSDDistance, strSDDuration);
                }
            });
        }
    }

    /**
     * To save the user added location as favourite location
     */
    private void getRetro_AddUpdateFavLocation(final String token, final String strBtnType, String strLocationNickName, String strLatitude, String strLongitude, String strAddress) {
        // Saves a favourite location. On success the user info is fetched again, so the saved list
        // includes it, and the favourite button hides.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAddFavLocation(support.buildDBString(activity), token, strBtnType, strLocationNickName, strLatitude, strLongitude, strAddress), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common ojResult = support.onPojoBuilder(response, Result_Common.class);
                        if (ojResult != null) {
                            if (ojResult.getStatus().equals("true")) {
                                getRetro_AccessUserInfo(token);
                                imgFavLocation.setVisibility(View.GONE);
                                Toast.makeText(activity, activity.getResources().getString(R.string.location_saved_as_favourite), Toast.LENGTH_LONG).show();
                            } else {
                                support.showAlertWithOutTitle(activity, ojResult.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Not sent again by itself: the server may have saved it already.
                        CoreBaseActivity.hideProgress(activity);
                        support.showAlertWithOutTitle(activity, activity.getString(R.string.error_message));
                    }
                });

    }


    /**
     * To send the SOS for the current ride
     */
    private void getRetro_UpdateSOS(final String token, final String strLatitude, final String strLongitude) {
        // Runs without a progress loader, and only a true status shows the toast. The ride id
        // comes from rideInfo, so a loaded ride is needed.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCallSOS(support.buildDBString(activity), token, rideInfo.getId(), strLatitude, strLongitude), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common ojResult = support.onPojoBuilder(response, Result_Common.class);
                        if (ojResult != null && ojResult.getStatus().equals("true")) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.sos_sent), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        getRetro_UpdateSOS(token, strLatitude, strLongitude);
                    }
                });
    }


    /**
     * It will update the saved user profile informations
     */
    private void getRetro_AccessUserInfo(final String token) {
        // Stores the fresh profile through updateProfileInfo and then loads it back with
        // accessUserInfo, so Vars.staUserInfo follows the server.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessUserInfo(support.buildDBString(activity), token), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_User_Info ojResult = support.onPojoBuilder(response, Result_User_Info.class);
                        if (ojResult != null) {
                            /* Update the User information */
                            support.updateProfileInfo(activity, ojResult.getData());

                            /* To Set User Information */
                            support.accessUserInfo(activity);

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure repeats the request; API_Calls waits 5 s first and stops
                        // after five failures in a row.
                        getRetro_AccessUserInfo(token);
                    }
                });
    }

    /**
     * To Update the Ride Request Status
     */
    private void getRetro_RejectAndReassignRequest(final String token, String ride_id, final String booking_status) {
        // Sends the given booking status (REJECT when called from updateRide) with the ride's
        // vehicle type and the search coordinates, which the caller sets first. Any answer that
        // reaches onSuccess refreshes the status with details, whatever it contains.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideRequestStatus(support.buildDBString(activity), token, ride_id, "0", search_latitude, search_longitude, rideInfo.getVehicle_type_id(), booking_status, rideInfo.getBooking_status()), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        getRetro_RejectAndReassignRequest(token, ride_id, booking_status);
                    }
                });
    }

    /**
     * To update the payment method of the ride
     */
    private void getRetro_AccessUpdatePaymentMethod(final String token, final String ride_id) {
        // Sends payment mode "1" for the ride and driver. Any answer clears strPrevRideStatus so
        // the invoice panel redraws for the same status, then the status is refreshed.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRidePaymentMethod(support.buildDBString(activity), token, ride_id, rideDriverInfo.getId(), "1"), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        strPrevRideStatus = "";
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                        Toast.makeText(activity, R.string.payment_method_has_been_changed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        getRetro_AccessUpdatePaymentMethod(token, ride_id);
                    }
                });
    }

    /**
     * To update user current ride status. if ride available means otherwise display the available provider details.
     *
     * @param callRideDetailsAPI - true- Call Ride Details by Ride ID, false - Not
     */
    private void getRetro_AccessCurrentStatus(final String token, boolean progress, final boolean callRideDetailsAPI) {

        // Skipped while API_Calls.onCalling reports a request in flight. A call with progress is
        // tried again every 500 ms until it can run. A quiet poll call is dropped, and the next
        // poll turn tries again.
        if (!API_Calls.onCalling){

            // Sends the stored user id, or "" when none is stored.
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCurrentStatus(support.buildDBString(activity), token, support.getPrefDefault(activity, "Pref_User_ID", "")), progress,
                    new API_Calls.OnApiResult() {
                        @Override
                        public void onSuccess(Object response) {
                            JSONArray jArray;
                            JSONObject jsonObject;
                            try {
                                // The answer object is turned back into JSON text with Gson and
                                // read with org.json. A missing key throws JSONException, which is
                                // printed, and nothing else happens.
                                jsonObject = new JSONObject(new Gson().toJson(response));
                                if (jsonObject.getString("status").equals("true")) {
                                    jArray = jsonObject.getJSONObject("data").getJSONArray("rides");
                                    // No rides: poll every 10 * 1000 = 10000 ms, forget the ride
                                    // and its route, and check coupons on the first such answer
                                    // only.
                                    if (jArray.length() == 0) {
                                        imgCreateRide.setVisibility(View.GONE);
                                        imgCancelCreateRide.setVisibility(View.GONE);
                                        apiCallDelay = 10 * 1000;
                                        rideDetails = null;
                                        polySource = null;

                                        if (firstTimePromo) {
                                            firstTimePromo = false;
                                            getRetro_AccessCouponList(support.buildAccessToken(activity));
                                        }

                                    } else {
                                        // With rides, the poll gap comes from app info in seconds:
                                        // "5" gives 5000 ms.
                                        apiCallDelay = support.convertToInteger(Vars.staAppInfo.getPassenger_fetch_request_delay()) * 1000;
                                    }

                                    /* To create the New Ride */
                                    if (Vars.createNewRide.equals("New")) {
                                        // While a new booking is under way, the cancel-new-ride
                                        // button replaces the create button.
                                        imgCreateRide.setVisibility(View.GONE);
                                        imgCancelCreateRide.setVisibility(View.VISIBLE);
                                    } else if (jArray.length() > 0) {
                                        // With rides and no new booking, the create button shows
                                        // and the promo link hides.
                                        imgCreateRide.setVisibility(View.VISIBLE);
                                        txtHavePromo.setVisibility(View.GONE);
                                        imgCancelCreateRide.setVisibility(View.GONE);
                                    }

                                    /* Response with ride (or) no ride */
                                    if (jArray.length() == 0 || Vars.createNewRide.equals("New")) {

                                        // Booking state: the field strRideStatus becomes "0", ride
                                        // sections are cleared, and vehicle types are requested,
                                        // which also runs updateLayout.
                                        strRideStatus = "0";
                                        ClearRideExistingValues();
                                        callVehicleTypeAPI();

                                    } else {

                                        /* To Display the Multiple ride count */
                                        if (jArray.length() > 1) {
                                            // The badge shows the ride count as text, for example
                                            // 3 rides give "3".
                                            String strRideCount = String.valueOf(jArray.length());
                                            relativeMultiRide.setVisibility(View.VISIBLE);
                                            txtRideCount.setText(strRideCount);
                                        } else {
                                            relativeMultiRide.setVisibility(View.GONE);
                                        }

                                        /* To Save RideID, BookingID */
                                        listCurrentRides.clear();
                                        // Rides without a booking_id are still added with empty
                                        // values, so the list keeps one entry per ride and its
                                        // indexes match the rides array.
                                        for (int i = 0; i < jArray.length(); i++) {

                                            JSONObject objRide = jArray.getJSONObject(i);
                                            Pojo_Current_Ride_List objPojo = new Pojo_Current_Ride_List();
                                            // booking_id and id are read together, only when
                                            // booking_id is present.
                                            if (objRide.has("booking_id")) {
                                                objPojo.setBooking_id(objRide.getString("booking_id"));
                                                objPojo.setRide_id(objRide.getString("id"));
                                            }
                                            listCurrentRides.add(objPojo);
                                        }


                                        // A ride id passed to newInstance is looked for once. When
                                        // it is found, rideLoad goes back to "0" so later answers
                                        // keep whatever ride the user picks.
                                        if (!rideLoad.equals("0")) {
                                            for (int i = 0; i < jArray.length(); i++) {
                                                if (support.replaceDotZero(jArray.getJSONObject(i).getString("id")).equals(rideLoad)) {
                                                    rideLoad = "0";
                                                    selectedRidePosition = i;
                                                }
                                            }
                                        }

                                        // Brings a stale index back into range: position 2 with
                                        // only 2 rides left falls back to 0.
                                        if (selectedRidePosition >= jArray.length()) {
                                            selectedRidePosition = 0;
                                        }

                                        /* Response with ride details */
                                        rideDetails = jArray.getJSONObject(selectedRidePosition);
                                        // The id and status of the chosen ride are compared with
                                        // the last drawn ride to decide whether full details are
                                        // needed.
                                        String strRideID = support.replaceDotZero(rideDetails.getString("id"));

                                        // This local shadows the strRideStatus field; this method sets
                                        // the field only at the no-ride branch.
                                        String strRideStatus = support.replaceDotZero(rideDetails.getString("booking_status"));
                                        // Same ride and same status as last drawn: a poll updates
                                        // straight from this summary, and a call that asked for
                                        // details fetches them. A new ride or a new status fetches
                                        // full details first.
                                        if (strPrevRideId.equals(strRideID) && strRideStatus.equals(strPrevRideStatus)) {

                                            /* To Call Ride Details by ID */
                                            if (callRideDetailsAPI) {
                                                getRetro_AccessCurrentRide(token, strRideID);
                                            } else {

                                                /* To Call Background Update */
                                                if (mGoogleMap != null) {
                                                    // A background update draws from the summary JSON
                                                    // without parsing every section again.
                                                    updateRide(rideDetails);
                                                }
                                            }
                                        } else {

                                            /* To Update  Ride Details by ID */
                                            getRetro_AccessCurrentRide(token, strRideID);
                                        }
                                    }
                                } else {
                                    // A false status shows the server's message and changes no
                                    // ride state.
                                    support.showAlertWithOutTitle(activity, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                            // A failed status call is retried 500 ms after API_Calls reports it
                            // (5 s, at most five failures in a row), with the same arguments.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> getRetro_AccessCurrentStatus(token, progress, callRideDetailsAPI), 500);

                        }
                    });
        }else if (progress){

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> getRetro_AccessCurrentStatus(token, progress, callRideDetailsAPI), 500);
        }
    }

    /**
     * To get the current ride information
     */
    private void getRetro_AccessCurrentRide(final String token, String strRideID) {
        // Fetches one ride's full record, takes the first entry of data.rides, parses all its
        // sections into the ride fields, and draws it once the map is ready. A JSON error is
        // printed and leaves the earlier ride state.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRide(support.buildDBString(activity), token, strRideID), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {

                        try {
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rides");
                            rideDetails = jsonArray.getJSONObject(0);
                            formatRideDataAll(rideDetails);

                            if (mGoogleMap != null) {
                                updateRide(rideDetails);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        getRetro_AccessCurrentRide(token, strRideID);
                    }
                });
    }

    /**
     * TO Create the new RIde
     *
     */
    private void getRetro_CreateRide(final String token, final PojoLocationPick pojoSource, final PojoLocationPick pojoDrop, final String strPaymentMethod, final String strRideDate, final String strRideTime, final String strCoupon, final String strRideVehicleType, final String strRideCategory, final String strRideFareType, final String strRideType, final String strEstimatedFare) {

        // Builds the create-ride request from the pickup, drop and the user's choices. The local
        // date and time are converted to UTC text in yyyy-MM-dd HH:mm:ss, and the pickup also
        // becomes the search point. Card payment without a chosen card stops here with an alert.
        final String s_address, s_lat, s_lng, d_address, d_lat, d_lng;
        s_address = pojoSource.getStrAddress();
        s_lat = pojoSource.getStrLat();
        s_lng = pojoSource.getStrLng();

        d_address = pojoDrop.getStrAddress();
        d_lat = pojoDrop.getStrLat();
        d_lng = pojoDrop.getStrLng();

        /* Convert DateTime from Local to UTC */
        final String strDateTime = support.convertLocalToUTC(strRideDate + " " + strRideTime, "yyyy-MM-dd HH:mm:ss", "");

        // search_latitude and search_longitude are reused by the retry and reject requests for
        // this ride.
        pickup_latitude = search_latitude = pojoSource.getStrLat();
        pickup_longitude = search_longitude = pojoSource.getStrLng();

        /* Validate Payment Method */
        boolean isCardMissing = false;
        // Only payment method "2" uses a card; every other method forces the card id to "0".
        // Method "2" with no card chosen shows an alert and sets isCardMissing true, and a true
        // value stops the ride from being created.
        if (!strPaymentMethod.equals("2")) {
            // Any code other than "2" sends card id "0", whatever card was chosen earlier.
            strSelectedCardId = "0";
        } else if (strSelectedCardId.equals("0")) {
            support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_the_card));
            isCardMissing = true;
        }

        // Fare types end with their type name after the comma, so a type that ends with "location"
        // first asks the user to accept a fixed fare, then sends the same create request as the
        // other branch.
        if (!isCardMissing) {

            /* for Fixed Fare */
            if (strRideFareType.endsWith("location")) {

                /* Show Confirmation Alert for Fixed Fare */
                CustomActionWindow.showDoubleButtonWindow(activity, activity.getResources().getString(R.string.fixed_fare_alert),
                        activity.getResources().getString(R.string.yes),
                        activity.getResources().getString(R.string.no), new CustomActionWindow.OnActionResult() {
                            @Override
                            public void onClickYes() {
                                /* Ride Create API  */
                                API_Calls.getRetro_Call(activity, API_Calls.service_development.getCreateRide(support.buildDBString(activity), token, Vars.staUserInfo.getId(), "0", strSourceCity, "", s_address, s_lat, s_lng, "", d_address, d_lat, d_lng, search_latitude, search_longitude,
                                        strPaymentMethod, strSelectedCardId, strCoupon, strDateTime, strRideVehicleType, strRideCategory,
                                        strRideFareType, strRideType, "", "", strSDDistance, strSDDuration, strEstimatedFare, Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCurrency_name(), strSDPolyline, strRideBookingForName, strRideBookingForNumber),
                                        true,
                                        new API_Calls.OnApiResult() {
                                            @Override
                                            public void onSuccess(Object response) {
                                                // On a true status the new-booking flag is cleared
                                                // and a spoken message plays; a false status shows
                                                // the server's message.
                                                Result_Common ojResult = support.onPojoBuilder(response, Result_Common.class);
                                                if (ojResult != null) {
                                                    if (ojResult.getStatus().equals("true")) {

                                                        /* Reset the Create value in local*/
                                                        Vars.createNewRide = "";

                                                        /* speech the value */
                                                        ((HomeActivity) activity).speechComment(1);

                                                        /* To show the Ride information */
                                                        if (strRideType.equals("Now")) {
                                                            /* To Show Latest Ride Information */
                                                            selectedRidePosition = 0;
                                                            // Now: show the newest ride at position 0 with full
                                                            // details. Later: a confirmation popup whose OK
                                                            // resets the map.
                                                            getRetro_AccessCurrentStatus(token, true, true);
                                                        } else {
                                                            /* To Show Ride Later Screen Confirmation */
                                                            showRideConfirmationAlert();
                                                        }
                                                    } else {
                                                        support.showAlertWithOutTitle(activity, ojResult.getMessage());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(String errorMsg) {
                                                // Not sent again by itself: the server may have
                                                // stored the ride already, so the rider sees the
                                                // failure and books again by hand.
                                                CoreBaseActivity.hideProgress(activity);
                                                support.showAlertWithOutTitle(activity, activity.getString(R.string.error_message));
                                            }
                                        });


                            }

                            @Override
                            public void onClickNo() {

                            }
                        });

            } else {

                // Same request as the fixed-fare branch, sent without the extra confirmation.
                API_Calls.getRetro_Call(activity, API_Calls.service_development.getCreateRide(support.buildDBString(activity), token,
                        Vars.staUserInfo.getId(), "0", strSourceCity, "", s_address, s_lat, s_lng, "", d_address, d_lat, d_lng, search_latitude, search_longitude,
                        strPaymentMethod, strSelectedCardId, strCoupon, strDateTime, strRideVehicleType, strRideCategory,
                        strRideFareType, strRideType, "", "", strSDDistance, strSDDuration, strEstimatedFare, Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCurrency_name(), strSDPolyline, strRideBookingForName, strRideBookingForNumber), true,
                        new API_Calls.OnApiResult() {
                            @Override
                            public void onSuccess(Object response) {
                                Result_Common ojResult = support.onPojoBuilder(response, Result_Common.class);
                                if (ojResult != null) {
                                    if (ojResult.getStatus().equals("true")) {

                                        /* Reset the Create value in local*/
                                        Vars.createNewRide = "";

                                        /* speech the value */
                                        ((HomeActivity) activity).speechComment(1);

                                        /* To show the Ride information */
                                        if (strRideType.equals("Now")) {
                                            /* To Show Latest Ride Information */
                                            selectedRidePosition = 0;
                                            // Position 0 is assumed to hold the newly created Now
                                            // ride when the status answer comes back.
                                            getRetro_AccessCurrentStatus(token, true, true);
                                        } else {
                                            /* To Show Ride Later Screen Confirmation */
                                            showRideConfirmationAlert();
                                        }
                                    } else {
                                        support.showAlertWithOutTitle(activity, ojResult.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // Not sent again by itself: the server may have stored the ride
                                // already, so the rider sees the failure and books again by hand.
                                CoreBaseActivity.hideProgress(activity);
                                support.showAlertWithOutTitle(activity, activity.getString(R.string.error_message));
                            }
                        });
            }

        }

    }

    /**
     * To Validate Current Server Time and Ride Time
     */
    private void getRetro_ValidateRideLaterTime(final String token, final PojoLocationPick pojoSource, final PojoLocationPick pojoDrop, final String strPaymentMethod, final String strRideDate, final String strRideTime, final String strCoupon, final String strVehicleType, final String strRideCategory, final String strRideFareType, final String strRideType, final String strEstimatedFare) {
        // Fetches the server time and lets validateRideLaterTime compare it with the ride time in
        // UTC. Only a passing check goes on to getRetro_CreateRide with the same arguments; a
        // failing one asks for another time.
        final String strLocalRideTime = strRideDate + " " + strRideTime;
        final String strUTCRideLaterTime = support.convertLocalToUTC(strLocalRideTime, "yyyy-MM-dd HH:mm:ss", "");
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessServerDateTime(support.buildDBString(activity)), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {

                        try {
                            Result_Server_Time ojResult = support.onPojoBuilder(response, Result_Server_Time.class);
                            if (ojResult != null) {
                                // When the answer cannot be parsed, Vars.ServerCurrentTime keeps
                                // its earlier value and the check uses that.
                                Vars.ServerCurrentTime = ojResult.getData().getDatetime();
                            }

                            /* if the UTC RideLater Time is greater than the UTC ServerCurrentTime, Continue with your works */
                            if (support.validateRideLaterTime(Vars.ServerCurrentTime, strUTCRideLaterTime)) {
                                getRetro_CreateRide(token, pojoSource, pojoDrop, strPaymentMethod, strRideDate, strRideTime, strCoupon, strVehicleType, strRideCategory, strRideFareType, strRideType, strEstimatedFare);
                            } else {
                                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_time));
                            }

                        } catch (Exception e) {
                            // Any exception while checking, for example from the time comparison,
                            // shows the generic error and nothing is created.
                            support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.error_message));
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        getRetro_ValidateRideLaterTime(token, pojoSource, pojoDrop, strPaymentMethod, strRideDate, strRideTime, strCoupon, strVehicleType, strRideCategory, strRideFareType, strRideType, strEstimatedFare);
                    }
                });
    }

    /**
     * To cancel the ride with the given reason and driver
     */
    final void getRetro_CancelRide(final String token, final String strRideId, final String strReason, final String strDriverId) {
            // Cancels with the chosen reason id, the driver id and the current booking status. Any
            // parsed answer, whether or not its status is true, resets the map, refreshes and
            // shows the cancelled toast.
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getCancelRide(support.buildDBString(activity), token, strRideId, strReason, strDriverId ,rideInfo.getBooking_status()), true,
                    new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object response) {

                    Result_Common ojResult = support.onPojoBuilder(response, Result_Common.class);
                    if (ojResult != null) {
                        resetMap();
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                        Toast.makeText(activity, activity.getResources().getString(R.string.ride_has_been_cancelled), Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                   getRetro_CancelRide(token, strRideId, strReason, strDriverId);
                }
            });
    }

    /**
     * Cancels during the driver search with reason "0" and the ride's current driver id, then
     * resets the map and refreshes once the answer parses.
     */
    private void getRetro_CancelRideRequest(final String token, String strRideId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCancelRide(support.buildDBString(activity), token, strRideId, "0", rideInfo.getCurrent_driver_id(), rideInfo.getBooking_status()), true,
                new API_Calls.OnApiResult() {

                    @Override
                    public void onSuccess(Object response) {
                        Result_Common ojResult = support.onPojoBuilder(response, Result_Common.class);
                        if (ojResult != null) {
                            resetMap();
                            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                            Toast.makeText(activity, activity.getResources().getString(R.string.ride_has_been_cancelled), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        getRetro_CancelRideRequest(token, strRideId);
                    }
                });
    }

    /**
     * Asks the server to search again for the ride with the given vehicle type, using RETRY and
     * the saved search point. A parsed answer clears strPrevRideStatus so the search panel redraws
     * for the same status.
     */
    private void getRetro_RetryRideRequest(String token, String strRideId, String strVehicleTypeId)
    {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateRideRequestStatus(support.buildDBString(activity), token, strRideId,"0", search_latitude, search_longitude,
                        strVehicleTypeId, "RETRY", rideInfo.getBooking_status()), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common result_common = support.onPojoBuilder(response, Result_Common.class);
                        if (result_common != null) {
                            strPrevRideStatus = "";
                            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        getRetro_RetryRideRequest(token, strRideId, strVehicleTypeId);
                    }
                });
    }

    /**
     * Called when the user acknowledges a cancellation or declines a new search. A parsed answer
     * resets the map and refreshes, which normally leaves the booking panel.
     */
    private void getRetro_UpdateCancelledView(String token, String strRideId)
    {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateCancelledView(support.buildDBString(activity), token, strRideId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result_common = support.onPojoBuilder(response, Result_Common.class);
                if (result_common != null) {
                    resetMap();
                    getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                }
            }

            @Override
            public void onFailure(String error) {
                getRetro_UpdateCancelledView(token, strRideId);
            }
        });
    }

    /**
     * Sends the rating and text for the ride and driver, with the second field sent empty. A
     * parsed answer resets the map, refreshes, speaks and thanks the user.
     */
    private void getRetro_SubmitFeedback(String token, String strRideId, String strRating, String strFeedback, String strDriverId)
    {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateFeedback(support.buildDBString(activity), token, strRideId, "", strRating, strFeedback, strDriverId),
                true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result_common = support.onPojoBuilder(response, Result_Common.class);
                if (result_common != null) {
                    resetMap();
                    getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    ((HomeActivity) activity).speechComment(7);
                    Toast.makeText(activity, activity.getResources().getString(R.string.thanks_for_your_feedback), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String error) {
                getRetro_SubmitFeedback(token, strRideId, strRating, strFeedback, strDriverId);
            }
        });
    }

    /**
     * Draws one ride on the map. Driver markers are removed, the ride JSON is parsed, and a new
     * ride id resets markers, local ride data and the driver listener. The status then picks which
     * points frame the camera and which markers are redrawn or moved. updateLayout runs at the end
     * and changes panels only when the status changed.
     */
    private void updateRide(JSONObject jsonData)
    {
        //Remove Moving Marker
        removeAllDrivers();

        formatRideData(jsonData);

        // A different ride id: clear everything tied to the old ride and listen to the new
        // driver's live position.
        if(!strPrevRideId.equals(rideInfo.getId()))
        {
            //Remove Markers
            removeAllMarkers();

            strPrevRideId = rideInfo.getId();
            // Cleared so updateLayout redraws even when the new ride has the same status as the
            // old one.
            strPrevRideStatus = "";
            driverMarker = null;
            bitmapCabMarker = null;

            db.ClearRideTable();
            if(rideDriverInfo != null)
            {
                stopRunningListener();
                StartRunningListener(rideDriverInfo.getId());
            }
        }

        // Whether the markers have to be redrawn or moved
        final boolean blnFlag;

        // Status 1 clears the local ride data on every pass. A request countdown below -5 sends
        // REJECT: -6 sends it, -5 does not.
        if (strRideStatus.equals("1"))
        {
            db.ClearRideTable();
            if(support.convertToInteger(rideInfo.getRequest_countdown()) < -5)
            {
                search_latitude = rideInfo.getSearch_latitude();
                search_longitude = rideInfo.getSearch_longitude();
                getRetro_RejectAndReassignRequest(support.buildAccessToken(activity),
                        rideInfo.getId(), "REJECT");
            }
        }

        // Only statuses 2, 3, 4, 11 and the end states 5, 6, 7, 9 and 10 have drawing work here.
        // Other statuses go straight to updateLayout.
        switch (strRideStatus)
        {
            case "2":

                // Messaging starts and the badge refreshes for each active status (2, 3, 4 and
                // 11).
                startMessageService();
                refreshMessageCount();

                // Fresh bounds of pickup and driver, each added only when isValidLocation accepts
                // it, for focusCenterToMap.
                boundBuilder = new LatLngBounds.Builder();
                if (support.isValidLocation(rideSourceLatLng)) {
                    boundBuilder.include(rideSourceLatLng);
                }
                if (support.isValidLocation(rideDriverLatLng)) {
                    boundBuilder.include(rideDriverLatLng);
                }

                // Category "2" shows the rental package row; categories "1" and "3" hide it; other
                // categories leave it as it was.
                if(rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3"))
                {
                    linearRentalPackage.setVisibility(View.GONE);
                }
                else if(rideInfo.getCategory_id().equals("2"))
                {
                    linearRentalPackage.setVisibility(View.VISIBLE);
                    relativePackage.setVisibility(View.VISIBLE);
                    relativeCurrentlyRiding.setVisibility(View.GONE);
                    relativeStartReading.setVisibility(View.GONE);

                    txtPackageName.setText(rideRentalInfo.getPackage_name());
                    txtCurrentRiding.setText(support.formatCurrentRiding(rideInfo.getRiding_distance(), rideInfo.getRiding_duration()));
                }

                // The camera refit and full marker redraw happen only on the first pass with a
                // status. Later passes just move the driver marker.
                if(!strRideStatus.equals(strPrevRideStatus))
                {
                    focusCenterToMap();
                }

                if (!strRideStatus.equals(strPrevRideStatus))
                {
                    removeAllMarkers();
                    showSourceMarker(rideSourceLatLng);
                    showDriverMarker(rideDriverLatLng);

                    blnFlag = true;
                }
                else
                {
                    blnFlag = false;
                }

                // The driver marker is animated from where it is drawn to the new position only
                // when it was just redrawn or has moved. The driver-to-pickup route is rebuilt
                // with it.
                if(driverMarker != null)
                {
                    if (blnFlag || (driverMarker.getPosition().latitude != rideDriverLatLng.latitude || driverMarker.getPosition().longitude != rideDriverLatLng.longitude))
                    {
                        updateMarkerLocation(driverMarker.getPosition(), rideDriverLatLng, driverMarker);
                        prepareDriverToSourceMarkers(rideDriverLatLng, rideSourceLatLng);
                    }
                }
                else
                {
                    removeAllMarkers();
                    showSourceMarker(rideSourceLatLng);
                    showDriverMarker(rideDriverLatLng);
                }
                break;
            case "3":
                startMessageService();
                refreshMessageCount();

                // arrivedTimeFlag keeps the countdown from restarting on every poll. arrivedTime
                // comes from subtractDate over the server time and the arrival time.
                if (!arrivedTimeFlag)
                {
                    arrivedTime = support.subtractDate(rideInfo.getServer_time(), rideInfo.getArrival_time());
                    stopArrivedCountDown();
                    refreshArrivedTimer();
                }
                if(rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3"))
                {
                    linearRentalPackage.setVisibility(View.GONE);
                }
                else if(rideInfo.getCategory_id().equals("2"))
                {
                    linearRentalPackage.setVisibility(View.VISIBLE);
                    relativePackage.setVisibility(View.VISIBLE);
                    relativeCurrentlyRiding.setVisibility(View.GONE);
                    relativeStartReading.setVisibility(View.GONE);

                    txtPackageName.setText(rideRentalInfo.getPackage_name());
                    txtCurrentRiding.setText(support.formatCurrentRiding(rideInfo.getRiding_distance(), rideInfo.getRiding_duration()));
                }

                // For arrival the camera frames driver and drop instead of driver and pickup.
                boundBuilder = new LatLngBounds.Builder();
                if (support.isValidLocation(rideDestinationLatLng)) {
                    boundBuilder.include(rideDestinationLatLng);
                }
                if (support.isValidLocation(rideDriverLatLng)) {
                    boundBuilder.include(rideDriverLatLng);
                }

                if (!strRideStatus.equals(strPrevRideStatus))
                {
                    focusCenterToMap();
                }
                // && stops before destinationMarker is read when the status changed. With the same
                // status and an unmoved drop the markers stay; otherwise all of them are redrawn.
                if (strRideStatus.equals(strPrevRideStatus) && destinationMarker.getPosition().latitude == rideDestinationLatLng.latitude && destinationMarker.getPosition().longitude == rideDestinationLatLng.longitude)
                {
                    blnFlag = false;
                }
                else
                {
                    removeAllMarkers();
                    showDestinationMarker(rideDestinationLatLng);
                    showDriverMarker(rideDriverLatLng);

                    blnFlag = true;
                }

                if(driverMarker != null)
                {
                    if (blnFlag || (driverMarker.getPosition().latitude != rideDriverLatLng.latitude || driverMarker.getPosition().longitude != rideDriverLatLng.longitude))
                    {
                        updateMarkerLocation(driverMarker.getPosition(), rideDriverLatLng, driverMarker);
                    }
                    // The driver-to-drop route is rebuilt on every pass, unlike status 2, where
                    // the route is rebuilt only when the driver moves.
                    prepareDriverToDestinationMarkers(rideDriverLatLng, rideDestinationLatLng);
                }
                else
                {
                    removeAllMarkers();
                    showDestinationMarker(rideDestinationLatLng);
                    showDriverMarker(rideDriverLatLng);
                }
                break;
            // Statuses 4 and 11 share the drawing and end the arrival countdown. Rental rides also
            // show the start reading and its photo button.
            case "4":
            case "11":

                stopArrivedCountDown();

                startMessageService();
                refreshMessageCount();

                if (rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3"))
                {
                    linearRentalPackage.setVisibility(View.GONE);
                } else if (rideInfo.getCategory_id().equals("2"))
                {
                    linearRentalPackage.setVisibility(View.VISIBLE);
                    relativePackage.setVisibility(View.VISIBLE);
                    relativeCurrentlyRiding.setVisibility(View.GONE);
                    relativeStartReading.setVisibility(View.VISIBLE);

                    txtPackageName.setText(rideRentalInfo.getPackage_name());
                    txtCurrentRiding.setText(support.formatCurrentRiding(rideInfo.getRiding_distance(), rideInfo.getRiding_duration()));
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                }

                // GPSClick true fits driver and drop in view; false follows the driver at zoom 12
                // with an animation on every pass.
                if(GPSClick)
                {
                    boundBuilder = new LatLngBounds.Builder();
                    if (support.isValidLocation(rideDestinationLatLng)) {
                        boundBuilder.include(rideDestinationLatLng);
                    }
                    if (support.isValidLocation(rideDriverLatLng)) {
                        boundBuilder.include(rideDriverLatLng);
                    }

                    focusCenterToMap();
                }
                else
                {
                    if(mGoogleMap != null)
                    {
                        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(rideDriverLatLng, 12f);
                        mGoogleMap.animateCamera(cu);
                    }
                }

                if (strRideStatus.equals(strPrevRideStatus) && destinationMarker.getPosition().latitude == rideDestinationLatLng.latitude && destinationMarker.getPosition().longitude == rideDestinationLatLng.longitude)
                {
                    blnFlag = false;
                }
                else
                {
                    removeAllMarkers();
                    showDestinationMarker(rideDestinationLatLng);
                    showDriverMarker(rideDriverLatLng);

                    blnFlag = true;
                }

                if(driverMarker != null)
                {
                    if (blnFlag || (driverMarker.getPosition().latitude != rideDriverLatLng.latitude || driverMarker.getPosition().longitude != rideDriverLatLng.longitude))
                    {
                        updateMarkerLocation(driverMarker.getPosition(), rideDriverLatLng, driverMarker);
                    }
                    prepareDriverToDestinationMarkers(rideDriverLatLng, rideDestinationLatLng);
                }
                else
                {
                    removeAllMarkers();
                    showDestinationMarker(rideDestinationLatLng);
                    showDriverMarker(rideDriverLatLng);
                }
                break;

            // The end states only stop the message service here; updateLayout handles their reset
            // and panels.
            case "5":
            case "6":
            case "7":
            case "9":
            case "10":
                stopMessageService();
                break;
        }

        // Runs on every pass and returns at once when strRideStatus equals strPrevRideStatus.
        updateLayout();
    }

    /**
     * Switches panels, texts, notifications and spoken messages for the current strRideStatus. It
     * returns at once when that status was already drawn; callers clear strPrevRideStatus to force
     * a redraw. Shared views go back to the booking look before the switch sets them per status.
     */
    private void updateLayout() {
        try {
            if (strRideStatus.equals(strPrevRideStatus))
                return;
            // A new booking under way forces status "0", so the booking panel shows even though
            // rides exist.
            if ((Vars.createNewRide).equals("New")) {
                strRideStatus = "0";
            }
            relativeBottomViews.setVisibility(View.VISIBLE);
            relativeMinimizeViews.setVisibility(View.GONE);
            relativeChooseLocation.setVisibility(View.VISIBLE);
            cardSource.setVisibility(View.VISIBLE);
            cardDrop.setVisibility(View.VISIBLE);
            txtPickupLocation.setEnabled(true);
            txtDropLocation.setEnabled(true);
            relativeCancelRide.setVisibility(View.VISIBLE);
            // Removes the pickup-to-drop route and clears polySource, so the next live driver
            // update redraws it.
            removeSourceDestinationPolyline();
            polySource = null;

            // This is recorded before the switch runs. If a case throws, the outer catch clears it
            // so the same status is redrawn on the next call.
            strPrevRideStatus = strRideStatus;

            switch (strRideStatus) {
                // Booking: the pickup comes from the stored current location. pojoSource gets its
                // address from a Geocoder call made now on this thread, and getAddressFromLocation
                // fills the shown text and city names later.
                case "0":
                    showStartLayout();
                    sourceLatLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") +
                            "," + support.getPref(activity, "Pref_Current_Longitude"));
                    Vars.sourceDriverLatlng = sourceLatLng;
                    // Kept identical to sourceLatLng, so callVehicleTypeAPI does not clear the
                    // city names again for this pickup.
                    prevSourceLatLng = sourceLatLng;

                    pojoSource = new PojoLocationPick("Current Location",
                            GetAddressFromLatLong(sourceLatLng),
                            support.getPrefDefault(activity, "Pref_Current_Latitude", "0.0"),
                            support.getPrefDefault(activity, "Pref_Current_Longitude", "0.0"),"0");

                    getAddressFromLocation(sourceLatLng, "source");

                    txtPickupLocation.setText("Current Location");
                    if (sourceLatLng != null) {
                        moveCameraToLatLong(sourceLatLng);
                        prepareLocationsMakers();
                    }
                    break;
                // Searching: both indicator views use the indicator name from the activity's
                // intent extra. Pickup and drop come from the ride and cannot be changed.
                case "1":
                    showDriverSearchLayout();
                    relativeChooseLocation.setVisibility(View.GONE);
                    String indicator = activity.getIntent().getStringExtra("indicator");
                    AVLoadingIndicatorView avi = activity.findViewById(R.id.aviGettingRide);
                    avi.setIndicator(indicator);
                    avi.show();

                    indicator = activity.getIntent().getStringExtra("indicator");
                    avi = activity.findViewById(R.id.aviGettingRide1);
                    avi.setIndicator(indicator);
                    avi.show();
                    txtPickupLocation.setEnabled(false);
                    txtDropLocation.setEnabled(false);
                    txtPickupLocation.setText(rideEstimatedSource.getAddress());
                    txtDropLocation.setText(rideEstimatedDestination.getAddress());
                    sourceLatLng = rideSourceLatLng;
                    destinationLatLng = rideDestinationLatLng;
                    prepareLocationsMakers();
                    break;
                // Driver accepted: restart the driver listener, speak, notify, and fill the driver
                // panel and the compact strip. Rental category "2" hides the drop card, and the
                // drop stays tappable so it can be changed.
                case "2":

                    if (rideDriverInfo != null) {
                        stopRunningListener();
                        StartRunningListener(rideDriverInfo.getId());
                    }
                    ((HomeActivity) activity).speechComment(2);

                    // A failed notification is ignored so the panel still updates; the other
                    // statuses do the same.
                    try {
                        showForegroundNotification("Driver Accepted");
                    } catch (Exception ignored) {
                    }
                    if (rideInfo.getCategory_id().equals("2")) {
                        cardSource.setVisibility(View.VISIBLE);
                        cardDrop.setVisibility(View.GONE);
                    } else {
                        cardSource.setVisibility(View.VISIBLE);
                        cardDrop.setVisibility(View.VISIBLE);
                    }

                    showAcceptLayout();
                    txtPickupLocation.setEnabled(false);
                    txtDropLocation.setEnabled(true);
                    txtPickupLocation.setText(rideEstimatedSource.getAddress());
                    txtDropLocation.setText(rideEstimatedDestination.getAddress());

                    //accept..
                    txtDriverName.setText(rideDriverInfo.getFullname());
                    txtTotalRide.setText(activity.getResources().getString(R.string.total_rides) + " " + rideDriverInfo.getTotal_ride());
                    txtVehicleModel.setText(rideVehicleInfo.getModel());
                    txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                    txtAcceptEstimatedFare.setText(support.formatAmount(rideInfo.getEstimated_fare() + "", true));
                    txtCategory.setText(rideVehicleTypeInfo.getDisplay_name());
                    txtRideOTP.setText(activity.getResources().getString(R.string.otp_colon) + " " + rideInfo.getOtp());
                    rattingDriverRatting.setRating(support.convertToFloat(rideDriverInfo.getRating()));
                    support.showUserImage(imgArrivedDriverImage, support.buildServerImage(rideDriverInfo.getImage()));

                    txtDriverMinimizeName.setText(rideDriverInfo.getFullname());
                    txtDriverMinimizeStatus.setText(support.formatCustomStatus(activity, rideInfo.getBooking_status()).getStatus_name());
                    support.showUserImage(imgDriverMinimizeImage, support.buildServerImage(rideDriverInfo.getImage()));

                    break;
                // Driver arrived: the same fields as status 2, but cancel is hidden and the status
                // text reads driver arrived.
                case "3":
                    //driver arrived---------
                    if (rideDriverInfo != null) {
                        stopRunningListener();
                        StartRunningListener(rideDriverInfo.getId());
                    }
                    ((HomeActivity) activity).speechComment(3);

                    try {
                        showForegroundNotification("Driver Arrived");
                    } catch (Exception ignored) {
                    }
                    showArrivedLayout();
                    if (rideInfo.getCategory_id().equals("2")) {
                        cardSource.setVisibility(View.VISIBLE);
                        cardDrop.setVisibility(View.GONE);
                    } else {
                        cardSource.setVisibility(View.VISIBLE);
                        cardDrop.setVisibility(View.VISIBLE);
                    }
                    txtPickupLocation.setEnabled(false);
                    txtDropLocation.setEnabled(true);
                    relativeCancelRide.setVisibility(View.GONE);

                    txtPickupLocation.setText(rideEstimatedSource.getAddress());
                    txtDropLocation.setText(rideEstimatedDestination.getAddress());
                    txtDriverName.setText(rideDriverInfo.getFullname());
                    txtTotalRide.setText(activity.getResources().getString(R.string.total_rides) + " " + rideDriverInfo.getTotal_ride());
                    txtVehicleModel.setText(rideVehicleInfo.getModel());
                    txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                    txtAcceptEstimatedFare.setText(support.formatAmount(rideInfo.getEstimated_fare() + "", true));
                    txtCategory.setText(rideVehicleTypeInfo.getDisplay_name());
                    txtRideOTP.setText(activity.getResources().getString(R.string.otp_colon) + " " + rideInfo.getOtp());
                    rattingDriverRatting.setRating(support.convertToFloat(rideDriverInfo.getRating()));
                    txtStatus.setText(activity.getResources().getString(R.string.driver_arrived));
                    support.showUserImage(imgArrivedDriverImage, support.buildServerImage(rideDriverInfo.getImage()));

                    txtDriverMinimizeName.setText(rideDriverInfo.getFullname());
                    txtDriverMinimizeStatus.setText(support.formatCustomStatus(activity, rideInfo.getBooking_status()).getStatus_name());
                    support.showUserImage(imgDriverMinimizeImage, support.buildServerImage(rideDriverInfo.getImage()));

                    break;
                // 4 and 11 differ only in notification text and spoken message; showRunningLayout
                // adds the waiting timer for 11.
                case "4":
                case "11":
                    if (rideDriverInfo != null) {
                        stopRunningListener();
                        StartRunningListener(rideDriverInfo.getId());
                    }

                    if (strRideStatus.equals("4")) {
                        try {
                            showForegroundNotification("On Riding");
                        } catch (Exception ignored) {
                        }
                        ((HomeActivity) activity).speechComment(4);
                    } else {
                        try {
                            showForegroundNotification("On Waiting");
                        } catch (Exception ignored) {
                        }
                        ((HomeActivity) activity).speechComment(18);
                    }

                    showRunningLayout();
                    if (rideInfo.getCategory_id().equals("2")) {
                        cardSource.setVisibility(View.VISIBLE);
                        cardDrop.setVisibility(View.GONE);
                    } else {
                        cardSource.setVisibility(View.VISIBLE);
                        cardDrop.setVisibility(View.VISIBLE);
                    }
                    txtPickupLocation.setEnabled(false);
                    txtDropLocation.setEnabled(true);
                    relativeCancelRide.setVisibility(View.GONE);

                    //showed on onride
                    txtPickupLocation.setText(rideEstimatedSource.getAddress());
                    txtDropLocation.setText(rideEstimatedDestination.getAddress());
                    txtDriverName.setText(rideDriverInfo.getFullname());
                    txtTotalRide.setText(activity.getResources().getString(R.string.total_rides) + " " + rideDriverInfo.getTotal_ride());
                    txtVehicleModel.setText(rideVehicleInfo.getModel());
                    txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                    txtAcceptEstimatedFare.setText(support.formatAmount(rideInfo.getEstimated_fare() + "", true));
                    txtCategory.setText(rideVehicleTypeInfo.getDisplay_name());
                    txtRideOTP.setText(activity.getResources().getString(R.string.otp_colon)+" "+rideInfo.getOtp());
                    rattingDriverRatting.setRating(support.convertToFloat(rideDriverInfo.getRating()));
                    txtStatus.setText(activity.getResources().getString(R.string.on_ride));
                    support.showUserImage(imgArrivedDriverImage, support.buildServerImage(rideDriverInfo.getImage()));

                    txtDriverMinimizeName.setText(rideDriverInfo.getFullname());
                    txtDriverMinimizeStatus.setText(support.formatCustomStatus(activity, rideInfo.getBooking_status()).getStatus_name());
                    support.showUserImage(imgDriverMinimizeImage, support.buildServerImage(rideDriverInfo.getImage()));

                    break;
                // Completed, statuses 5 and 9: reset the map, then show invoice and feedback. The
                // actual pickup and drop replace the estimates, and rental rides add their package
                // name.
                case "5":
                case "9":
                    //completed ride----------
                    try {
                        showForegroundNotification("Completed");
                    } catch (Exception ignored) {
                    }
                    resetMap();
                    showInvoiceAndFeedbackLayout();
                    relativeChooseLocation.setVisibility(View.GONE);
                    if (rideInfo.getCategory_id().equals("2")) {
                        linearInvoicePackage.setVisibility(View.VISIBLE);
                        txtInvoicePackageName.setText(rideRentalInfo.getPackage_name());
                        //rentalInvoice
                    } else if (rideInfo.getCategory_id().equals("1") || rideInfo.getCategory_id().equals("3")) {
                        linearInvoicePackage.setVisibility(View.GONE);
                        //normalInvoice
                    }
                    txtSourceAddress.setText(rideActualSource.getAddress());
                    txtDropAddress.setText(rideActualDestination.getAddress());
                    txtDistance.setText(support.formatTravelDistance(rideTripInfo.getDistance()));
                    txtDuration.setText(support.formatTravelDuration(activity, rideTripInfo.getTrip_time()));
                    txtPayableAmount.setText(support.formatAmount(rideTripInfo.getPayable_amount(), true));

                    // Status 5 with a card or wallet part shows the full fare and each part as a
                    // minus line. A fare of 150 with a wallet part of 50 shows 150 and -50 under
                    // wallet, while the payable line keeps the server's payable amount.
                    if ((strRideStatus.equals("5") &&
                            (support.convertToDouble(ridePaymentInfo.getCard_payment()) != 0 ||
                                    (support.convertToDouble(ridePaymentInfo.getWallet_payment()) != 0)))) {
                        //show wallet and card payment
                        linearTotalFare.setVisibility(View.VISIBLE);
                        txtTotalFare.setText(support.formatAmount(rideTripInfo.getAmount(), true));

                        if (support.convertToDouble(ridePaymentInfo.getWallet_payment()) != 0) {
                            relativeWalletPayment.setVisibility(View.VISIBLE);
                            txtWalletPayment.setText("-" + support.formatAmount(ridePaymentInfo.getWallet_payment(), true));
                            //pay from wallet
                        } else {
                            //dont pay from wallet
                            relativeWalletPayment.setVisibility(View.GONE);
                        }

                        if (support.convertToDouble(ridePaymentInfo.getCard_payment()) != 0) {
                            //pay from card
                            relativeCardPayment.setVisibility(View.VISIBLE);
                            txtCardPayment.setText("-" + support.formatAmount(ridePaymentInfo.getCard_payment(), true));
                        } else {
                            //dont pay from card
                            relativeCardPayment.setVisibility(View.GONE);
                        }

                    } else {

                        linearTotalFare.setVisibility(View.GONE);
                        // Without a split, status 9 shows the full amount on the payable line
                        // instead.
                        if (strRideStatus.equals("9")) {
                            txtPayableAmount.setText(support.formatAmount(rideTripInfo.getAmount(), true));
                        }
                    }

                    // The discount line shows unless the discount text is "" or "0".
                    if (!rideTripInfo.getDiscount().equals("") &&
                            !rideTripInfo.getDiscount().equals("0")) {
                        txtAppliedDiscount.setVisibility(View.VISIBLE);
                        txtAppliedDiscount.setText(support.formatAmount(rideTripInfo.getDiscount(), true) + " Discount Applied");
                    } else {
                        txtAppliedDiscount.setVisibility(View.GONE);
                    }

                    // Payment modes "1" and "2" show the pay-by-cash and pay-by-card messages; any
                    // other mode hides the message.
                    if (rideInfo.getPayment_mode().equals("1")) {
                        //cash payment
                        txtPayAmountMessage.setVisibility(View.VISIBLE);
                        txtPayAmountMessage.setText(activity.getResources().getString(R.string.pay_amount_by_cash));
                    } else if (rideInfo.getPayment_mode().equals("2")) {
                        //card payment
                        txtPayAmountMessage.setVisibility(View.VISIBLE);
                        txtPayAmountMessage.setText(activity.getResources().getString(R.string.pay_amount_by_card));
                    } else {
                        txtPayAmountMessage.setVisibility(View.GONE);

                    }

                    // Pay buttons: none when the payable text is "0" or the mode is "1"; pay and
                    // change-to-cash for status 5 otherwise. Status 9 with another mode leaves
                    // them as they were.
                    if (rideTripInfo.getPayable_amount().equals("0")) {
                        relativePay.setVisibility(View.GONE);
                        txtChangeToCashPayment.setVisibility(View.GONE);
                        //show nothing to pay
                    } else if (rideInfo.getPayment_mode().equals("1")) {
                        //cash payment, hide pay options
                        relativePay.setVisibility(View.GONE);
                        txtChangeToCashPayment.setVisibility(View.GONE);

                    } else if (strRideStatus.equals("5")) {
                        // show both cash and card payment
                        relativePay.setVisibility(View.VISIBLE);
                        txtChangeToCashPayment.setVisibility(View.VISIBLE);

                    }

                    txtPickupLocation.setEnabled(false);
                    txtDropLocation.setEnabled(false);

                    support.showUserImage(imgFeedbackDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
                    txtFeedbackVehicleNumber.setText(rideVehicleInfo.getNumber());
                    txtFeedbackVehicleModel.setText(rideVehicleInfo.getModel());
                    txtFeedbackDriverName.setText(rideDriverInfo.getFullname());

                    // Status 9 asks for feedback: the questionnaire screen when that setting is
                    // "true", otherwise the inline panel, with the pay message hidden. Status 5
                    // hides the feedback panel.
                    if (strRideStatus.equals("9")) {
                        ((HomeActivity) activity).speechComment(6);
                        if (App_Setting.questionnaire_feedback.equals("true")) {

                            Intent intent = new Intent(activity, RideFeedbackActivity.class);
                            intent.putExtra("id", rideInfo.getId());
                            intent.putExtra("driver_id", rideDriverInfo.getId());
                            intent.putExtra("driver_name", rideDriverInfo.getFullname());
                            intent.putExtra("driver_image", rideDriverInfo.getImage());
                            intent.putExtra("vehicle_type", rideVehicleTypeInfo.getDisplay_name());
                            intent.putExtra("strFinalFare", rideTripInfo.getAmount());
                            activity.startActivity(intent);

                        } else {
                            linearFeedback.setVisibility(View.VISIBLE);
                            txtPayAmountMessage.setVisibility(View.GONE);
                        }
                    } else {
                        ((HomeActivity) activity).speechComment(5);
                        linearFeedback.setVisibility(View.GONE);
                    }
                    break;
                // Cancelled by the driver: return to booking and show a one-button alert whose OK
                // reports the cancellation as seen.
                case "7":
                    //ride cancelled by driver
                    try {
                        showForegroundNotification("Cancelled");
                    } catch (Exception ignored) {
                    }

                    resetMap();
                    showStartLayout();
                    ((HomeActivity) activity).speechComment(9);

                    CustomActionWindow.showSingleButtonWindow(activity,
                            activity.getResources().getString(R.string.sorry_ride_cancel_by_driver),
                            activity.getResources().getString(R.string.ok),
                            new CustomActionWindow.OnActionResult() {
                                @Override
                                public void onClickYes() {
                                    getRetro_UpdateCancelledView(support.buildAccessToken(activity), rideInfo.getId());
                                }

                                @Override
                                public void onClickNo() {

                                }
                            });

                    break;
                // Cancelled: speak, notify and return to booking without an alert or a report to
                // the server.
                case "6":
                    //cancelled ride------------
                    ((HomeActivity) activity).speechComment(8);
                    try {
                        showForegroundNotification("Cancelled");
                    } catch (Exception ignored) {
                    }
                    resetMap();
                    showStartLayout();
                    break;

                // The first status 8 retries by itself with vehicle type "6", or "10" when the
                // ride already used "6". A second status 8 asks the user: Yes retries with the
                // ride's own type, No reports the cancellation as seen.
                case "8":
                    if (!cabChangeRequest) {
                        //send another request with another vehicle type for same source and dest
                        cabChangeRequest = true;
                        String vehicleTypeId;
                        if (!rideInfo.getVehicle_type_id().equals("6")) {
                            vehicleTypeId = "6";
                        } else {
                            vehicleTypeId = "10";
                        }

                        // The retry searches from the ride's stored search point, not the current
                        // location.
                        search_latitude = rideInfo.getSearch_latitude();
                        search_longitude = rideInfo.getSearch_longitude();

                        getRetro_RetryRideRequest(support.buildAccessToken(activity), rideInfo.getId(), vehicleTypeId);
                    } else {
                        showStartLayout();
                        ((HomeActivity) activity).speechComment(10);
                        CustomActionWindow.showDoubleButtonWindow(activity,
                                activity.getResources().getString(R.string.no_driver_message),
                                activity.getResources().getString(R.string.yes),
                                activity.getResources().getString(R.string.no),
                                new CustomActionWindow.OnActionResult() {
                                    @Override
                                    public void onClickYes() {
                                        search_latitude = rideInfo.getSearch_latitude();
                                        search_longitude = rideInfo.getSearch_longitude();
                                        getRetro_RetryRideRequest(support.buildAccessToken(activity), rideInfo.getId(), rideInfo.getVehicle_type_id());
                                    }

                                    @Override
                                    public void onClickNo() {
                                        getRetro_UpdateCancelledView(support.buildAccessToken(activity), rideInfo.getId());
                                    }
                                });
                    }
                    break;
                // A one-button alert with the admin message; OK reports the cancellation as seen.
                case "10":
                    showStartLayout();
                    ((HomeActivity) activity).speechComment(14);
                    CustomActionWindow.showSingleButtonWindow(activity,
                            activity.getResources().getString(R.string.admin_driver_message),
                            activity.getResources().getString(R.string.ok),
                            new CustomActionWindow.OnActionResult() {
                                @Override
                                public void onClickYes() {
                                    getRetro_UpdateCancelledView(support.buildAccessToken(activity), rideInfo.getId());
                                }

                                @Override
                                public void onClickNo() {

                                }
                            });
                    break;
            }
            // For a fragment started with loadMessage 1, the chat opens once, after the first
            // panel is drawn. imgChat's handler needs a loaded ride with a driver.
            if (messageLoad) {
                messageLoad = false;
                imgChat.callOnClick();
            }
        } catch (Exception e) {
            strPrevRideStatus = "";
            e.printStackTrace();
        }
    }

    /**
     * Hides every status panel and the SOS, share, waiting and arrival-timer views. Each show
     * method calls it first, so only one panel is visible at a time.
     */
    private void hideAllLayouts() {
        relativeSOS.setVisibility(View.GONE);
        relativeShareRide.setVisibility(View.GONE);
        relativeWaitingTime.setVisibility(View.GONE);
        linearLayoutBookRide.setVisibility(View.GONE);
        relativeCategoryOption.setVisibility(View.GONE);
        linearLayoutSearchingDriver.setVisibility(View.GONE);
        linearLayoutDriver.setVisibility(View.GONE);
        linearLayoutInvoiceAndFeedback.setVisibility(View.GONE);
        cardArrivalTimer.setVisibility(View.GONE);
    }

    /**
     * Booking with the Now and Later buttons; the vehicle options row stays hidden until one of
     * them passes its checks.
     */
    private void showStartLayout() {
        layoutValue = "start";

        hideAllLayouts();

        linearLayoutBookRide.setVisibility(View.VISIBLE);
        relativeCategoryOption.setVisibility(View.GONE);
        linearActionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Confirm step: vehicle options shown, Now and Later hidden. Back returns to the start panel.
     */
    private void showRideConfirmLayout() {
        layoutValue = "confirm";

        hideAllLayouts();

        linearLayoutBookRide.setVisibility(View.VISIBLE);
        relativeCategoryOption.setVisibility(View.VISIBLE);
        linearActionButton.setVisibility(View.GONE);
    }

    /**
     * The driver search panel alone; the cancel-request button lives on it.
     */
    private void showDriverSearchLayout() {
        layoutValue = "search";

        hideAllLayouts();

        linearLayoutSearchingDriver.setVisibility(View.VISIBLE);
    }

    private void showAcceptLayout() {
        layoutValue = "accept";

        hideAllLayouts();

        linearLayoutDriver.setVisibility(View.VISIBLE);
    }

    /**
     * Accept and arrived show the same driver panel and differ only in layoutValue.
     */
    private void showArrivedLayout() {
        layoutValue = "arrived";

        hideAllLayouts();

        linearLayoutDriver.setVisibility(View.VISIBLE);
    }

    /**
     * Driver panel plus SOS and share. The waiting timer is stopped first and runs again only
     * while the booking status is "11".
     */
    private void showRunningLayout() {
        layoutValue = "running";

        hideAllLayouts();

        relativeSOS.setVisibility(View.VISIBLE);
        relativeShareRide.setVisibility(View.VISIBLE);

        linearLayoutDriver.setVisibility(View.VISIBLE);

        stopWaiting();
        if (rideInfo.getBooking_status().equals("11")) {
            relativeWaitingTime.setVisibility(View.VISIBLE);
            runWaitingTimer();
        }
    }

    /**
     * Only the invoice and feedback panel; updateLayout fills its fields after this call.
     */
    private void showInvoiceAndFeedbackLayout() {
        layoutValue = "invoice_feedback";

        hideAllLayouts();

        linearLayoutInvoiceAndFeedback.setVisibility(View.VISIBLE);
    }

    /**
     * Every popup here shares this pattern: null builds a new dialog, a showing one is dismissed
     * and rebuilt, and a hidden one is dropped and rebuilt. Each call therefore shows a fresh
     * dialog and closes any other popup held in pick_Dialog. This one stores the entered CVV on
     * rideCardInfo and opens the payment screen under request code 124.
     */
    private void showAskCVVPopup() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setContentView(R.layout.pop_ask_cvv_with_card_info);
            pick_Dialog.setCancelable(true);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            EditText edtCvv = pick_Dialog.findViewById(R.id.edtField);

            TextView txtCardHolderName = pick_Dialog.findViewById(R.id.txtCardHolderName);
            TextView txtCardNumber = pick_Dialog.findViewById(R.id.txtCardNumber);
            TextView txtCardExpiry = pick_Dialog.findViewById(R.id.txtCardExpiry);
            TextView txtCardBrand = pick_Dialog.findViewById(R.id.txtCardBrand);

            RelativeLayout relativePOPSubmit = pick_Dialog.findViewById(R.id.relativePOPSubmit);

            // The card's holder name and number come from rideCardInfo, so a ride with a card must
            // be loaded.
            txtCardHolderName.setText(rideCardInfo.getCard_name());
            txtCardNumber.setText(rideCardInfo.getCard_no());

            String expiry = rideCardInfo.getExpiry_date();
            // The expiry is read as six characters; an empty expiry leaves the line unset.
            if (expiry.length() > 0) {
                // MMYYYY -> MM/YYYY
                expiry = ""
                        + expiry.charAt(0)
                        + expiry.charAt(1)
                        + "/"
                        + expiry.charAt(2)
                        + expiry.charAt(3)
                        + expiry.charAt(4)
                        + expiry.charAt(5);

                txtCardExpiry.setText(activity.getResources().getString(R.string.expires_colon) + expiry);
            }

            txtCardBrand.setText(activity.getResources().getString(R.string.brand_colon) + rideCardInfo.getBrand());

            relativePOPSubmit.setOnClickListener(view1 -> {
                String strCvv = edtCvv.getText().toString();

                // An empty CVV shows an error on the field and keeps the popup open.
                if (strCvv.equals("")) {
                    edtCvv.setError(activity.getResources().getString(R.string.please_enter_the_cvv));
                } else {
                    pick_Dialog.dismiss();
                    rideCardInfo.setCvv(strCvv);

                    Intent cardListActivity = new Intent(activity, CardListActivity.class);
                    cardListActivity.putExtra("amount", rideTripInfo.getPayable_amount());
                    cardListActivity.putExtra("from", "ride_payment");
                    cardListActivity.putExtra("card_info", rideCardInfo);
                    startActivityForResult(cardListActivity, 124);
                }
            });

            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showAskCVVPopup();
            } else {
                pick_Dialog = null;
                showAskCVVPopup();
            }
        }
    }

    /**
     * After OK, opens the card screen in view mode with amount "1" so a card can be added. It also
     * sets distanceAlert, so the next maximum-distance check is skipped.
     */
    private void showCreateCardAlert() {
        distanceAlert = true;

        CustomActionWindow.showSingleButtonWindow(activity,
                "No card details available, Please add card.",
                activity.getResources().getString(R.string.ok),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        Intent cardListActivity = new Intent(activity, CardListActivity.class);
                        cardListActivity.putExtra("amount", "1");
                        cardListActivity.putExtra("from", "view");
                        activity.startActivity(cardListActivity);
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }

    /**
     * Lists the user's saved cards. A tap stores the card id for the ride, shows the formatted
     * number with the holder name, and closes. Delete does nothing here, and the add button opens
     * the card screen in view mode.
     */
    public void showCardListPopup() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_select_card);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            RecyclerView recyclerCardList = pick_Dialog.findViewById(R.id.recyclerCardList);
            ImageView imgAddCard = pick_Dialog.findViewById(R.id.imgAddCard);

            CardListAdapter cardListAdapter = new CardListAdapter(activity,
                    Vars.staUserInfo.getCard_info(),
                    false,
                    new CardListAdapter.OnCardClick() {
                        @Override
                        public void onClickCard(int pos) {
                            // strSelectedCardId is what getRetro_CreateRide sends for card code
                            // "2"; it stays "0" until a card is tapped.
                            strSelectedCardId = Vars.staUserInfo.getCard_info().get(pos).getCard_id();
                            txtCardNumber.setText(
                                    SingleTonSupport.formatCardNumber(Vars.staUserInfo.getCard_info().get(pos).getCard_no())
                                            + " (" + Vars.staUserInfo.getCard_info().get(pos).getCard_name() + ")"
                            );

                            pick_Dialog.dismiss();
                        }

                        @Override
                        public void onClickDeleteCard(int pos) {

                        }
                    });

            recyclerCardList.setLayoutManager(new LinearLayoutManager(activity));
            recyclerCardList.setItemAnimator(new DefaultItemAnimator());
            recyclerCardList.setAdapter(cardListAdapter);

            imgAddCard.setOnClickListener(v -> {
                Intent cardListActivity = new Intent(activity, CardListActivity.class);
                cardListActivity.putExtra("amount", "1");
                cardListActivity.putExtra("from", "view");
                activity.startActivity(cardListActivity);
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

    /**
     * Full-screen date and time picker for a later ride. Days before the default later date are
     * disabled, and the seek bar steps through slots of ride_later_minute_duration minutes.
     * Confirm accepts only times at least ride_later_minimum_start_in_minute minutes from now.
     */
    private void showRideLaterCalendar() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setCanceledOnTouchOutside(true);
            pick_Dialog.setContentView(R.layout.pop_single_date_time_picker);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView
                    txtError = pick_Dialog.findViewById(R.id.txtError),
                    txtDate = pick_Dialog.findViewById(R.id.txtDate),
                    txtTime = pick_Dialog.findViewById(R.id.txtTime);

            CalendarView calendar_view = pick_Dialog.findViewById(R.id.calendar_view);
            TextThumbSeekBar seekBarTime = pick_Dialog.findViewById(R.id.seekbar1);

            RelativeLayout relativeConfirm = pick_Dialog.findViewById(R.id.relativeConfirm);

            calendar_view.setCalendarOrientation(0);
            calendar_view.setSelectionType(0);

            calendar_view.setFirstDayOfWeek(Calendar.SUNDAY);
            calendar_view.setWeekDayTitleTextColor(R.color.colorBlack);

            calendar_view.setDayTextColor(activity.getResources().getColor(R.color.cal_text_color));
            calendar_view.setSelectedDayTextColor(activity.getResources().getColor(R.color.cal_text_selected_color));

            // Each picked day updates the working date and its label; the midnight suffix lets the
            // text parse as a date-time.
            calendar_view.setOnDateSelectedListener(selectedItem -> {
                String localDate = formatSelectedDate(selectedItem) + "  00:00:00";

                selectedRideLaterLocalDate = formatSelectedDate(selectedItem);

                txtDate.setText(activity.getResources().getString(R.string.date_colon) + " " + support.formatDateTimeFromString(localDate, "EEE, MMM dd yyyy", ""));
            });

            calendar_view.setOnDateRangeSelectedListener((startDate, endDate) -> {

            });

            // Starts on the default later day and disables the days before it, so an earlier date
            // cannot be picked.
            calendar_view.setSelectedSingleDate(getRideLaterDefaultDateinDay());

            calendar_view.setBeforeDisableDate(getRideLaterDefaultDateinDay());

            // one seek step per time slot over a full day
            int maxtProgress = (60 / App_Setting.ride_later_minute_duration) * 24;
            // Progress runs from 0 to max, so max is the slot count minus one. 15-minute slots
            // give (60 / 15) * 24 = 96 and a max of 95; 7-minute slots give 8 * 24 - 1 = 191
            // through integer division.
            maxtProgress -= 1;

            // The seek bar is told the slot length, and each progress value becomes 12-hour text
            // for the label and 24-hour text for the ride.
            seekBarTime.setDuration(App_Setting.ride_later_minute_duration);
            seekBarTime.setMax(maxtProgress);
            seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    txtTime.setText(activity.getResources().getString(R.string.pickup_time) + " " + support.minToTime12HourFormat(progress, App_Setting.ride_later_minute_duration));
                    selectedRideLaterLocalTime = support.minToTime24HourFormat(progress, App_Setting.ride_later_minute_duration);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The listener is attached before this call so that the default slot fills txtTime and
            // selectedRideLaterLocalTime through onProgressChanged; the bar moves from the last
            // slot first, as a bar already at the default slot (0 near midnight) reports nothing.
            seekBarTime.setProgress(maxtProgress);
            seekBarTime.setProgress(getRideLaterDefaultTime());

            // Checks the chosen local date and time against now plus the minimum lead. With a lead
            // of 60 at exactly 10:00:00, 10:45 shows the error and 11:00 passes.
            relativeConfirm.setOnClickListener(v -> {
                txtError.setVisibility(View.GONE);

                String selectedDateTime = selectedRideLaterLocalDate + " " + selectedRideLaterLocalTime;

                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.add(Calendar.MINUTE, App_Setting.ride_later_minimum_start_in_minute);

                Date currentDateTime = currentCalendar.getTime();
                Date selectedDate = support.formatDateFromString(selectedDateTime, "yyyy-MM-dd HH:mm:ss");

                // A too-early time keeps the popup open with the error and a vibration;
                // selectedRideDate and selectedRideTime stay as they were.
                if (selectedDate.before(currentDateTime)) {
                    txtError.setVisibility(View.VISIBLE);
                    support.vibrate(activity);
                } else {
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
                showRideLaterCalendar();
            } else {
                pick_Dialog = null;
                showRideLaterCalendar();
            }
        }
    }

    /**
     * A list of reasons with one selected at a time. Cancel needs a reason and then a second
     * confirmation, which leads to callCancelRideApi with the chosen id.
     */
    private void showRideCancelReason() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_cancel_reason);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            recyclerCancelReasons = pick_Dialog.findViewById(R.id.recyclerCancelReasons);
            RelativeLayout relativePOPDoNotCancel = pick_Dialog.findViewById(R.id.relativePOPDoNotCancel);
            RelativeLayout relativePOPCancel = pick_Dialog.findViewById(R.id.relativePOPCancel);

            rideCancelAdapter = new RideCancelReasonAdapter(activity,
                    listReasons,
                    position -> {
                        // A tap clears every flag, sets the tapped one, keeps its id, and sets the
                        // adapter again to redraw the list.
                        for (int i = 0; i < listReasons.size(); i++) {
                            listReasons.get(i).setSelection(false);
                        }
                        listReasons.get(position).setSelection(true);
                        strCancelReason = listReasons.get(position).getId();
                        recyclerCancelReasons.setAdapter(rideCancelAdapter);
                    });
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            recyclerCancelReasons.setLayoutManager(llm);
            recyclerCancelReasons.setItemAnimator(new DefaultItemAnimator());
            recyclerCancelReasons.setAdapter(rideCancelAdapter);

            relativePOPCancel.setOnClickListener(view1 -> {
                // Without a chosen reason the popup stays open with a vibration and a toast.
                if (!strCancelReason.equals("")) {
                    pick_Dialog.dismiss();

                    CustomActionWindow.showDoubleButtonWindow(activity,
                            activity.getResources().getString(R.string.cancel_ride_alert),
                            activity.getResources().getString(R.string.yes),
                            activity.getResources().getString(R.string.no),
                            new CustomActionWindow.OnActionResult() {
                                @Override
                                public void onClickYes() {
                                    callCancelRideApi(strCancelReason);
                                }

                                @Override
                                public void onClickNo() {

                                }
                            });
                } else {
                    support.vibrate(activity);
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_select_the_reason), Toast.LENGTH_LONG).show();
                }

            });

            relativePOPDoNotCancel.setOnClickListener(view1 -> {
                pick_Dialog.dismiss();
            });

            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showRideCancelReason();
            } else {
                pick_Dialog = null;
                showRideCancelReason();
            }
        }
    }

    /**
     * Shows the selected vehicle type's fare parts. Each label text holds XXXX, which is replaced
     * by the minimum distance, the free waiting time or the free ride minutes. The surge row hides
     * when the multiplier is empty, and the ride-minute row when the per-minute cost is 0.
     */
    private void showCategoryFareBreakup() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_category_fare_breakup);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // vehicleTypePosition must be a valid index into listVehicleType.
            Res_Ride_VehicleType vehicleType = listVehicleType.get(vehicleTypePosition);

            TextView
                    txtVehicleTypeName = pick_Dialog.findViewById(R.id.txtVehicleTypeName),
                    txtBaseFareLabel = pick_Dialog.findViewById(R.id.txtBaseFareLabel),
                    txtBaseFare = pick_Dialog.findViewById(R.id.txtBaseFare),
                    txtRatePerKM = pick_Dialog.findViewById(R.id.txtRatePerKM),
                    txtRideTimeChargePerMin = pick_Dialog.findViewById(R.id.txtRideTimeChargePerMin),
                    txtWaitingChargeLabel = pick_Dialog.findViewById(R.id.txtWaitingChargeLabel),
                    txtWaitingCharge = pick_Dialog.findViewById(R.id.txtWaitingCharge),
                    txtRideMinChargeLabel = pick_Dialog.findViewById(R.id.txtRideMinChargeLabel),
                    txtRideMinCharge = pick_Dialog.findViewById(R.id.txtRideMinCharge),
                    txtSergePriceMessage = pick_Dialog.findViewById(R.id.txtSergePriceMessage),
                    txtSurgePrice = pick_Dialog.findViewById(R.id.txtSurgePrice);

            RelativeLayout
                    relativeRideMinFare = pick_Dialog.findViewById(R.id.relativeRideMinFare),
                    relativeSurgePrice = pick_Dialog.findViewById(R.id.relativeSurgePrice),
                    relativeYes = pick_Dialog.findViewById(R.id.relativeYes);

            ImageView imgCarImage = pick_Dialog.findViewById(R.id.imgCarImage);

            support.showImageNonFit(imgCarImage, support.buildServerImage(vehicleType.getSelected_image()));

            String baseFare = activity.getString(R.string.cat_base_fare);
            // replaceDotZero is applied to the number's text before it replaces the placeholder.
            baseFare = baseFare.replace("XXXX", support.replaceDotZero("" + vehicleType.getFare_breakup().getMinimum_distance()));

            String waitingCharge = activity.getString(R.string.cat_fee_waiting);
            waitingCharge = waitingCharge.replace("XXXX", support.replaceDotZero("" + vehicleType.getFare_breakup().getFree_waiting_time()));

            String rideMinuteFare = activity.getString(R.string.cat_fee_ride);
            rideMinuteFare = rideMinuteFare.replace("XXXX", support.replaceDotZero("" + vehicleType.getFare_breakup().getFree_ride_min()));

            txtBaseFareLabel.setText(baseFare);
            txtWaitingChargeLabel.setText(waitingCharge);
            txtRideMinChargeLabel.setText(rideMinuteFare);

            txtVehicleTypeName.setText(vehicleType.getDisplay_name());
            txtBaseFare.setText(support.formatAmount("" + vehicleType.getFare_breakup().getBase_fare(), true));
            txtRatePerKM.setText(support.formatAmount("" + vehicleType.getFare_breakup().getCost_per_distance(), true));
            txtRideTimeChargePerMin.setText(support.formatAmount("" + vehicleType.getFare_breakup().getRide_cost_per_minute(), true));
            txtWaitingCharge.setText(support.formatAmount("" + vehicleType.getFare_breakup().getWaiting_price_per_min(), true));
            txtRideMinCharge.setText(support.formatAmount("" + vehicleType.getFare_breakup().getRide_cost_per_minute(), true));

            txtSergePriceMessage.setText(vehicleType.getFare_breakup().getSurcharge().getMessage());
            // The multiplier is shown with an " X" suffix; an empty multiplier hides the row
            // below.
            txtSurgePrice.setText(vehicleType.getFare_breakup().getSurcharge().getMultiply() + " X");

            if (vehicleType.getFare_breakup().getSurcharge().getMultiply().equals("")) {
                relativeSurgePrice.setVisibility(View.GONE);
            } else {
                relativeSurgePrice.setVisibility(View.VISIBLE);
            }

            if (vehicleType.getFare_breakup().getRide_cost_per_minute() == 0) {
                relativeRideMinFare.setVisibility(View.GONE);
            } else {
                relativeRideMinFare.setVisibility(View.VISIBLE);
            }

            relativeYes.setOnClickListener(v -> pick_Dialog.dismiss());

            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showCategoryFareBreakup();
            } else {
                pick_Dialog = null;
                showCategoryFareBreakup();
            }
        }
    }

    /**
     * Shown when the route is longer than the maximum distance. The flag stops repeat alerts while
     * it is up; OK clears it and resets the map so a new drop can be picked.
     */
    private void showDistanceAlert() {
        distanceAlert = true;

        CustomActionWindow.showSingleButtonWindow(activity,
                activity.getResources().getString(R.string.maximum_distance_alert),
                activity.getResources().getString(R.string.ok),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        distanceAlert = false;
                        resetMap();
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }

    /**
     * Shown after a Later ride is created; OK resets the map to booking. It also sets
     * distanceAlert.
     */
    private void showRideConfirmationAlert() {
        distanceAlert = true;

        CustomActionWindow.showSingleButtonWindow(activity,
                activity.getResources().getString(R.string.ride_create_confirmation),
                activity.getResources().getString(R.string.ok),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        resetMap();
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }

    /**
     * Shown when the wallet cannot cover the fare. Yes opens AddMoneyActivity; nothing is booked,
     * so the user confirms again after topping up.
     */
    private void showWalletAddMoney() {
        CustomActionWindow.showDoubleButtonWindow(activity,
                activity.getResources().getString(R.string.insufficient_wallet_error),
                activity.getResources().getString(R.string.yes),
                activity.getResources().getString(R.string.cancel),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        startActivity(new Intent(activity, AddMoneyActivity.class));
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
    }

  /********************
   * Ride Tracking
   ********************/

  private void StartRunningListener(String driver_id) {
    // An empty driver id adds nothing. RoomPath keeps the path so stopRunningListener can remove
    // the listener. Each call adds a new listener, which is why callers stop the old one first.
    if (!driver_id.equals("")) {
      RoomPath = "Taxi/Live/drivers/" + driver_id;
      valueEventListener = MyApplication.getFirebaseRef().child(RoomPath).addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snap) {
          // Any exception in this handler is caught and dropped.
          try {
            // With no ride loaded, the listener removes itself.
            if (rideDetails != null) {
              // While a new booking is being made, live positions are not drawn.
              if (Vars.createNewRide.equals("New")) {
                //NOT DRAWABLE
              } else {
                PojoLiveLocation liveLocation = snap.getValue(PojoLiveLocation.class);
                if (liveLocation != null) {
                  double prevLat = rideDriverLatLng.latitude;
                  double prevLng = rideDriverLatLng.longitude;

                  double currentLat = support.convertToDouble(liveLocation.latitude);
                  double currentLng = support.convertToDouble(liveLocation.longitude);

                  // A zero coordinate on either side updates and redraws at once. Otherwise the
                  // map redraws only when no route is drawn yet or the driver moved more than
                  // Vars.updateFirebaseDistance.
                  if (prevLat == 0 || prevLng == 0 || currentLat == 0 || currentLng == 0) {
                    rideDriverLatLng = support.formatLatLngFromString(liveLocation.latitude + "," + liveLocation.longitude);
                    if (mGoogleMap != null) {
                      updateRide(rideDetails);
                    }
                  } else {
                    float diffrDistance = support.calculateDirectDistance(prevLat, prevLng, currentLat, currentLng);
                    // Redraw only when nothing is drawn yet or the driver moved far enough
                    if (polySource == null || diffrDistance > Vars.updateFirebaseDistance) {
                      rideDriverLatLng = support.formatLatLngFromString(liveLocation.latitude + "," + liveLocation.longitude);
                      if (mGoogleMap != null) {
                        updateRide(rideDetails);
                      }
                    }
                  }
                }
              }
            } else {
              // The ride is gone, so the listener on the last RoomPath is removed.
              stopRunningListener();
            }
          } catch (Exception e) {
          }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
          // Only logs the error; the listener is not added again here.
          BaseSupport.Logger("Data snapshot error", "" + databaseError);
        }
      });
    }
  }

  /**
   * Removes the listener from the last path. An empty path means none was added.
   */
  private void stopRunningListener() {
    if (!RoomPath.isEmpty()) {
      MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(valueEventListener);
    }
  }

  /**
   * The same rebuild pattern as pick_Dialog, but with its own field, so it does not close the
   * other popups. A chosen ride becomes selectedRidePosition, clears the new-booking flag, and
   * forces a redraw through a status call with details.
   */
  public void showCurrentRideList() {
    if (pickRideDialog == null) {
      pickRideDialog = new Dialog(activity);
      pickRideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      pickRideDialog.setCancelable(true);
      pickRideDialog.setContentView(R.layout.pop_current_ride_list);
      pickRideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      recyclerCurrentRide = pickRideDialog.findViewById(R.id.recyclerCurrentRide);
      mCurrentRides = new CurrentRideListAdapter(activity, listCurrentRides, (ride_position) -> {
        pickRideDialog.dismiss();
        strPrevRideStatus = "";
        selectedRidePosition = ride_position;
        Vars.createNewRide = "";
        getRetro_AccessCurrentStatus(support.buildAccessToken(activity),  true, true);
      });

      LinearLayoutManager LayoutManagerCurrentRide = new LinearLayoutManager(activity);
      recyclerCurrentRide.setLayoutManager(LayoutManagerCurrentRide);
      recyclerCurrentRide.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
      recyclerCurrentRide.setItemAnimator(new DefaultItemAnimator());
      recyclerCurrentRide.setAdapter(mCurrentRides);
      pickRideDialog.show();
    } else if (pickRideDialog.isShowing()) {
      pickRideDialog.dismiss();
      showCurrentRideList();
    } else {
      pickRideDialog = null;
      showCurrentRideList();
    }
  }

  /**
   * Looks up the address and city names for a point on a new thread, because
   * Geocoder.getFromLocation blocks. Results come back on the UI thread. An address updates the
   * pickup for type source and calls callVehicleTypeAPI. No address, an Unnamed Road address or an
   * error falls back to doGetAddress.
   */
  public void getAddressFromLocation(final LatLng centerLatLng, final String type) {
    // No known position (no location yet): nothing to look up, the pickup stays to be chosen.
    if (centerLatLng == null) {
      return;
    }
    // Cleared first so this lookup's values do not mix with an earlier point's; callVehicleTypeAPI
    // sends nothing until they are set again.
    source_city_priority_1 = "";
    source_city_priority_2 = "";
    source_city_priority_3 = "";

    Thread thread = new Thread() {
      @Override
      public void run() {
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        String addressLine = null;
        try {
          try {
            // 1 is the maximum number of results to return
            List<Address> addresses = geocoder.getFromLocation(centerLatLng.latitude, centerLatLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
              addressLine = addresses.get(0).getAddressLine(0);
              String addressCity = addresses.get(0).getLocality();
              String addressSubAdminArea = addresses.get(0).getSubAdminArea();
              String addressState = addresses.get(0).getAdminArea();

              // Locality, sub-admin area and admin area fill priorities 1, 2 and 3. An empty 1 or
              // 2 takes the admin area: no locality, sub-admin B and admin C give 1 = C, 2 = B, 3
              // = C.
              if (addressCity != null && source_city_priority_1.equals("")) {
                source_city_priority_1 = addressCity;
              }
              if (addressSubAdminArea != null && source_city_priority_2.equals("")) {
                source_city_priority_2 = addressSubAdminArea;
              }
              if (addressState != null && source_city_priority_3.equals("")) {
                source_city_priority_3 = addressState;
              }
              // Fall back to the admin area when the city fields are empty
              if (source_city_priority_1.equals("")) {
                source_city_priority_1 = source_city_priority_3;
              }
              if (source_city_priority_2.equals("")) {
                source_city_priority_2 = source_city_priority_3;
              }
              if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
                source_city_priority_1 = source_city_priority_3;
              }
            }
          } catch (IOException e) {
            // IOException: for the category lookup the service panel shows not available.
            // addressLine stays null, so the fallback lookup runs as well.
            activity.runOnUiThread(() -> {
              if (type.equals("category")) {
                linearLayoutSearchingService.setVisibility(View.VISIBLE);
                linearLayoutNoService.setVisibility(View.GONE);
                linearLayoutAvailVehicleType.setVisibility(View.GONE);
                txtNoService.setText(R.string.service_not_available);
              }
            });
          }
        } catch (Throwable e) {
          // Any other throwable still triggers the fallback on the UI thread, then is thrown again
          // and ends this thread.
          activity.runOnUiThread(() -> doGetAddress(centerLatLng, type));
          throw e;
        }
        if (addressLine == null) {
          // No usable geocoder result: ask the geocoding API instead
          activity.runOnUiThread(() -> doGetAddress(centerLatLng, type));
          return;
        }
        final String finalAddressLine = addressLine;
        activity.runOnUiThread(() -> {
          // An address starting with Unnamed Road is replaced by the fallback lookup's answer.
          if (finalAddressLine.startsWith("Unnamed Road")) {
            doGetAddress(centerLatLng, type);
          } else {
            if (type.equals("source")) {
              pojoSource.setStrAddress(finalAddressLine);
              txtPickupLocation.setText(pojoSource.getStrAddress());
            }
            // With no city found, "All City" is sent as the first city.
            if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
              source_city_priority_1 = "All City";
            }
            // The cities are set and prevSourceLatLng already matches, so this call sends the
            // vehicle type request.
            callVehicleTypeAPI();
          }
        });
      }
    };
    thread.start();
  }

  /**
   * Fallback geocoding through the map service with the app's key. It clears the cities, sets the
   * pickup address for type source from the first result's formatted_address, walks every result's
   * address components for city names, and calls callVehicleTypeAPI. A failed request does
   * nothing.
   */
  private void doGetAddress(LatLng centerLatLng, final String type) {
    API_Calls.getRetro_Call(activity,
        API_Calls.service_map_development.getGeocode(centerLatLng.latitude + "," + centerLatLng.longitude,
            App_Setting.api_key),
        false, new API_Calls.OnApiResult() {
      @Override
      public void onSuccess(Object obj) {
        String response = new Gson().toJson(obj);
        try {
          source_city_priority_1 = "";
          source_city_priority_2 = "";
          source_city_priority_3 = "";

          JSONObject json = new JSONObject(response);
          // A missing "results" key throws into the catch below, so callVehicleTypeAPI is not
          // called.
          JSONArray jArray = (JSONArray) json.get("results");
          if (type.equals("source")) {
            // An empty results array or a missing field makes the pickup read Undefined Address,
            // and the lookup goes on.
            try {
              String formattedAddress = jArray.getJSONObject(0).getString("formatted_address");
              pojoSource.setStrAddress(formattedAddress);
            } catch (Exception e) {
              pojoSource.setStrAddress("Undefined Address");
            }
            txtPickupLocation.setText(pojoSource.getStrAddress());
          }
          // Priorities here: admin level 2 goes to 1, locality to 2, admin level 1 to 3. The
          // fallback runs after each type is checked, so the first non-empty value sticks: once 1
          // has taken the level 1 name, a later level 2 name no longer replaces it.
          for (int k = 0; k < jArray.length(); k++) {
            JSONArray address_components = jArray.getJSONObject(k).getJSONArray("address_components");
            for (int l = 0; l < address_components.length(); l++) {
              String long_name = address_components.getJSONObject(l).getString("long_name");

              JSONArray address_types = address_components.getJSONObject(l).getJSONArray("types");
              for (int m = 0; m < address_types.length(); m++) {
                Object address_type = address_types.get(m);

                if (address_type.equals("administrative_area_level_2") && source_city_priority_1.equals("")) {
                  source_city_priority_1 = long_name;
                }
                if (address_type.equals("locality") && source_city_priority_2.equals("")) {
                  source_city_priority_2 = long_name;
                }
                if (address_type.equals("administrative_area_level_1") && source_city_priority_3.equals("")) {
                  source_city_priority_3 = long_name;
                }
                // Fall back to the admin area when the city fields are empty
                if (source_city_priority_1.equals("")) {
                  source_city_priority_1 = source_city_priority_3;
                }
                if (source_city_priority_2.equals("")) {
                  source_city_priority_2 = source_city_priority_3;
                }
              }
            }
            if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
              source_city_priority_1 = source_city_priority_3;
            }
          }
          // Runs even when no city was found, in which case callVehicleTypeAPI sends nothing.
          callVehicleTypeAPI();
        } catch (Exception e) {
          // A parse error leaves the category panel showing not available, and no vehicle type
          // request is made.
          if (type.equals("category")) {
            linearLayoutSearchingService.setVisibility(View.VISIBLE);
            linearLayoutNoService.setVisibility(View.GONE);
            linearLayoutAvailVehicleType.setVisibility(View.GONE);
            txtNoService.setText(R.string.service_not_available);
          }
        }
      }

      @Override
      public void onFailure(String msg) {
      }
    });
  }

  @Override
  public void onPermissionsDenied(int requestCode) {

  }

  /**
   * Removes the Firebase listener for the last driver path when the fragment is destroyed.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    stopRunningListener();
  }

    /**
     * Forgets the ride parsed before, so that a new ride's sections and driver position are not
     * mixed with an earlier ride's (formatRideDataAll keeps a section that a response leaves empty).
     */
    void ClearRideExistingValues() {
        rideInfo = null;
        rideUserInfo = null;
        rideCardInfo = null;
        rideDriverInfo = null;
        rideVehicleInfo = null;
        rideVehicleTypeInfo = null;
        rideTripInfo = null;
        rideFareBreakupInfo = null;
        ridePaymentInfo = null;
        rideOfferInfo = null;
        rideRentalInfo = null;
        // The four addresses become empty objects instead of null, so the null check in
        // updateDestinationAlert finds an object.
        rideEstimatedSource = new Res_Ride_Address();
        rideEstimatedDestination = new Res_Ride_Address();
        rideActualSource = new Res_Ride_Address();
        rideActualDestination = new Res_Ride_Address();
        rideWaiting.clear();
        rideDriverLatLng = null;
    }

    /**
     * The address line the Geocoder gives for a point, or "" when there is no point or no address.
     */
    String GetAddressFromLatLong(LatLng latLng) {
        // Runs the Geocoder on the calling thread, which waits for the lookup. IOException, and
        // IllegalArgumentException for a latitude outside -90 to 90 or a longitude outside -180 to
        // 180, are printed and give "".
        if (latLng == null) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Cancels the current ride with the chosen reason through the ride's cancel confirmation.
     */
    void callCancelRideApi(String cancelReason) {
        strCancelReason = cancelReason;
        new BookRideCancelListener(this).onClickYes();
    }
}
