package com.solrenia.passenger.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.activity.RideFeedbackActivity;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Home-screen fragment that switches the map and bottom panels to match the current ride status
 * string, from "0" (start) through the cancelled, completed and no-driver states.
 */
public class BookRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

    RelativeLayout relativeChooseLocation;
    TextView txtPickupLocation, txtDropLocation, txtDriverName, txtTotalRide, txtCategory,txtDropAddress,
            txtVehicleNumber, txtVehicleModel, txtAcceptEstimatedFare,txtAppliedDiscount;
    private TextView txtRideOTP;
    ImageView imgArrivedDriverImage;
    private CardView cardDrop,cardSource;
    RelativeLayout relativeCancelRide;

    SimpleRatingBar rattingDriverRatting;
    private RelativeLayout relativeBottomViews,relativeMinimizeViews;
    ImageView imgChat;
    private ImageView imgDriverMinimizeImage;
    private TextView txtDriverMinimizeName,txtDriverMinimizeStatus;
    //completed-------------------
    RelativeLayout relativePay;
    TextView  txtPayableAmount, txtChangeToCashPayment,txtSourceAddress,txtDistance,txtDuration,txtPayAmountMessage;
    ImageView imgFeedbackDriverImage;

    TextView txtFeedbackVehicleNumber, txtFeedbackVehicleModel, txtFeedbackDriverName;
    LinearLayout linearFeedback;

    private LinearLayout linearTotalFare, linearInvoicePackage;
    private RelativeLayout relativeWalletPayment, relativeCardPayment;
    private TextView txtTotalFare, txtWalletPayment, txtCardPayment, txtInvoicePackageName;
    //invoice end

     PojoLocationPick pojoSource;



    /**
     * Records that the one automatic vehicle-type retry for "no driver" has already been made.
     */
    boolean cabChangeRequest = false;

    /**
     * Rebuilds the UI for strRideStatus. It must run on the UI thread, since it touches views and
     * may open dialogs or an activity.
     */
    private void updateLayout() {
        try {
            // An unchanged status returns at once, so notifications, speech, listener restarts and
            // dialogs fire only once per status change. The check uses the raw status, before the
            // "New" override below.
            if (strRideStatus.equals(strPrevRideStatus))
                return;
            // A pending new ride forces the start layout, whatever status the server reported.
            if ((Vars.createNewRide).equals("New")) {
                strRideStatus = "0";
            }
            // Shared views are reset to their defaults first, and each case then hides or disables
            // what it doesn't need. Without this, views hidden by an earlier status would stay
            // hidden.
            relativeBottomViews.setVisibility(View.VISIBLE);
            relativeMinimizeViews.setVisibility(View.GONE);
            relativeChooseLocation.setVisibility(View.VISIBLE);
            cardSource.setVisibility(View.VISIBLE);
            cardDrop.setVisibility(View.VISIBLE);
            txtPickupLocation.setEnabled(true);
            txtDropLocation.setEnabled(true);
            relativeCancelRide.setVisibility(View.VISIBLE);
            removeSourceDestinationPolyline();
            polySource = null;

            // This is recorded before the switch runs. If a case throws, the outer catch swallows
            // it and the same status will not be redrawn on the next call.
            strPrevRideStatus = strRideStatus;

            switch (strRideStatus) {
                case "0":
                    showStartLayout();
                    // Built from stored current-location prefs without a default. The camera move
                    // below runs only if this produced a point.
                    sourceLatLng = support.formatLatLngFromString(support.getPref(activity, "Pref_Current_Latitude") +
                            "," + support.getPref(activity, "Pref_Current_Longitude"));
                    Vars.sourceDriverLatlng = sourceLatLng;
                    prevSourceLatLng = sourceLatLng;

                    // Unlike sourceLatLng above, these prefs fall back to "0.0" when missing.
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
                case "1":
                    showDriverSearchLayout();
                    relativeChooseLocation.setVisibility(View.GONE);
                    // Both loading views take their indicator style from the launching intent's
                    // "indicator" extra.
                    String indicator = activity.getIntent().getStringExtra("indicator");
                    AVLoadingIndicatorView avi = (AVLoadingIndicatorView) activity.findViewById(R.id.aviGettingRide);
                    avi.setIndicator(indicator);
                    avi.show();

                    indicator = activity.getIntent().getStringExtra("indicator");
                    avi = (AVLoadingIndicatorView) activity.findViewById(R.id.aviGettingRide1);
                    avi.setIndicator(indicator);
                    avi.show();
                    txtPickupLocation.setEnabled(false);
                    txtDropLocation.setEnabled(false);
                    // These use the estimated source and destination. The invoice shows the actual
                    // ones.
                    txtPickupLocation.setText(rideEstimatedSource.getAddress());
                    txtDropLocation.setText(rideEstimatedDestination.getAddress());
                    sourceLatLng = rideSourceLatLng;
                    destinationLatLng = rideDestinationLatLng;
                    prepareLocationsMakers();
                    break;
                case "2":

                    // The location listener is stopped before restarting, so only one listener
                    // follows the current driver id.
                    if (rideDriverInfo != null) {
                        stopRunningListener();
                        StartRunningListener(rideDriverInfo.getId());
                    }
                    ((HomeActivity) activity).speechComment(2);

                    // A notification failure is ignored so that it cannot abort the layout update.
                    try {
                        showForegroundNotification("Driver Accepted");
                    } catch (Exception ignored) {
                    }
                    // Category "2" rides have no drop card. The invoice branch shows their package
                    // name from the rental info instead.
                    if (rideInfo.getCategory_id().equals("2")) {
                        cardSource.setVisibility(View.VISIBLE);
                        cardDrop.setVisibility(View.GONE);
                    } else {
                        cardSource.setVisibility(View.VISIBLE);
                        cardDrop.setVisibility(View.VISIBLE);
                    }

                    showAcceptLayout();
                    txtPickupLocation.setEnabled(false);
                    // After acceptance the pickup is locked, but the drop field stays editable.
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
                // "4" and "11" share the running layout. They differ only in notification text and
                // speech.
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
                // "5" and "9" share the invoice. Only "5" can show the payment breakdown and pay
                // options, and only "9" adds the speech and feedback step.
                case "5":
                case "9":
                    //completed ride----------
                    try {
                        showForegroundNotification("Completed");
                    } catch (Exception ignored) {
                    }
                    // The map is cleared before the invoice covers it.
                    resetMap();
                    showInvoiceAndFeedbackLayout();
                    // The location chooser is hidden while the invoice is shown.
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

                    // The wallet and card breakdown appears only for status "5" with a non-zero
                    // card or wallet part. For example, a total of 100 with 30 from the wallet and
                    // 0 from the card shows the total 100 and a wallet row "-30", and hides the
                    // card row.
                    if ((strRideStatus.equals("5") &&
                            (support.convertToDouble(ridePaymentInfo.getCard_payment()) != 0 ||
                                    (support.convertToDouble(ridePaymentInfo.getWallet_payment()) != 0)))) {
                        //show wallet and card payment
                        linearTotalFare.setVisibility(View.VISIBLE);
                        txtTotalFare.setText(support.formatAmount(rideTripInfo.getAmount(), true));

                        if (support.convertToDouble(ridePaymentInfo.getWallet_payment()) != 0) {
                            relativeWalletPayment.setVisibility(View.VISIBLE);
                            // The leading minus marks the wallet part as deducted from the total
                            // fare.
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
                        // For "9" without a breakdown, the payable text set above is replaced by
                        // the full trip amount.
                        if (strRideStatus.equals("9")) {
                            txtPayableAmount.setText(support.formatAmount(rideTripInfo.getAmount(), true));
                        }
                    }

                    // This compares strings, so only "" and "0" hide the discount. A value such as
                    // "0.00" is still shown as applied.
                    if (!rideTripInfo.getDiscount().equals("") &&
                            !rideTripInfo.getDiscount().equals("0")) {
                        txtAppliedDiscount.setVisibility(View.VISIBLE);
                        txtAppliedDiscount.setText(support.formatAmount(rideTripInfo.getDiscount(), true) + " Discount Applied");
                    } else {
                        txtAppliedDiscount.setVisibility(View.GONE);
                    }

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

                    // Branch order matters: zero payable wins over cash mode, and cash mode wins
                    // over status "5". Payable is also compared as text, so "0.00" does not count
                    // as nothing to pay. For "9" with a non-cash, non-zero payable, no branch
                    // matches and the pay views keep their current visibility.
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

                    // Neither address can be edited once the ride is over.
                    txtPickupLocation.setEnabled(false);
                    txtDropLocation.setEnabled(false);

                    support.showUserImage(imgFeedbackDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
                    txtFeedbackVehicleNumber.setText(rideVehicleInfo.getNumber());
                    txtFeedbackVehicleModel.setText(rideVehicleInfo.getModel());
                    txtFeedbackDriverName.setText(rideDriverInfo.getFullname());

                    // Status "9" leads to feedback. Either the questionnaire screen opens, when
                    // the setting string is exactly "true", or the inline feedback panel is shown
                    // instead.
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
                            // The payment message is hidden while the inline feedback panel is
                            // visible.
                            txtPayAmountMessage.setVisibility(View.GONE);
                        }
                    } else {
                        ((HomeActivity) activity).speechComment(5);
                        // Status "5" still has payment pending, so feedback stays hidden.
                        linearFeedback.setVisibility(View.GONE);
                    }
                    break;
                case "7":
                    //ride cancelled by driver
                    try {
                        showForegroundNotification("Cancelled");
                    } catch (Exception ignored) {
                    }

                    resetMap();
                    showStartLayout();
                    ((HomeActivity) activity).speechComment(9);

                    // Only OK updates the cancelled view on the server. Dismissing with No does
                    // nothing further.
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

                // On the first "8" the ride is retried automatically with another vehicle type.
                // Only a later "8" asks the user. This flag is never cleared here, so the
                // automatic retry happens once per fragment instance.
                case "8":
                    if (!cabChangeRequest) {
                        //send another request with another vehicle type for same source and dest
                        cabChangeRequest = true;
                        String vehicleTypeId;
                        // Any type other than "6" retries as "6", and "6" retries as "10". For
                        // example, a ride of type "3" is retried as "6", and a ride of type "6" as
                        // "10".
                        if (!rideInfo.getVehicle_type_id().equals("6")) {
                            vehicleTypeId = "6";
                        } else {
                            vehicleTypeId = "10";
                        }

                        // The ride's search point is copied into the shared search fields before
                        // each retry, in both the automatic and the user-confirmed path.
                        search_latitude = rideInfo.getSearch_latitude();
                        search_longitude = rideInfo.getSearch_longitude();

                        getRetro_RetryRideRequest(support.buildAccessToken(activity), rideInfo.getId(), vehicleTypeId);
                    } else {
                        // This branch runs only if the status has moved off "8" and come back. An
                        // unchanged "8" returns early at the top.
                        showStartLayout();
                        ((HomeActivity) activity).speechComment(10);
                        // Yes retries with the ride's own vehicle type. No marks the ride as
                        // cancelled.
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
                case "10":
                    showStartLayout();
                    ((HomeActivity) activity).speechComment(14);
                    // Only OK reports the cancellation. No leaves it unreported.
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
            // A pending chat request is consumed once, after any status except an early return or
            // a thrown exception.
            if (messageLoad) {
                messageLoad = false;
                imgChat.callOnClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
