package com.solrenia.passenger.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.CurrentRideListAdapter;
import com.solrenia.passenger.adapter.RideCancelReasonAdapter;
import com.solrenia.passenger.adapter.VehicleTypeListAdapter;
import com.solrenia.passenger.api_response.Res_Cancel_Reason;
import com.solrenia.passenger.database.DBAdapter;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.pojo.Pojo_Current_Ride_List;
import com.solrenia.passenger.utils.Vars;
import java.util.ArrayList;
import java.util.List;

public class BookRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {
    public int selectedRidePosition = 0;
    boolean doubleBackToExitPressedOnce = false;
    private RideCancelReasonAdapter rideCancelAdapter;
    VehicleTypeListAdapter vehicleListAdapter;
    String selectedRideDate = "", selectedRideTime = "";
    String selectedRideLaterLocalDate = "", selectedRideLaterLocalTime = "";
    /**
     * This handler is bound to the main looper, so the status poll and its reposts run on the UI
     * thread.
     */
    Handler handlerCategory = new Handler(Looper.getMainLooper());
    Runnable runnableCategory;
    List<String> listPayment = new ArrayList<>();
    String layoutValue = "0", strPaymentMethod = "1", strCoupon = "",
            strRideType = "", strRideVehicleType = "", strRideCategory = "", strRideFareType = "", strRideEstimatedFare = "", strCancelReason = "",
            strRideBookingForName = "", strRideBookingForNumber = "";
    ArrayList<Pojo_Current_Ride_List> listCurrentRides = new ArrayList<>();
    CurrentRideListAdapter mCurrentRides;
    PojoLocationPick pojoSource, pojoDrop;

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
    private String strSourceCity = "";

    private boolean firstTime = true, firstTimePromo = true;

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
    boolean cabChangeRequest = false;

    private RelativeLayout relativeMinimizeViews, relativeBottomViews;
    private TextView txtDriverMinimizeName, txtDriverMinimizeStatus;

    private RelativeLayout relativeMessageCount;
    private TextView txtMessageCount, txtBookingName, txtRideOTP;

    /**
     * The argument keys "rideId" and "loadMessage" must match the keys read in onCreateView.
     */
    public static BookRideFragment newInstance(String rideId, int loadMessage) {
        Bundle args = new Bundle();
        args.putString("rideId", rideId);
        args.putInt("loadMessage", loadMessage);
        BookRideFragment fragment = new BookRideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_ride, container, false);

        sharedpreferences = activity.getSharedPreferences("TaxiLiveAfrica", Context.MODE_PRIVATE);

        // If opening or preparing the database throws, the exception is ignored and view creation
        // continues.
        try {
            db = new DBAdapter(activity, activity.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        // getArguments() is used without a null check, so this fragment must be created through
        // newInstance, which always sets both keys.
        rideLoad = getArguments().getString("rideId");
        // Only the value 1 turns messageLoad on. Any other value leaves it at its current value.
        if (getArguments().getInt("loadMessage") == 1) {
            messageLoad = true;
        }
        // This global is cleared every time the view is created.
        Vars.createNewRide = "";

        // These lists are recreated on every onCreateView, so markers and vehicle types from an
        // earlier view are not carried over.
        bitmapCabMarkerList = new ArrayList<>();
        listVehicleType = new ArrayList<>();
        listPayment = support.getPaymentMethod();
        listReasons = support.AccessCancelReasonInfo(activity);
        listMakerDrivers = new ArrayList<>();

        // A fresh bounds builder ensures map bounds only include points added after this view was
        // created.
        boundBuilder = new LatLngBounds.Builder();

        init(view);
        initMap();

        // This runs after init and initMap, so existing ride values are cleared before the first
        // status fetch below.
        ClearRideExistingValues();

        // Polls the current ride status and reschedules itself
        runnableCategory = () -> {
            getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, false);
            handlerCategory.postDelayed(runnableCategory, apiCallDelay);
        };

        // Each key is checked on its own, so one change can trigger at most one of these actions.
        // Keys not listed are ignored.
        rideListener = (prefs, key) -> {

            if (key.equals("Pref_RefreshChat")) {
                refreshMessageCount();
            }
            if (key.equals("Pref_Listener_Ride_Update")) {
                // This call passes true for both flags, while the initial fetch and the poll pass
                // false.
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
            }
            if (key.equals("Pref_Call_Vehicle_Type")) {
                calVehicleTypeAPI();
            }
        };

        // This fetches the status once as soon as the view is built, separately from the repeating
        // poll.
        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), false, false);

        return view;
    }
}
