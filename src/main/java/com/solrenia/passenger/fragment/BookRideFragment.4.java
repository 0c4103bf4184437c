package com.solrenia.passenger.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.solrenia.core.base.CoreBaseActivity;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.adapter.VehicleTypeListAdapter;
import com.solrenia.passenger.api_response.Res_Coupon_List;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.Result_Coupon_List;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_NearBy_Cabs;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Result_Ride_VehicleType;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;
import java.util.ArrayList;

public class BookRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {
    LinearLayout
            linearLayoutNoService, linearLayoutSearchingService, linearLayoutAvailVehicleType;
    TextView txtNoService, txtCabCapacity, txtAvailableDrivers, txtPriceWaitingCharge, txtTotalTaxes,
            txtTravelDistance, txtTravelTime, txtCreateEstimatedFare, txtRideCreateMessage, txtHavePromo,
            txtPickupLocation, txtDropLocation, txtCardNumber, txtWalletBalance, txtCoupon;
    ViewPager pagerCategory;
    RelativeLayout relativeRideLater, relativeRideNow, relativeRideNowConfirm;
    VehicleTypeListAdapter vehicleListAdapter;
    PojoLocationPick pojoSource, pojoDrop;
    String strPaymentMethod = "1", strCoupon = "", strRideType = "", strRideVehicleType = "", strRideCategory = "",
            strRideFareType = "", strRideBookingForName = "", strRideBookingForNumber = "";
    private ImageView imgFavLocation, imgClearContact;
    private String strSourceCity = "";
    private TextView txtBookingName;
    private boolean firstTime = true, distanceAlert = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment completed
        if (requestCode == 124 && resultCode == Activity.RESULT_OK) {
            // Any exception while reading the result or the ride objects is only printed, and no
            // completion request is sent.
            try {
                data.getStringExtra("amount");
                String strTranId = data.getStringExtra("transaction_id");

                // Payment completion is reported with the current ride, driver, country, payable
                // amount and commission together with the returned transaction id.
                getRetro_UpdatePaymentCompleted(support.buildAccessToken(activity), rideInfo.getId(),
                        rideDriverInfo.getId(), rideInfo.getCountry_short_name(),
                        rideTripInfo.getPayable_amount(), rideFareBreakupInfo.getCommission(), strTranId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Source or drop address picked
        if (requestCode == 1109 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (extras.containsKey("places")) {
                    // A new pickup or drop point invalidates the old route distance and duration,
                    // so both go back to "0" before the vehicle types are reloaded.
                    strSDDistance = "0";
                    strSDDuration = "0";
                    updateReceivedLocation((PojoLocationPick) extras.getSerializable("places"), extras.getString("type"));

                    showStartLayout();
                }
            }
        }
        // Drop location changed during a ride
        if (requestCode == 1114 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (extras.containsKey("places")) {
                    // Resetting distance and duration to "0" makes the destination-change runnable
                    // wait for the new route instead of reusing the previous route's figures.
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

            if (resultCode == Activity.RESULT_OK) {

                Uri uri = data.getData();

                // The picked contact URI is queried for its display name, id and phone flag.
                Cursor c = activity.getContentResolver().query(uri, null, null, null, null);

                if (c.moveToFirst()) {

                    String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // HAS_PHONE_NUMBER is read as a string and parsed. Only the value 1 triggers
                    // the phone lookup.
                    int phoneContact = Integer.valueOf(hasPhone);
                    if (phoneContact == 1) {
                        // Phone numbers are looked up by the contact's id.
                        Cursor phoneCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                        // Every phone row overwrites the previous one, so the shown name and
                        // number end up being those of the last row in the cursor.
                        while (phoneCursor.moveToNext()) {
                            String ph = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            txtBookingName.setText(name + " (" + ph + ")");
                            strRideBookingForName = name;
                            strRideBookingForNumber = ph;
                            imgClearContact.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

        }
    }

    public void updateDestinationAlert(final String strDestinationAddress, final String strDestinationLat, final String strDestinationLng) {
        // The estimated source is rebuilt from rideDetails when it is missing. If it is still null
        // afterwards, no route or fare request is made.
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
                // Polls once a second until strSDDistance leaves "0". The caller resets it to "0"
                // just before drawing the new route, so the fare request only goes out once a
                // distance for that route has been set.
                if (strSDDistance.equals("0")) {
                    handlerRideDestinationChanged.postDelayed(runnableRideDestinationChanged, 1000);
                } else {
                    getRetro_AccessIndividualVehicleType(strDestinationAddress, strDestinationLat, strDestinationLng);
                }
            };
            handlerRideDestinationChanged.post(runnableRideDestinationChanged);
        }
    }

    private void getRetro_AccessIndividualVehicleType(final String strDestinationAddress, final String strDestinationLat, final String strDestinationLng) {
        // A route longer than the configured normal maximum shows the distance alert instead of
        // requesting a fare, unless distanceAlert is already true.
        if (support.convertToDouble(strSDDistance) > support.convertToDouble((App_Setting.normal_ride_maximum_distance) + "") && !distanceAlert) {
            showDistanceAlert();
        } else {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessIndividualVehicleType(
                    support.buildDBString(activity), support.buildAccessToken(activity),
                    rideInfo.getVehicle_type_id(), rideInfo.getCity_name(), rideInfo.getCity_name(),
                    rideEstimatedSource.getLatitude(), rideEstimatedSource.getLongitude(),
                    strDestinationLat, strDestinationLng, strSDDistance, strSDDuration,
                    rideInfo.getVehicle_type_id()), true, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object response) {
                    Result_Ride_VehicleType result = (Result_Ride_VehicleType) support.onPojoBuilder(response, Result_Ride_VehicleType.class);
                    if (result != null) {
                        if (result.getStatus().equals("true")) {
                            // Only the first returned entry is read for the estimated fare.
                            String strRideEstimatedFare = ((Res_Ride_VehicleType) result.getData().get(0)).getRide_estimate().getEstimated_fare();
                            showDynamicDestinationAlert(strDestinationAddress, strDestinationLat, strDestinationLng, strRideEstimatedFare);
                        }
                    }
                }

                @Override
                public void onFailure(String strResponse) {
                    // A failure retries with the same arguments immediately, with no delay and no
                    // cap on attempts.
                    getRetro_AccessIndividualVehicleType(strDestinationAddress, strDestinationLat, strDestinationLng);
                }
            });
        }
    }

    public void showDynamicDestinationAlert(final String strDestinationAddress, final String strDestinationLat, final String strDestinationLng,
                                            final String strRideEstimatedFare) {
        final Dialog adb = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
        adb.requestWindowFeature(1);
        adb.setContentView(R.layout.pop_change_destination);
        // The dialog can only be closed through Yes or No.
        adb.setCancelable(false);
        // A transparent window background lets the layout draw its own shape.
        adb.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final RelativeLayout relativeYes = adb.findViewById(R.id.relativeYes);
        final RelativeLayout relativeNo = adb.findViewById(R.id.relativeNo);
        final TextView txtMessage = adb.findViewById(R.id.txtMessage);
        final TextView txtDestination = adb.findViewById(R.id.txtDestination);
        final TextView txtEstimatedFare = adb.findViewById(R.id.txtEstimatedFare);

        txtMessage.setText(activity.getResources().getString(R.string.destination_change_alert));
        txtDestination.setText(strDestinationAddress);
        txtEstimatedFare.setText(support.formatAmount(strRideEstimatedFare, true));

        relativeYes.setOnClickListener(v -> {
            // The update request starts before the dialog is dismissed, so the arguments are
            // captured before the dialog goes away.
            getRetro_UpdateDestination(strDestinationAddress, strDestinationLat, strDestinationLng, strRideEstimatedFare);
            adb.dismiss();
        });
        relativeNo.setOnClickListener(v -> adb.dismiss());
        adb.show();
    }

    public void getRetro_UpdateDestination(final String strDestinationAddress, final String strDestinationLat, final String strDestinationLng,
                                           final String strRideEstimatedFare) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateDestination(
                support.buildDBString(activity), support.buildAccessToken(activity), rideInfo.getId(),
                rideInfo.getCity_name(), "", rideEstimatedSource.getAddress(),
                rideEstimatedSource.getLatitude(), rideEstimatedSource.getLongitude(), "",
                strDestinationAddress, strDestinationLat, strDestinationLng, strSDPolyline,
                strSDDistance, strSDDuration, strRideEstimatedFare, rideInfo.getVehicle_type_id(),
                rideInfo.getCategory_id(), rideDriverInfo.getId()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = (Result_Common) support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    // On success the destination speech cue plays and the ride status is reloaded.
                    // On failure the server message is shown.
                    if (result.getStatus().equals("true")) {
                        ((HomeActivity) activity).speechComment(17);
                        // Cleared before the status refresh that follows the destination change.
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

    private void validateRidePaymentMethod() {
        txtCardNumber.setVisibility(View.GONE);
        txtWalletBalance.setVisibility(View.GONE);
        // "2" means card and "3" means wallet. Any other value, including the default "1", leaves
        // both the card and wallet lines hidden.
        switch (strPaymentMethod) {
            case "2":
                txtCardNumber.setVisibility(View.VISIBLE);
                // With no saved card, the user is asked to add one instead of being shown the card
                // list.
                if (Vars.staUserInfo.getCard_info().size() == 0) {
                    showCreateCardAlert();
                } else {
                    showCardListPopup();
                }
                break;
            case "3":
                txtWalletBalance.setVisibility(View.VISIBLE);
                txtWalletBalance.setText(activity.getResources().getString(R.string.wallet_balance) + " " + support.formatAmount(Vars.staUserInfo.getWallet_amount(), true));
                break;
        }
    }

    private void setVehicleTypeAdapter() {
        // The adapter is created once. Later results reload it in place along with the current
        // route distance.
        if (vehicleListAdapter == null) {
            vehicleListAdapter = new VehicleTypeListAdapter(activity, listVehicleType, strSDDistance);
            pagerCategory.setAdapter(vehicleListAdapter);
        } else {
            vehicleListAdapter.reloadVehicleList(listVehicleType, strSDDistance);
        }

        // The first vehicle type is auto-selected only until a non-empty list has arrived. Later
        // reloads keep the user's selection.
        if (firstTime) {
            updateAvailableVehicleType();
        }
    }

    private void updateAvailableVehicleType() {
        if (listVehicleType.size() > 0) {
            // firstTime only becomes false here, so an empty first result leaves auto-selection
            // pending for the next load.
            firstTime = false;
            strVehicleTypePosition = 0;
            strRideVehicleType = listVehicleType.get(strVehicleTypePosition).getId() + "";
            strRideCategory = listVehicleType.get(strVehicleTypePosition).getService_type();
            // The fare type is the fare breakup id and type joined by a comma. An id of 12 gives
            // "12," followed by the type.
            strRideFareType = listVehicleType.get(strVehicleTypePosition).getFare_breakup().getId() + "," + listVehicleType.get(strVehicleTypePosition).getFare_breakup().getType();
            strSourceCity = listVehicleType.get(strVehicleTypePosition).getCity_name();
            updateVehicleType();
        }
    }

    /**
     * An empty list shows the no-service panel with the given message. Otherwise ETAs are computed
     * for every type before the adapter is refreshed.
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
                int minuteETA = 0;
                for (int i = 0; i < listVehicleType.get(a).getNear_by_cabs().size(); i++) {
                    double lat = support.convertToDouble(((Res_NearBy_Cabs) listVehicleType.get(a).getNear_by_cabs().get(i)).getLat());
                    double lng = support.convertToDouble(((Res_NearBy_Cabs) listVehicleType.get(a).getNear_by_cabs().get(i)).getLng());
                    int duration = calculateETA(sourceLatLng.latitude, sourceLatLng.longitude, lat, lng);
                    // Zero doubles as "no value yet". A type with no nearby cabs keeps ETA "0",
                    // and a cab with duration 0 is replaced by the next cab's duration. For
                    // durations 7, 3 and 5 the result is 3.
                    if (minuteETA == 0) {
                        minuteETA = duration;
                    } else {
                        if (minuteETA > duration) {
                            minuteETA = duration;
                        }
                    }
                }

                listVehicleType.get(a).setEta(minuteETA + "");
            }
            setVehicleTypeAdapter();
            updateVehicleType();
        }
    }

    private void updateEstimatedFare() {
        Res_Ride_VehicleType vData = listVehicleType.get(strVehicleTypePosition);
        txtCabCapacity.setText(vData.getCapacity());
        txtAvailableDrivers.setText(vData.getNear_by_cabs().size() + "");
        txtPriceWaitingCharge.setText(support.formatAmount((vData.getFare_breakup().getWaiting_cost_per_minute()) + "", true));
        txtTravelDistance.setText(support.formatTravelDistance(vData.getRide_estimate().getDistance() + ""));
        txtTravelTime.setText(support.formatTravelDuration(activity, vData.getRide_estimate().getTravel_time_in_minutes() + ""));
        txtCreateEstimatedFare.setText(support.formatAmount((vData.getRide_estimate().getEstimated_fare()) + "", true));
        txtTotalTaxes.setText(support.formatAmount((vData.getRide_estimate().getTaxes().getTotal_tax()) + "", true));
        // The flags overload of Html.fromHtml exists only from API 24 (N). Older devices use the
        // deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtRideCreateMessage.setText(Html.fromHtml(vData.getMessage(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtRideCreateMessage.setText(Html.fromHtml(vData.getMessage()));
        }
        // Ride-later is offered only when the server sends the exact string "true".
        if (vData.getRide_later_enabled().equals("true")) {
            relativeRideLater.setVisibility(View.VISIBLE);
        } else {
            relativeRideLater.setVisibility(View.GONE);
        }
    }

    /**
     * Ride-later and confirm are enabled again on every call. When status is false, Ride Now is
     * disabled, and confirm is disabled too only while the ride type is "Now".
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

    private void calVehicleTypeAPI() {
        updateLayout();
        String strSrcLat = "";
        String strSrcLng = "";
        String strDstLatText = "";
        String strDstLngText = "";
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
            // With no drop point, the source coordinates are sent as the destination. With no
            // source, "0.0" is sent for both.
            strDstLatText = strSrcLat;
            strDstLngText = strSrcLng;
        }
        // This compares object references, so a new LatLng with the same coordinates as before
        // still clears the cities and starts a fresh address lookup.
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
        // The city priorities were just cleared if the source changed, so in that pass this lookup
        // is skipped and nothing is requested until a city is set.
        if (!source_city_priority_1.equals("") || !source_city_priority_2.equals("")) {
            getRetro_AccessVehicleType(support.buildAccessToken(activity), source_city_priority_1,
                    source_city_priority_2, strSrcLat, strSrcLng, strDstLatText, strDstLngText, strSDDistance, strSDDuration);
        }
    }

    private void getRetro_AccessCouponList(final String strAccessToken) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCouponList(
                support.buildDBString(activity), strAccessToken), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Coupon_List result = (Result_Coupon_List) support.onPojoBuilder(response, Result_Coupon_List.class);
                if (result != null) {
                    // The promo link is shown only when at least one coupon exists. A null result
                    // leaves its visibility unchanged.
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

    private void getRetro_UpdatePaymentCompleted(final String strAccessToken, final String strRideId, final String strDriverId,
                                                 final String strCountryCode, final String strAmount, final String strCommission, final String strTransactionId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdatePaymentCompleted(
                support.buildDBString(activity), strAccessToken, strRideId,
                strDriverId, strCountryCode, strAmount, strCommission, strTransactionId, rideInfo.getBooking_status()), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = (Result_Common) support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {
                    // Once payment is recorded, the current ride status is reloaded.
                    if (result.getStatus().equals("true")) {
                        getRetro_AccessCurrentStatus(support.buildAccessToken(activity), true, true);
                    } else {
                        support.showAlertWithOutTitle(activity, result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String strResponse) {
                // Retries with the same transaction details until the server answers.
                getRetro_UpdatePaymentCompleted(strAccessToken, strRideId, strDriverId,
                        strCountryCode, strAmount, strCommission, strTransactionId);
            }
        });
    }

    // ************************** Receive Source and Destination Location **********************//

    private void updateReceivedLocation(PojoLocationPick places, String strType) {
        // Any type other than "source" is treated as the drop point.
        if (strType.equals("source")) {
            this.pojoSource = places;
            txtPickupLocation.setText(places.getStrAddress());
            sourceLatLng = support.formatLatLngFromString(places.getStrLat() + "," + places.getStrLng());
            // The picked source is also stored in Vars.sourceDriverLatlng for shared use.
            Vars.sourceDriverLatlng = sourceLatLng;
        } else {
            this.pojoDrop = places;
            txtDropLocation.setText(places.getStrAddress());
            destinationLatLng = support.formatLatLngFromString(places.getStrLat() + "," + places.getStrLng());
            imgFavLocation.setVisibility(View.VISIBLE);
        }
        // Vehicle types are reloaded first, then the markers are redrawn for the new points.
        calVehicleTypeAPI();
        prepareLocationsMakers();
    }

    private void getRetro_AccessVehicleType(final String strAccessToken, final String strCity_1, final String strCity_2,
                                            final String strSrcLat, final String strSrclng, final String strDstLat, final String strDstLng, final String strSDDistance, final String strSDDuration) {
        // Same distance limit as the single-type fare request. Over the limit, no vehicle types
        // are fetched.
        if (support.convertToDouble(strSDDistance) > support.convertToDouble((App_Setting.normal_ride_maximum_distance) + "") && !distanceAlert) {
            showDistanceAlert();
        } else {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessVehicleType(
                    support.buildDBString(activity), strAccessToken, strCity_1, strCity_2,
                    strSrcLat, strSrclng, strDstLat, strDstLng, strSDDistance, strSDDuration, ""), false, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object response) {
                    Result_Ride_VehicleType result = (Result_Ride_VehicleType) support.onPojoBuilder(response, Result_Ride_VehicleType.class);
                    if (result != null) {
                        if (result.getStatus().equals("true")) {
                            listVehicleType.clear();
                            listVehicleType.addAll(result.getData());
                        } else {
                            // On a false status the list ends up empty, so updateVehicleType shows
                            // the server message as the no-service text.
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
}
