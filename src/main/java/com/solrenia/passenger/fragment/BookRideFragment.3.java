package com.solrenia.passenger.fragment;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.ApplyCouponActivity;
import com.solrenia.passenger.activity.CardListActivity;
import com.solrenia.passenger.activity.ChatRoomActivity;
import com.solrenia.passenger.activity.ChooseLocationActivity;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.pojo.Pojo_Reading_Image;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.Vars;
import java.util.ArrayList;

/**
 * Booking screen on the map. It picks pickup and drop, confirms Now or Later rides, and handles
 * in-ride actions such as call, chat, SOS, share, pay and feedback.
 */
public class BookRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {
    boolean doubleBackToExitPressedOnce = false;
    ImageView imgAppMenu;
    TextView txtPickupLocation, txtDropLocation;
    private TextView txtBookingName;

    LinearLayout linearMore, linearRideDate, linearCoupon;
    RelativeLayout relativeGPS;
    private RelativeLayout relativeBottomViews, relativeMinimizeViews;
    RelativeLayout relativeRideNow, relativeRideLater, relativeRideNowConfirm, relativeRideLaterCalender;
    RelativeLayout relativePay, relativeCancelRideRequest;
    RelativeLayout relativeSubmitFeedback, relativeCancelRide, relativeSOS, relativeShareRide;

    ImageView imgCall, imgChat;
    private ImageView imgClearContact, imgFavLocation;
    ImageView imgCreateRide, imgCancelCreateRide;
    TextView txtCardNumber, txtHavePromo, txtCoupon;
    TextView txtRideDateSelect, txtRideTimeSelect;
    TextView txtShowHideDetails, txtChangeToCashPayment;

    ImageView imgArrivedDriverImage, imgFeedbackDriverImage;
    private ImageView imgDriverMinimizeImage;

    EditText edtFeedback;

    SimpleRatingBar rattingFeedbackRating;
    PojoLocationPick pojoSource = null;
    PojoLocationPick pojoDrop = null;

    Spinner spinnerPayment;

    ImageView imgSplitEstimatedFare;

    String selectedRideDate = "", selectedRideTime = "";

    Handler handlerCategory = new Handler(Looper.getMainLooper());
    Runnable runnableCategory;
    String layoutValue = "0";
    String strPaymentMethod = "1", strCoupon = "";
    String strRideType = "", strRideVehicleType = "", strRideCategory = "", strRideFareType = "", strRideEstimatedFare = "";

    String strRideBookingForName = "", strRideBookingForNumber = "";
    private String strSourceCity = "";

    boolean cabChangeRequest = false;

    /**
     * Returns the screen to a fresh booking. It clears the drop, route, coupon, booking-for
     * contact and rating, but keeps the source and re-centres on it. Markers are removed before
     * prepareLocationsMakers so only the new set is drawn.
     */
    private void resetMap() {
        removeAllMarkers();

        // A distance of "0" is what the Ride Now, Ride Later and confirm checks treat as no usable
        // route. Booking stays blocked until a new drop produces a route.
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

        if (sourceLatLng != null) {
            moveCameraToLatLong(sourceLatLng);
        }

        imgClearContact.setVisibility(View.GONE);
        imgFavLocation.setVisibility(View.GONE);

        loadCurrentLocationForSource();

        removeSourceDestinationPolyline();
        prepareLocationsMakers();
        showStartLayout();

        txtShowHideDetails.setText(activity.getResources().getString(R.string.show_details));
        linearMore.setVisibility(View.GONE);

        spinnerPayment.setSelection(0);
        relativeMultiRide.setVisibility(View.GONE);
        cabChangeRequest = false;

        getRetro_AccessCouponList(support.buildAccessToken(activity));
    }

