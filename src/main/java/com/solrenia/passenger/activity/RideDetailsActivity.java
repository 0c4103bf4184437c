/*
 * Shows one ride's details to the passenger. onCreate takes the "id" extra and fetches that ride.
 * formatRideData turns the first ride object of the reply into section models held in fields, and
 * updateRide then shows panels, texts and a static map according to category id and booking
 * status. Later clicks read those same fields: the receipt button copies them into a Pojo_invoice
 * for ViewReceiptActivity, the reading images and the driver photo open viewers, and the cancel
 * row opens a reason dialog whose confirmation calls the cancel API and then fetches the ride
 * again. When either network call fails, the same request is issued again.
 */
package com.solrenia.passenger.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.ride_info.Res_Ride_Cancellation;
import com.solrenia.core.api_response.ride_info.Res_Ride_Card_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Company_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Driver_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Fare_Breakup;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Offer;
import com.solrenia.core.api_response.ride_info.Res_Ride_Payment_Details;
import com.solrenia.core.api_response.ride_info.Res_Ride_Rental;
import com.solrenia.core.api_response.ride_info.Res_Ride_Trip_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_User_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Type_Info;
import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Status;
import com.solrenia.core.pojo.Pojo_invoice;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.RideCancelReasonAdapter;
import com.solrenia.passenger.api_response.Res_Cancel_Reason;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_Ride_Estimation;
import com.solrenia.passenger.pojo.Pojo_Reading_Image;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RideDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cancel-reason dialog. showRideCancelReason builds it the first time and throws it away and
     * rebuilds it on every later open, so its views and adapter are never reused across opens.
     */
    Dialog pick_Dialog;
    RideCancelReasonAdapter rideCancelAdapter;
    /**
     * Loaded once in onCreate. The dialog's adapter shows this list, and its selection flags are
     * changed in place, so a pick survives when the dialog is rebuilt.
     */
    ArrayList<Res_Cancel_Reason> listReasons;
    RecyclerView recyclerCancelReasons;
    ImageView imgAppBack, imgDriverImage, imgStaticMap, imgStartReading, imgEndReading;

    TextView txtReceipt, txtCancellationCharge, txtCancellationTime, txtCancellationStatus, txtCancellationReason;
    TextView txtBookingId, txtCategory, txtPackageValue, txtRideCategory, txtSourceAddress, txtDropAddress;
    TextView txtDate, txtMonth, txtYear, txtDayTime, txtStatus, txtFinalFare;
    TextView txtDistance, txtDuration, txtWaitingTime, txtDriverName,txtBookingFor;
    TextView txtVehicleModel, txtVehicleNumber;

    TextView txtStartReading, txtEndReading;

    SimpleRatingBar ratingDriverRatting;
    /**
     * strId is the ride id from the launching intent and is reused for every refetch.
     * strRideStatus holds the booking status of the last parsed ride. strCancelReason holds the id
     * of the reason picked in the dialog; it is empty until a pick and is not cleared after a
     * cancel.
     */
    String strId = "", strRideStatus = "", strCancelReason = "";
    RelativeLayout relativeCancel, relativeDistance, relativeDuration, relativePackage, relativeRating,
            relativeWaitingTime, relativeRentalStart, relativeRentalEnd,relativeBookingFor;
    CardView cardRide;
    LinearLayout linearTripInfo, linearDriverInfo, linearDistanceAndDuration, linearRental, linearCancellation;
    /**
     * Section models filled by formatRideData. One that starts null stays null until a reply
     * carries its key with a non-empty value. A later reply without that key keeps the earlier
     * model, so a refetch can mix old and new sections.
     */
    Res_Ride_Info rideInfo = null;
    Res_Ride_Vehicle_Info rideVehicleInfo = null;
    Res_Ride_Driver_Info rideDriverInfo = null;
    Res_Ride_User_Info rideUserInfo = null;
    Res_Ride_Company_Info rideCompanyInfo = null;
    /**
     * Starts as an empty model so the receipt can read a card number even when no card_info key
     * ever arrives.
     */
    Res_Ride_Card_Info rideCardInfo = new Res_Ride_Card_Info();
    Res_Ride_Vehicle_Type_Info rideVehicleTypeInfo = null;
    Res_Ride_Estimation rideEstimationInfo = null;
    Res_Ride_Trip_Info rideTripInfo = null;
    Res_Ride_Payment_Details ridePaymentInfo = null;
    Res_Ride_Fare_Breakup rideFareBreakupInfo = null;
    Res_Ride_Offer rideOfferInfo = null;
    Res_Ride_Rental rideRentalInfo = null;
    Res_Ride_Cancellation rideCancellationInfo = null;
    /**
     * The four address models start empty so getAddress and formatStaticMap get an object even
     * when a reply gives no source or destination.
     */
    Res_Ride_Address rideEstimatedSource = new Res_Ride_Address();
    Res_Ride_Address rideEstimatedDestination = new Res_Ride_Address();
    Res_Ride_Address rideActualSource = new Res_Ride_Address();
    Res_Ride_Address rideActualDestination = new Res_Ride_Address();
    /**
     * Route strings read from the "map_root" key of each address block and passed to
     * formatStaticMap. rideActualRoot is set only when the status is 5 or 9, which are also the
     * only statuses that draw the actual route.
     */
    String rideEstimatedRoot = null;
    String rideActualRoot = null;
    /**
     * Addresses shown on the card and copied into the receipt. For statuses 5 and 9 the actual
     * pair overwrites the estimated pair, and updateRide replaces an empty destination with the
     * not_mentioned text.
     */
    String strSourceAddress = "";
    String strDestinationAddress = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be set before init binds views, and the cancel
        // reasons must be loaded before the dialog can be opened. The fetch comes last because its
        // reply writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);
        activity = this;
        listReasons = support.AccessCancelReasonInfo(activity);
        init();
        Bundle bundle = getIntent().getExtras();
        // Without an "id" extra nothing is fetched, and cardRide stays hidden because init set it
        // GONE.
        if (bundle != null && bundle.containsKey("id")) {
            strId = bundle.getString("id");
            getRetro_AccessCurrentRide(support.buildAccessToken(activity), strId);
        }
    }

    /**
     * Binds every view once. Only back, driver photo, receipt, cancel row and the two reading
     * images get this activity as their click listener; all other views only display data. Some
     * fields are bound to ids with other names: txtBookingFor uses txtBookedFor and txtCategory
     * uses txtVehicleType.
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        cardRide = findViewById(R.id.cardRide);
        // Hidden until updateRide has data, so the empty template is never shown while the first
        // fetch runs.
        cardRide.setVisibility(View.GONE);
        imgDriverImage = findViewById(R.id.imgDriverImage);
        imgStaticMap = findViewById(R.id.imgStaticMap);

        relativeRentalStart = findViewById(R.id.relativeRentalStart);
        relativeRentalEnd = findViewById(R.id.relativeRentalEnd);
        relativePackage = findViewById(R.id.relativePackage);
        relativeDistance = findViewById(R.id.relativeDistance);
        relativeDuration = findViewById(R.id.relativeDuration);
        relativeWaitingTime = findViewById(R.id.relativeWaitingTime);
        relativeRating = findViewById(R.id.relativeRating);
        relativeCancel = findViewById(R.id.relativeCancel);
        relativeBookingFor = findViewById(R.id.relativeBookingFor);

        txtBookingFor = findViewById(R.id.txtBookedFor);
        txtBookingId = findViewById(R.id.txtBookingId);
        txtRideCategory = findViewById(R.id.txtRideCategory);
        txtSourceAddress = findViewById(R.id.txtSourceAddress);
        txtDropAddress = findViewById(R.id.txtDropAddress);
        txtFinalFare = findViewById(R.id.txtFinalFare);
        txtPackageValue = findViewById(R.id.txtPackageValue);
        txtStartReading = findViewById(R.id.txtStartReading);
        txtEndReading = findViewById(R.id.txtEndReading);

        imgStartReading = findViewById(R.id.imgStartReading);
        imgEndReading = findViewById(R.id.imgEndReading);

        txtDistance = findViewById(R.id.txtDistance);
        txtDuration = findViewById(R.id.txtDuration);
        txtWaitingTime = findViewById(R.id.txtWaitingTime);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtVehicleModel = findViewById(R.id.txtVehicleModel);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        txtCancellationCharge = findViewById(R.id.txtCancellationCharge);
        txtCancellationTime = findViewById(R.id.txtCancellationTime);
        txtCancellationStatus = findViewById(R.id.txtCancellationStatus);
        txtCancellationReason = findViewById(R.id.txtCancellationReason);
        txtReceipt = findViewById(R.id.txtReceipt);

        txtDayTime = findViewById(R.id.txtDayTime);
        txtCategory = findViewById(R.id.txtVehicleType);
        txtStatus = findViewById(R.id.txtStatus);

        txtDate = findViewById(R.id.txtDate);
        txtMonth = findViewById(R.id.txtMonth);
        txtYear = findViewById(R.id.txtYear);
        ratingDriverRatting = findViewById(R.id.ratingDriverRatting);

        linearTripInfo = findViewById(R.id.linearTripInfo);
        linearDriverInfo = findViewById(R.id.linearDriverInfo);
        linearDistanceAndDuration = findViewById(R.id.linearDistanceAndDuration);
        linearRental = findViewById(R.id.linearRental);
        linearCancellation = findViewById(R.id.linearCancellation);


        imgAppBack.setOnClickListener(this);
        imgDriverImage.setOnClickListener(this);
        txtReceipt.setOnClickListener(this);
        relativeCancel.setOnClickListener(this);

        imgStartReading.setOnClickListener(this);
        imgEndReading.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Leaves the screen with a left slide, the reverse of the right slide used when opening
        // the receipt.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onClick(View v) {
        // Built on every click but used only by the two reading-image cases, which each pass a
        // one-item list to showDocumentImage.
        ArrayList<Pojo_Reading_Image> listData = new ArrayList<>();
        Pojo_Reading_Image pojo_reading_image = new Pojo_Reading_Image();
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.imgStartReading:
                pojo_reading_image.setDocument(getString(R.string.start_reading));
                // Reads rideRentalInfo, which formatRideData sets only when a "rental" key
                // arrived. updateRide shows the reading rows only for category 2 in statuses 4, 5
                // and 9.
                pojo_reading_image.setImage(rideRentalInfo.getStart_reading_image());
                listData.add(pojo_reading_image);
                showDocumentImage(listData);
                break;
            case R.id.imgEndReading:
                pojo_reading_image.setDocument(getString(R.string.end_reading));
                pojo_reading_image.setImage(rideRentalInfo.getEnd_reading_image());
                listData.add(pojo_reading_image);
                showDocumentImage(listData);
                break;
            case R.id.imgDriverImage:
                // Opens the same server image URL that updateRide used to load the driver
                // thumbnail.
                ShowUserPop(support.buildServerImage(rideDriverInfo.getImage()));
                break;
            case R.id.txtReceipt:
                // updateRide makes the receipt button visible only in status 9. By then this code
                // expects the trip, fare breakup, payment, vehicle, vehicle type and driver
                // sections to be parsed, because each is dereferenced below without a null check.
                Pojo_invoice pojoInvoice = new Pojo_invoice();
                pojoInvoice.setRide_id(rideInfo.getId());
                pojoInvoice.setBookingId(rideInfo.getBooking_id());
                pojoInvoice.setRide_type(rideInfo.getRide_type());
                pojoInvoice.setRider_id(rideInfo.getRider_id());
                pojoInvoice.setCompany_id(rideInfo.getCompany_id());
                pojoInvoice.setStatus(rideInfo.getBooking_status());
                pojoInvoice.setVehicle_type_name(rideVehicleTypeInfo.getDisplay_name());
                pojoInvoice.setVehicle_type_image(rideVehicleTypeInfo.getImage());
                pojoInvoice.setBooking_time(rideInfo.getBooking_time());
                // For status 9 these hold the actual addresses, because formatRideData swaps them
                // in for that status.
                pojoInvoice.setSource(strSourceAddress);
                pojoInvoice.setDestination(strDestinationAddress);
                pojoInvoice.setDistance(rideTripInfo.getDistance());
                pojoInvoice.setDuration(rideTripInfo.getTrip_time());
                pojoInvoice.setWait_time(rideTripInfo.getWait_time());
                pojoInvoice.setDriver_name(rideDriverInfo.getFullname());
                pojoInvoice.setDriver_phone(support.formatPhoneCCP(rideDriverInfo.getCcp(), rideDriverInfo.getMobile()));
                pojoInvoice.setVehicle_make(rideVehicleInfo.getMake());
                pojoInvoice.setVehicle_model(rideVehicleInfo.getModel());
                pojoInvoice.setVehicle_number(rideVehicleInfo.getNumber());
                pojoInvoice.setVehicle_color(rideVehicleInfo.getColor());
                pojoInvoice.setVehicle_year(rideVehicleInfo.getYear());
                pojoInvoice.setRide_fare(rideFareBreakupInfo.getRide_fare());
                pojoInvoice.setSurge_fare(rideFareBreakupInfo.getSurge_fare());
                pojoInvoice.setTaxes(rideFareBreakupInfo.getTaxes());
                pojoInvoice.setTime_charges(rideFareBreakupInfo.getTime_charges());
                pojoInvoice.setWaiting_charges(rideFareBreakupInfo.getWaiting_charges());
                pojoInvoice.setPeak_time_charge(rideFareBreakupInfo.getPeak_time_charge());
                pojoInvoice.setNight_time_charge(rideFareBreakupInfo.getNight_time_charge());
                pojoInvoice.setCancellation_charge(rideFareBreakupInfo.getCancellation_charge());
                pojoInvoice.setDestination_change_fare(rideFareBreakupInfo.getDestination_change_fare());
                pojoInvoice.setToll_fare(rideFareBreakupInfo.getToll_fare());
                // Discount and total come from the trip info, not the fare breakup; every other
                // charge comes from the fare breakup.
                pojoInvoice.setDiscount(rideTripInfo.getDiscount());
                pojoInvoice.setRound_off(rideFareBreakupInfo.getRound_off());
                pojoInvoice.setCommission(rideFareBreakupInfo.getCommission());
                pojoInvoice.setExtra_km_fare(rideFareBreakupInfo.getExtra_km_fare());
                pojoInvoice.setExtra_min_fare(rideFareBreakupInfo.getExtra_min_fare());
                pojoInvoice.setTotal_fare(rideTripInfo.getAmount());
                pojoInvoice.setCard_payment(ridePaymentInfo.getCard_payment());
                pojoInvoice.setCash_payment(ridePaymentInfo.getCash_payment());
                pojoInvoice.setWallet_payment(ridePaymentInfo.getWallet_payment());
                pojoInvoice.setCountry_short_name(rideInfo.getCountry_short_name());
                pojoInvoice.setBooking_for_name(rideInfo.getBooking_for_name());
                pojoInvoice.setBooking_for_number(rideInfo.getBooking_for_phone());
                pojoInvoice.setCategory_id(rideInfo.getCategory_id());
                // rideCardInfo is never null, so with no card_info key this reads the default
                // value of an empty model.
                pojoInvoice.setCard_number(rideCardInfo.getCard_no());

                // rider id "0" means the ride was booked by a company
                if (rideInfo.getRider_id().equals("0")) {
                    pojoInvoice.setPassenger_name(rideCompanyInfo.getName());
                    pojoInvoice.setPassenger_phone(support.formatPhoneCCP(rideCompanyInfo.getCcp(), rideCompanyInfo.getMobile()));
                } else {
                    pojoInvoice.setPassenger_name(rideUserInfo.getName());
                    pojoInvoice.setPassenger_phone(support.formatPhoneCCP(rideUserInfo.getCcp(), rideUserInfo.getMobile()));
                }
                // Category 1 and 4 clear the reading and package fields, and category 2 copies
                // them from the rental section. Category 3, or any other id, leaves whatever
                // Pojo_invoice holds by default.
                switch (rideInfo.getCategory_id()) {
                    case "1":
                    case "4":
                        pojoInvoice.setStart_reading("");
                        pojoInvoice.setEnd_reading("");
                        pojoInvoice.setPackage_name("");
                        break;
                    case "2":
                        pojoInvoice.setPackage_name(rideRentalInfo.getPackage_name());
                        pojoInvoice.setStart_reading(rideRentalInfo.getStart_reading());
                        pojoInvoice.setEnd_reading(rideRentalInfo.getEnd_reading());
                        break;
                }
                // The whole invoice travels under the "invoice" extra, which ViewReceiptActivity
                // reads. The slide animation is applied right after startActivity.
                startActivity(new Intent(activity, ViewReceiptActivity.class).putExtra("invoice", pojoInvoice));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.relativeCancel:
                // The cancel row is visible only for statuses 1 and 2, so the dialog opens only
                // for those.
                showRideCancelReason();
                break;
            default:
                break;
        }
    }

    /**
     * The top-level ride object is parsed into Res_Ride_Info. Then each known key, if present and
     * not an empty string, is parsed into its own model from the string that getString returns for
     * it. A key that is absent or empty keeps the model already held, so running this again after
     * a cancel leaves older sections in place when the new reply omits them.
     */
    public void formatRideData(JSONObject jsonObject) {
        try {
            if (!jsonObject.toString().equals("")) {
                // rideInfo must be parsed here first, because strRideStatus from it decides below
                // whether the actual addresses are used.
                rideInfo = support.onStringToModel(jsonObject.toString(), Res_Ride_Info.class);
                strRideStatus = rideInfo.getBooking_status();
            }
            if (jsonObject.has("user_info") && !jsonObject.getString("user_info").equals("")) {
                rideUserInfo = support.onStringToModel(jsonObject.getString("user_info"), Res_Ride_User_Info.class);
            }
            if (jsonObject.has("company_info") && !jsonObject.getString("company_info").equals("")) {
                rideCompanyInfo = support.onStringToModel(jsonObject.getString("company_info"), Res_Ride_Company_Info.class);
            }
            if (jsonObject.has("card_info") && !jsonObject.getString("card_info").equals("")) {
                rideCardInfo = support.onStringToModel(jsonObject.getString("card_info"), Res_Ride_Card_Info.class);
            }
            if (jsonObject.has("driver_info") && !jsonObject.getString("driver_info").equals("")) {
                rideDriverInfo = support.onStringToModel(jsonObject.getString("driver_info"), Res_Ride_Driver_Info.class);
            }
            if (jsonObject.has("vehicle_info") && !jsonObject.getString("vehicle_info").equals("")) {
                rideVehicleInfo = support.onStringToModel(jsonObject.getString("vehicle_info"), Res_Ride_Vehicle_Info.class);
            }
            if (jsonObject.has("vehicle_type_info") && !jsonObject.getString("vehicle_type_info").equals("")) {
                rideVehicleTypeInfo = support.onStringToModel(jsonObject.getString("vehicle_type_info"), Res_Ride_Vehicle_Type_Info.class);
            }
            if (jsonObject.has("trip_info") && !jsonObject.getString("trip_info").equals("")) {
                rideTripInfo = support.onStringToModel(jsonObject.getString("trip_info"), Res_Ride_Trip_Info.class);
            }
            if (jsonObject.has("fare_breakup") && !jsonObject.getString("fare_breakup").equals("")) {
                rideFareBreakupInfo = support.onStringToModel(jsonObject.getString("fare_breakup"), Res_Ride_Fare_Breakup.class);
            }
            if (jsonObject.has("payment_details") && !jsonObject.getString("payment_details").equals("")) {
                ridePaymentInfo = support.onStringToModel(jsonObject.getString("payment_details"), Res_Ride_Payment_Details.class);
            }
            if (jsonObject.has("offer") && !jsonObject.getString("offer").equals("")) {
                rideOfferInfo = support.onStringToModel(jsonObject.getString("offer"), Res_Ride_Offer.class);
            }
            if (jsonObject.has("rental") && !jsonObject.getString("rental").equals("")) {
                rideRentalInfo = support.onStringToModel(jsonObject.getString("rental"), Res_Ride_Rental.class);
            }
            if (jsonObject.has("cancellation_info") && !jsonObject.getString("cancellation_info").equals("")) {
                rideCancellationInfo = support.onStringToModel(jsonObject.getString("cancellation_info"), Res_Ride_Cancellation.class);
            }
            // Source and destination are parsed only when their strings are non-empty. A side that
            // is skipped keeps its previous model, and its address still feeds the shared strings
            // below. A missing source, destination or map_root key throws JSONException, and every
            // later step is skipped, including actual_address.
            if (jsonObject.has("estimated_address") && !jsonObject.getString("estimated_address").equals("")) {
                JSONObject objectAddress = jsonObject.getJSONObject("estimated_address");
                if (!objectAddress.getString("source").equals("")) {
                    rideEstimatedSource = support.onStringToModel(objectAddress.getString("source"), Res_Ride_Address.class);
                }
                if (!objectAddress.getString("destination").equals("")) {
                    rideEstimatedDestination = support.onStringToModel(objectAddress.getString("destination"), Res_Ride_Address.class);
                }
                rideEstimatedRoot = objectAddress.getString("map_root");
                // Set from the estimated models first. The actual block below may overwrite them.
                strSourceAddress = rideEstimatedSource.getAddress();
                strDestinationAddress = rideEstimatedDestination.getAddress();
            }
            // actual addresses replace the estimated ones only for statuses 5 and 9
            if (jsonObject.has("actual_address") && !jsonObject.getString("actual_address").equals("")) {
                // Status 5 shows distance and duration, and status 9 adds rating and receipt.
                // These are the only statuses that render rideActualRoot, so the actual block is
                // read only for them.
                if (strRideStatus.equals("5") || strRideStatus.equals("9")) {
                    JSONObject objectAddress = jsonObject.getJSONObject("actual_address");
                    if (!objectAddress.getString("source").equals("")) {
                        rideActualSource = support.onStringToModel(objectAddress.getString("source"), Res_Ride_Address.class);
                    }
                    if (!objectAddress.getString("destination").equals("")) {
                        rideActualDestination = support.onStringToModel(objectAddress.getString("destination"), Res_Ride_Address.class);
                    }
                    rideActualRoot = objectAddress.getString("map_root");
                    strSourceAddress = rideActualSource.getAddress();
                    strDestinationAddress = rideActualDestination.getAddress();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateRide(JSONObject jsonObject) {
        // The cancellation panel is hidden before every render, so a refetch whose status has no
        // cancellation info does not keep the block from an earlier render.
        cardRide.setVisibility(View.VISIBLE);
        linearCancellation.setVisibility(View.GONE);
        // Everything after this reads the fields formatRideData fills. rideInfo must be non-null
        // here, or the next line fails.
        formatRideData(jsonObject);
        strRideStatus = rideInfo.getBooking_status();
        // Booking time arrives as UTC "yyyy-MM-dd HH:mm:ss". It is converted to local time and
        // then split into date, month, year, day and time for the date tile.
        Pojo_Date pojoDate = support.formatCustomDate(support.convertUTCToLocal(rideInfo.getBooking_time(), "yyyy-MM-dd HH:mm:ss", ""));
        Pojo_Status pojoStatus = support.formatCustomStatus(activity, strRideStatus);

        // Status 1 keeps the color from formatCustomStatus but is relabelled with the scheduled
        // text.
        if (rideInfo.getBooking_status().equals("1")) {
            pojoStatus.setStatus_name(getString(R.string.status_scheduled));
        }
        // Writing to the shared field means the receipt also shows not_mentioned instead of an
        // empty destination.
        if (strDestinationAddress.equals("")) {
            strDestinationAddress = getString(R.string.not_mentioned);
        }

        // Sets only the category label and the rental panel. An id other than 1 to 4 leaves both
        // as the layout or the previous render left them. For category 2 the reading rows are
        // hidden here; the status switch below shows them again for statuses 4, 5 and 9.
        switch (rideInfo.getCategory_id()) {
            case "1":
                linearRental.setVisibility(View.GONE);
                // Within category 1, ride type "Later" gets the schedule label and any other type
                // gets the normal label.
                if (rideInfo.getRide_type().equals("Later")) {
                    txtRideCategory.setText(getString(R.string.schedule_ride));
                } else {
                    txtRideCategory.setText(getString(R.string.normal_ride));
                }

                break;
            case "2":
                // Reads rideRentalInfo, so category 2 needs a parsed "rental" section before this
                // runs.
                txtPackageValue.setText(rideRentalInfo.getPackage_name());
                linearRental.setVisibility(View.VISIBLE);
                relativeRentalStart.setVisibility(View.GONE);
                relativeRentalEnd.setVisibility(View.GONE);
                txtRideCategory.setText(getString(R.string.rental));
                break;
            case "3":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(getString(R.string.street_pickup));
                break;
            case "4":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(getString(R.string.share_ride));
                break;
        }

        txtBookingId.setText(getString(R.string.booking_id) + " " + rideInfo.getBooking_id());
        txtSourceAddress.setText(strSourceAddress);
        txtDropAddress.setText(strDestinationAddress);
        // Reads rideVehicleTypeInfo for every ride, so a vehicle_type_info section is expected in
        // each reply.
        txtCategory.setText(rideVehicleTypeInfo.getDisplay_name());

        txtDate.setText(pojoDate.getDate());
        txtMonth.setText(pojoDate.getMonth());
        txtYear.setText(pojoDate.getYear());
        txtDayTime.setText(pojoDate.getDay() + ", " + pojoDate.getTime());
        txtStatus.setText(pojoStatus.getStatus_name());
        // formatCustomStatus returns a color resource id, which ContextCompat resolves to a color
        // value for this activity's theme.
        txtStatus.setTextColor(ContextCompat.getColor(activity, pojoStatus.getColor()));
        // Hidden by default on every render. Only the status 9 branch shows it again.
        txtReceipt.setVisibility(View.GONE);
        // The row hides only when both name and phone are empty. If only the phone P is set, the
        // text reads "(P)"; if only the name N is set, it reads "N()".
        if (rideInfo.getBooking_for_name().equals("") && rideInfo.getBooking_for_phone().equals("")) {
            relativeBookingFor.setVisibility(View.GONE);
        } else {
            relativeBookingFor.setVisibility(View.VISIBLE);
            txtBookingFor.setText(rideInfo.getBooking_for_name() + "(" + rideInfo.getBooking_for_phone() + ")");
        }
        // Every status except 5 and 9 shows the estimated fare and, where it draws a map, the
        // estimated route. Statuses 5 and 9 show the trip amount, distance, duration and the
        // actual route. Only 1 and 2 show the cancel row. A status not listed here leaves the
        // fare, map and panels as the layout or the previous render set them.
        switch (strRideStatus) {
            case "1":
                // No driver is shown for status 1, and cancelling is still offered.
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearDriverInfo.setVisibility(View.GONE);
                relativeCancel.setVisibility(View.VISIBLE);

                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot
                        , rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                break;
            case "2":
                // Status 2 shows the driver and vehicle, so both sections must be parsed, and
                // cancelling is still offered.
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearDriverInfo.setVisibility(View.VISIBLE);
                txtDriverName.setText(rideDriverInfo.getFullname());
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                support.showUserImage(imgDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
                imgDriverImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot
                        , rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                relativeCancel.setVisibility(View.VISIBLE);

                break;
            case "6":
            case "7":
                // Statuses 6 and 7 show the driver block and the map only when driver info was
                // parsed, and the cancellation block only when cancellation info was parsed.
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                if (rideDriverInfo != null && !rideDriverInfo.equals("")) {
                    linearDriverInfo.setVisibility(View.VISIBLE);
                    txtDriverName.setText(rideDriverInfo.getFullname());
                    // Vehicle info is read without its own null check whenever driver info exists.
                    txtVehicleModel.setText(rideVehicleInfo.getModel());
                    txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                    support.showUserImage(imgDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
                    imgDriverImage.setVisibility(View.VISIBLE);
                    support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot
                            , rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                } else {
                    linearDriverInfo.setVisibility(View.GONE);
                }
                if (rideCancellationInfo != null && !rideCancellationInfo.equals("")) {
                    linearCancellation.setVisibility(View.VISIBLE);
                    txtCancellationCharge.setText(support.formatAmount(rideCancellationInfo.getCancellation_charge(), true));
                    txtCancellationReason.setText(rideCancellationInfo.getCancellation_reason());
                    // The cancelled time is converted from UTC to local time and shown as
                    // "dd-MM-yyyy hh:mm a", unlike the split date tile used for the booking time.
                    txtCancellationTime.setText(support.convertUTCToLocal(rideCancellationInfo.getCancelled_time(), "dd-MM-yyyy hh:mm a", ""));
                    txtCancellationStatus.setText(rideCancellationInfo.getCancel_payment_status());
                } else {
                    linearCancellation.setVisibility(View.GONE);
                }
                relativeCancel.setVisibility(View.GONE);
                break;
            case "8":
            case "10":
                // Statuses 8 and 10 always draw the estimated map but never the driver, and show
                // cancellation details when they were sent.
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearDriverInfo.setVisibility(View.GONE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot
                        , rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                relativeCancel.setVisibility(View.GONE);
                if (rideCancellationInfo != null && !rideCancellationInfo.equals("")) {
                    linearCancellation.setVisibility(View.VISIBLE);
                    txtCancellationCharge.setText(support.formatAmount(rideCancellationInfo.getCancellation_charge(), true));
                    txtCancellationReason.setText(rideCancellationInfo.getCancellation_reason());
                    txtCancellationTime.setText(support.convertUTCToLocal(rideCancellationInfo.getCancelled_time(), "dd-MM-yyyy hh:mm a", ""));
                    txtCancellationStatus.setText(rideCancellationInfo.getCancel_payment_status());
                } else {
                    linearCancellation.setVisibility(View.GONE);
                }
                break;
            case "3":
                // Status 3 shows driver, vehicle and the estimated map, and cancelling is no
                // longer offered.
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearDriverInfo.setVisibility(View.VISIBLE);
                txtDriverName.setText(rideDriverInfo.getFullname());
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                support.showUserImage(imgDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
                imgDriverImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot
                        , rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                relativeCancel.setVisibility(View.GONE);
                break;
            case "4":
                // Status 4 shows the same driver block as status 3. For category 2 it adds the
                // start reading only, with the end row hidden and its text cleared.
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearDriverInfo.setVisibility(View.VISIBLE);
                txtDriverName.setText(rideDriverInfo.getFullname());
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                support.showUserImage(imgDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
                imgDriverImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideEstimatedRoot
                        , rideEstimatedSource, rideEstimatedDestination, rideInfo.getEstimated_distance()));
                relativeCancel.setVisibility(View.GONE);
                if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.GONE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText("");
                }
                break;
            case "5":
                // The fare comes from the trip amount rather than the estimate, and the map uses
                // the actual route and the trip distance. The actual models stay empty unless
                // formatRideData read actual_address for this status.
                txtFinalFare.setText(support.formatAmount(rideTripInfo.getAmount(), true));
                txtDistance.setText(support.formatTravelDistance(rideTripInfo.getDistance()));
                linearDistanceAndDuration.setVisibility(View.VISIBLE);
                txtDuration.setText(support.formatTravelDuration(activity, rideTripInfo.getTrip_time()));
                txtWaitingTime.setText(support.formatTravelDuration(activity, rideTripInfo.getWait_time()));
                linearDriverInfo.setVisibility(View.VISIBLE);
                txtDriverName.setText(rideDriverInfo.getFullname());
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                support.showUserImage(imgDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
                imgDriverImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideActualRoot
                        , rideActualSource, rideActualDestination, rideTripInfo.getDistance()));
                relativeCancel.setVisibility(View.GONE);
                if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.VISIBLE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText(rideRentalInfo.getEnd_reading());
                }
                // The waiting row shows only when wait_time converts to a positive integer: "120"
                // shows it, "0" hides it.
                if (support.convertToInteger(rideTripInfo.getWait_time()) > 0) {
                    relativeWaitingTime.setVisibility(View.VISIBLE);
                } else {
                    relativeWaitingTime.setVisibility(View.GONE);
                }
                break;
            case "9":
                // Same as status 5 plus the driver rating and the receipt button. relativeRating
                // is made visible only here and is never hidden in this class, so for other
                // statuses it keeps its layout default.
                txtFinalFare.setText(support.formatAmount(rideTripInfo.getAmount(), true));
                txtDistance.setText(support.formatTravelDistance(rideTripInfo.getDistance()));
                txtDuration.setText(support.formatTravelDuration(activity, rideTripInfo.getTrip_time()));
                txtWaitingTime.setText(support.formatTravelDuration(activity, rideTripInfo.getWait_time()));
                linearDriverInfo.setVisibility(View.VISIBLE);
                linearDistanceAndDuration.setVisibility(View.VISIBLE);
                txtDriverName.setText(rideDriverInfo.getFullname());
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                // The rating string is converted to a float for the star bar.
                ratingDriverRatting.setRating(support.convertToFloat(rideInfo.getDriver_rating()));
                support.showUserImage(imgDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
                relativeRating.setVisibility(View.VISIBLE);
                imgDriverImage.setVisibility(View.VISIBLE);
                txtReceipt.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity, rideActualRoot
                        , rideActualSource, rideActualDestination, rideTripInfo.getDistance()));
                relativeCancel.setVisibility(View.GONE);
                if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.VISIBLE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText(rideRentalInfo.getEnd_reading());
                }
                if (support.convertToInteger(rideTripInfo.getWait_time()) > 0) {
                    relativeWaitingTime.setVisibility(View.VISIBLE);
                } else {
                    relativeWaitingTime.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Three branches. With no dialog, it builds one and shows it. With a dialog that is showing,
     * it dismisses it and calls itself, and with one that is not showing, it drops it and calls
     * itself. Either path ends in the first branch, so every later open builds a fresh dialog and
     * adapter over the same listReasons.
     */
    public void showRideCancelReason() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_ride_cancel_reason);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            recyclerCancelReasons = pick_Dialog.findViewById(R.id.recyclerCancelReasons);
            RelativeLayout relativeDoNotCancel = pick_Dialog.findViewById(R.id.relativePOPDoNotCancel);
            // This local variable shadows the field of the same name. Here it is the confirm
            // button inside the dialog, not the row on the card.
            RelativeLayout relativeCancel = pick_Dialog.findViewById(R.id.relativePOPCancel);

            // The adapter keeps a single choice. It clears every flag, flags the tapped row,
            // stores that row's id and redraws the whole list. Example: tapping position 2 after
            // position 0 leaves only item 2 flagged.
            rideCancelAdapter = new RideCancelReasonAdapter(activity, listReasons, position -> {
                for (int i = 0; i < listReasons.size(); i++) {
                    listReasons.get(i).setSelection(false);
                }
                listReasons.get(position).setSelection(true);
                strCancelReason = listReasons.get(position).getId();
                rideCancelAdapter.notifyDataSetChanged();
            });

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerCancelReasons.setLayoutManager(mLayoutManager);
            // The list layout, animator and adapter are set once per dialog build, and the adapter
            // keeps a reference to listReasons itself.
            recyclerCancelReasons.setItemAnimator(new DefaultItemAnimator());
            recyclerCancelReasons.setAdapter(rideCancelAdapter);

            // A reason must be picked first. Because strCancelReason is never cleared, a reason
            // picked in an earlier open still counts here.
            relativeCancel.setOnClickListener(v -> {
                if (!strCancelReason.equals("")) {
                    // The reason dialog closes before the yes/no window opens, so pressing No
                    // returns to the details card, not to the list.
                    pick_Dialog.dismiss();
                    CustomActionWindow.showDoubleButtonWindow(activity, getString(R.string.cancel_ride_alert), getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
                        @Override
                        public void onClickYes() {
                            // Stays empty when no driver_info was ever parsed, which is the case
                            // for status 1.
                            String strDriverId = "";
                            if (rideDriverInfo != null) {
                                strDriverId = rideDriverInfo.getId();
                            }
                            // rideInfo.getId() is passed as the bookingId argument.
                            getRetro_CancelRide(support.buildAccessToken(activity), rideInfo.getId(), strCancelReason, strDriverId);
                        }

                        @Override
                        public void onClickNo() {

                        }
                    });
                } else {
                    // The dialog stays open, and the picked reason stays empty.
                    support.vibrate(activity);
                    Toast.makeText(activity, getString(R.string.please_select_the_reason), Toast.LENGTH_LONG).show();
                }
            });
            // Dismissing keeps pick_Dialog set, so the next open takes the not-showing branch and
            // rebuilds.
            relativeDoNotCancel.setOnClickListener(view -> pick_Dialog.dismiss());
            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            showRideCancelReason();
        } else {
            pick_Dialog = null;
            showRideCancelReason();
        }
    }

    /**
     * Sends the cancellation together with the booking status of the last render. On any reply the
     * ride is fetched again by strId, not by the bookingId passed in, so the screen redraws in its
     * new state.
     */
    final void getRetro_CancelRide(String strAccessToken, String bookingId, String cancelReason, String driverId) {
        // The status sent is read from rideInfo when this call is made, and a retry reads it
        // again.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCancelRide(support.buildDBString(this), strAccessToken, bookingId, cancelReason, driverId, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // If the reply cannot be turned into a Result_Common, this branch does nothing: no
                // toast and no refetch.
                Result_Common data = support.onPojoBuilder(response, Result_Common.class);
                if (data != null) {
                    getRetro_AccessCurrentRide(strAccessToken, strId);
                    // A status of "true" shows the local cancelled text, and any other status
                    // shows the server's message.
                    Toast.makeText(activity, data.getStatus().equals("true") ? getString(R.string.ride_has_been_cancelled) : data.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String error) {
                // Repeats the identical request with the same arguments. This code adds no count
                // or delay between attempts.
                getRetro_CancelRide(strAccessToken, bookingId, cancelReason, driverId);
            }
        });
    }

    /**
     * Gson writes the response object back to JSON text so org.json can walk it. Only the first
     * entry of data.rides is rendered.
     */
    private void getRetro_AccessCurrentRide(String strAccessToken, String rideId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRide(support.buildDBString(this), strAccessToken, rideId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
                    // The result is discarded. The call only makes a reply without "status" throw,
                    // which skips rendering.
                    jsonObject.getString("status");
                    JSONArray rides = jsonObject.getJSONObject("data").getJSONArray("rides");
                    // An empty rides array throws JSONException, which is only logged. On the
                    // first load the card then stays hidden.
                    updateRide(rides.getJSONObject(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // Repeats the same fetch with the same token and ride id, and this code sets no
                // attempt limit.
                getRetro_AccessCurrentRide(strAccessToken, rideId);
            }
        });
    }

}