    /**
     * Asks for the map only while mGoogleMap is null. onMapReady sets it, so later calls do
     * nothing. The layout must hold the R.id.map child fragment.
     */
    private void initMap() {
        if (mGoogleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * On the confirm layout, back returns to the start layout. Elsewhere two presses within 2000
     * ms exit. The first press sets the flag and shows a toast, and the delayed runnable clears
     * the flag again.
     */
    public void onBackPressed() {
        if (layoutValue.equals("confirm")) {
            showStartLayout();
        } else {
            if (doubleBackToExitPressedOnce) {
                activity.finish();
                System.exit(0);
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(activity, activity.getResources().getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * Jumps the camera to the source zoomed out 5 levels (defaultZoom 16 gives 11), then after 300
     * ms moves in and draws the markers. If no source can be found, the camera is left alone.
     */
    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        this.mGoogleMap = mGoogleMap;

        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(activity, R.raw.maps_style);
        this.mGoogleMap.setMapStyle(mapStyleOptions);
        this.mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

        if (sourceLatLng == null) {
            // Falls back to the last saved current location, joined as "lat,lng". The result may
            // still be null, which the next check covers.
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
     * polySource is cleared so the route is drawn again after a pause. The listener registered
     * here is unregistered in onPause, so the two must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        polySource = null;
        refreshMessageCount();
        sharedpreferences.registerOnSharedPreferenceChangeListener(rideListener);

        Vars.ride_flag = 1;

        if (mGoogleMap != null) {
            // With the map ready the category runnable runs at once. Otherwise it waits 200 ms to
            // give onMapReady a chance.
            handlerCategory.post(runnableCategory);
        } else {
            handlerCategory.postDelayed(runnableCategory, 200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(rideListener);
        // Removing the runnable keeps it from running while paused, since onResume posts it again.
        handlerCategory.removeCallbacks(runnableCategory);
        stopArrivedCountDown();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        super.onPermissionsGranted(requestCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtPickupLocation:
                Intent pickup = new Intent(activity, ChooseLocationActivity.class);
                pickup.putExtra("type", "source");
                startActivityForResult(pickup, 1109);
                break;

            case R.id.txtDropLocation:
                // Status "0" picks the booking drop with request code 1109, the same code as
                // pickup. Any other status asks for a changed drop ("new_drop") with code 1114.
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

            case R.id.imgCreateRide:
                // The new-ride flag is set before the reset and status refresh, so it is already
                // in place when the status request is made.
                Vars.createNewRide = "New";
                resetMap();
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                break;

            case R.id.imgCancelCreateRide:
                // Cancelling creation clears the previous ride id to "0" and the new-ride flag,
                // then reloads the current status.
                strPrevRideId = "0";
                Vars.createNewRide = "";
                getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                break;

            case R.id.relativeGPS:
                if (rideDetails != null) {
                    focusCenterToMap();
                    // With an active ride, each tap flips GPSClick and redraws the ride. Without
                    // one, the tap only centres the map.
                    GPSClick = !GPSClick;
                    if (mGoogleMap != null) {
                        updateRide(rideDetails);
                    }
                } else {
                    focusCenterToMap();
                }
                break;

            case R.id.relativeRideNow:
                // The checks run in order: pickup, drop, non-zero route distance, then non-zero
                // fare. An empty or zero estimate means the fare is still being calculated.
                if (sourceLatLng == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_choose_pickup_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (destinationLatLng == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_choose_drop_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (strSDDistance.equals("0")) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_drop_location));
                } else {
                    strRideEstimatedFare = "" + listVehicleType.get(strVehicleTypePosition).getRide_estimate().getEstimated_fare();
                    if (strRideEstimatedFare.equals("") || support.convertToDouble(strRideEstimatedFare) == 0) {
                        support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_wait_we_are_calculating));
                    } else {
                        updateEstimatedFare();
                        strRideType = "Now";
                        // A Now ride still carries a date (yyyy-MM-dd) and a 24-hour time built
                        // from the ride-now defaults.
                        selectedRideDate = support.formatDateFromDate(getRideNowDefaultDate().getCalendar().getTime(), "yyyy-MM-dd");
                        selectedRideTime = support.minToTime24HourFormat(getRideNowDefaultTime(), App_Setting.ride_later_minute_duration);
                        linearRideDate.setVisibility(View.GONE);
                        showRideConfirmLayout();
                    }
                }
                break;

            case R.id.relativeRideLater:
                if (sourceLatLng == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_choose_pickup_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (destinationLatLng == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.please_choose_drop_location), Toast.LENGTH_LONG).show();
                    support.vibrate(activity);
                } else if (strSDDistance.equals("0")) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_drop_location));
                } else {
                    strRideEstimatedFare = "" + listVehicleType.get(strVehicleTypePosition).getRide_estimate().getEstimated_fare();
                    if (strRideEstimatedFare.equals("") || support.convertToDouble(strRideEstimatedFare) == 0) {
                        support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_wait_we_are_calculating));
                    } else {
                        updateEstimatedFare();
                        strRideType = "Later";
                        linearRideDate.setVisibility(View.VISIBLE);
                        selectedRideDate = support.formatDateFromDate(getRideLaterDefaultDateinDay().getCalendar().getTime(), "yyyy-MM-dd");
                        selectedRideTime = support.minToTime24HourFormat(getRideLaterDefaultTime(), App_Setting.ride_later_minute_duration);
                        // "  00:00:00" is appended so the date-time formatter gets a full
                        // timestamp to show as "EEE, MMM dd yyyy".
                        txtRideDateSelect.setText(support.formatDateTimeFromString(selectedRideDate + "  00:00:00", "EEE, MMM dd yyyy", ""));
                        txtRideTimeSelect.setText(activity.getResources().getString(R.string.pickup_time) + " " + support.formatTimeFromString(selectedRideTime, "hh:mm a", ""));
                        showRideConfirmLayout();
                    }
                }
                break;

            case R.id.relativeRideNowConfirm:
                // Every ride field is read again from the selected vehicle type at confirm time,
                // so the request matches the current selection even if it changed after Ride Now
                // or Ride Later. The fare type is sent as "id,type".
                strRideVehicleType = "" + listVehicleType.get(strVehicleTypePosition).getId();
                strRideCategory = listVehicleType.get(strVehicleTypePosition).getService_type();
                strRideFareType = listVehicleType.get(strVehicleTypePosition).getFare_breakup().getId() + "," + listVehicleType.get(strVehicleTypePosition).getFare_breakup().getType();
                strSourceCity = listVehicleType.get(strVehicleTypePosition).getCity_name();
                strRideEstimatedFare = "" + listVehicleType.get(strVehicleTypePosition).getRide_estimate().getEstimated_fare();

                if (strSDDistance.equals("0")) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_drop_location));
                } else if (strRideEstimatedFare.equals("") || support.convertToDouble(strRideEstimatedFare) == 0) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_wait_we_are_calculating));
                } else {
                    // Payment method "3" compares the estimate with the wallet balance. For
                    // example, a fare of 250 with 200 in the wallet opens the add-money prompt
                    // instead of the request dialog.
                    if (strPaymentMethod.equals("3") && (support.convertToDouble(strRideEstimatedFare) > support.convertToDouble(Vars.staUserInfo.getWallet_amount()))) {
                        showWalletAddMoney();
                    } else {
                        CustomActionWindow.showDoubleButtonWindow(activity, activity.getResources().getString(R.string.are_you_sure_to_request_ride),
                                activity.getResources().getString(R.string.yes),
                                activity.getResources().getString(R.string.no), new CustomActionWindow.OnActionResult() {
                                    @Override
                                    public void onClickYes() {
                                        // Now rides are created at once. Later rides first go
                                        // through the time-validation request with the same
                                        // arguments.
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

            // All three driver images open the same pop-up, and each needs rideDriverInfo to be
            // set.
            case R.id.imgDriverMinimizeImage:
            case R.id.imgFeedbackDriverImage:
            case R.id.imgArrivedDriverImage:
                ((HomeActivity) activity).ShowUserPop(support.buildServerImage(rideDriverInfo.getImage()));
                break;

            case R.id.relativeCancelRide:
                showRideCancelReason();
                break;

            case R.id.relativeSubmitFeedback:
                float rating = rattingFeedbackRating.getRating();
                String feedback = edtFeedback.getText().toString();

                // A rating of 0 means nothing was chosen. The rating is sent as text, e.g. "4.5".
                if (rating == 0) {
                    support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_give_your_rating));
                } else {
                    getRetro_SubmitFeedback(support.buildAccessToken(activity), rideInfo.getId(), "" + rating, feedback, rideDriverInfo.getId());
                }
                break;

            case R.id.imgFavLocation:
                // A favourite is stored only for a valid destination, using the drop label shown
                // on screen.
                if (support.isValidLocation(destinationLatLng)) {
                    getRetro_AddUpdateFavLocation(support.buildAccessToken(activity), "3", "Fav", destinationLatLng.latitude + "", destinationLatLng.longitude + "", txtDropLocation.getText().toString());
                }
                break;

            case R.id.relativePay:
                Intent in = new Intent(activity, CardListActivity.class);
                // Sends the payable amount and the ride's card info to the card list. The result
                // comes back under request code 124.
                in.putExtra("amount", rideTripInfo.getPayable_amount());
                in.putExtra("from", "ride_payment");
                in.putExtra("card_info", rideCardInfo);
                startActivityForResult(in, 124);
                break;

            case R.id.txtChangeToCashPayment:
                getRetro_AccessUpdatePaymentMethod(support.buildAccessToken(activity), rideInfo.getId());
                break;

            case R.id.txtCardNumber:
                // With no saved cards the user is asked to add one instead of picking from a list.
                if (Vars.staUserInfo.getCard_info().size() == 0) {
                    showCreateCardAlert();
                } else {
                    showCardListPopup();
                }
                break;

            case R.id.txtHavePromo:
                Intent couponView = new Intent(activity, ApplyCouponActivity.class);
                couponView.putExtra("type", "view");

                startActivity(couponView);
                break;

            case R.id.imgAppMenu:
                ((HomeActivity) activity).onClickMenu();
                break;

            case R.id.relativeSOS:
                // The SOS request sends the last saved location, then opens the dialer with the
                // configured number. ACTION_DIAL only fills in the number and places no call.
                getRetro_UpdateSOS(support.buildAccessToken(activity), support.getPref(activity, "Pref_Current_Latitude"), support.getPref(activity, "Pref_Current_Longitude"));

                String sos = App_Setting.sos;
                Intent callIntent2 = new Intent(Intent.ACTION_DIAL);
                callIntent2.setData(Uri.parse("tel:" + sos));
                startActivity(callIntent2);
                break;

            case R.id.relativeShareRide:
                // The shared text carries a live-tracking link keyed by the ride id.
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
                Intent chat = new Intent(activity, ChatRoomActivity.class);
                chat.putExtra("passenger_id", rideUserInfo.getId());
                chat.putExtra("driver_id", rideDriverInfo.getId());
                chat.putExtra("ride_id", rideInfo.getId());
                chat.putExtra("name", rideDriverInfo.getFullname());
                startActivity(chat);
                break;

            case R.id.imgCall:
            case R.id.imgWaitingCall:
                // The dial number is built from the driver's country code and mobile.
                String phone = support.formatPhoneCCP(rideDriverInfo.getCcp(), rideDriverInfo.getMobile());
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phone));
                startActivity(callIntent);
                break;

            case R.id.relativeCancelRideRequest:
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
                showCurrentRideList();
                break;

            case R.id.imgClearContact:
                // Clearing the contact returns the booking to the user's own name.
                txtBookingName.setText("Personal");
                imgClearContact.setVisibility(View.GONE);

                strRideBookingForName = "";
                strRideBookingForNumber = "";
                break;

            case R.id.linearBookingSomeone:
                // Without READ_CONTACTS only the permission request is made. The contact picker
                // opens on a tap made after the permission is granted.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, Vars.REQUEST_READ_CONTACT);
                } else {
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, 1112);
                }
                break;

            case R.id.linearCoupon:
                Intent couponIntent = new Intent(activity, ApplyCouponActivity.class);
                couponIntent.putExtra("type", "ride");
                startActivityForResult(couponIntent, 1111);
                break;

            case R.id.imgSplitEstimatedFare:
                showCategoryFareBreakup();
                break;

            case R.id.imgStartReading:
                // The start-reading image is shown as a one-item document list.
                ArrayList<Pojo_Reading_Image> arrayList = new ArrayList<>();
                Pojo_Reading_Image pojoDocument = new Pojo_Reading_Image();
                pojoDocument.setDocument(activity.getResources().getString(R.string.start_reading));
                pojoDocument.setImage(rideRentalInfo.getStart_reading_image());
                arrayList.add(pojoDocument);
                ((HomeActivity) activity).showDocumentImage(arrayList);
                break;
        }
    }
}
