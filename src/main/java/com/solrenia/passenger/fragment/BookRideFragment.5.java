package com.solrenia.passenger.fragment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.gson.Gson;
import com.solrenia.core.api_response.Result_Server_Time;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.api_response.user_info.Result_User_Info;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.pojo.Pojo_Current_Ride_List;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.CustomActionWindow;
import com.solrenia.passenger.utils.Vars;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookRideFragment extends MapBaseFragment implements
        OnMapReadyCallback, View.OnClickListener {

    /**
     * Local Variables
     */
    ImageView imgCancelCreateRide;
    ImageView imgCreateRide;
    TextView txtHavePromo;

    /**
     * This is an index into the current ride list, kept across polls and clamped to the list size
     * on each poll.
     */
    public int selectedRidePosition = 0;
    /**
     * The booking-for name and number are sent unchanged with every create-ride request.
     */
    String strRideBookingForName = "";
    String strRideBookingForNumber = "";

    /**
     * This is rebuilt on every poll that returns rides, with one entry per ride in response order.
     */
    ArrayList<Pojo_Current_Ride_List> listCurrentRides = new ArrayList<>();


    private ImageView imgFavLocation;

    private String strSourceCity = "";

    /**
     * This stays true until the first empty ride list triggers the one-time coupon fetch.
     */
    private boolean firstTimePromo = true;

    /**
     * To save the user added location as favourite location
     */
    private void getRetro_AddUpdateFavLocation(final String token, final String strBtnType, String strLocationNickName, String strLatitude, String strLongitude, String strAddress) {
        // On a true status, the user info is refreshed so the stored profile picks up the new
        // favourite. The favourite icon is then hidden, so the same place is not saved twice from
        // this screen.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAddFavLocation(support.buildDBString(activity), token, strBtnType, strLocationNickName, strLatitude, strLongitude, strAddress), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common ojResult = (Result_Common) support.onPojoBuilder(response, Result_Common.class);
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
                        // A failure resends the same favourite with no retry limit.
                        getRetro_AddUpdateFavLocation(token, strBtnType, strLocationNickName, strLatitude, strLongitude, strAddress);
                    }
                });

    }


    /**
     * To send the SOS for the current ride
     */
    private void getRetro_UpdateSOS(final String token, final String strLatitude, final String strLongitude) {
        // The SOS is sent for the ride in rideInfo with the given coordinates and is resent on
        // every failure until it succeeds. A false status gets no toast and no alert.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCallSOS(support.buildDBString(activity), token, rideInfo.getId(), strLatitude, strLongitude), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common ojResult = (Result_Common) support.onPojoBuilder(response, Result_Common.class);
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
        // On success the stored profile is updated first and then applied, so the applied values
        // come from the fresh data.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessUserInfo(support.buildDBString(activity), token), true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_User_Info ojResult = (Result_User_Info) support.onPojoBuilder(response, Result_User_Info.class);
                        if (ojResult != null) {
                            /* Update the User information */
                            support.updateProfileInfo(activity, ojResult.getData());

                            /* To Set User Information */
                            support.accessUserInfo(activity);

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failure repeats the request with the same token and no retry limit.
                        getRetro_AccessUserInfo(token);
                    }
                });
    }

    /**
     * To Update the Ride Request Status
     */
    private void getRetro_RejectAndReassignRequest(final String token, String ride_id, final String booking_status) {
        // The rejection sends "0" with the search coordinates, the vehicle type, the new status
        // and the ride's current booking status.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRideRequestStatus(support.buildDBString(activity), token, ride_id, "0", search_latitude, search_longitude, rideInfo.getVehicle_type_id(), booking_status, rideInfo.getBooking_status()), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response is not inspected; any success re-polls the status with a
                        // forced detail fetch.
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
        // Payment method "1" is sent for the ride and its assigned driver.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateRidePaymentMethod(support.buildDBString(activity), token, ride_id, rideDriverInfo.getId(), "1"), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        // Clearing the previous status makes the next poll see a status change at
                        // the comparison below, so full ride details are fetched again.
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

        // Status polling is serialised through API_Calls.onCalling. While another call is in
        // flight, a request with progress true is retried every 500 ms until it can start. A
        // request with progress false, the background poll, is dropped and waits for the next
        // poll.
        if (!API_Calls.onCalling){

            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessCurrentStatus(support.buildDBString(activity), token, support.getPrefDefault(activity, "Pref_User_ID", "")), progress,
                    new API_Calls.OnApiResult() {
                        @Override
                        public void onSuccess(Object response) {
                            JSONArray jArray;
                            JSONObject jsonObject;
                            try {
                                // The response object is serialised back to JSON with Gson, so
                                // org.json can walk data.rides without a typed model.
                                jsonObject = new JSONObject(new Gson().toJson(response));
                                if (jsonObject.getString("status").equals("true")) {
                                    jArray = jsonObject.getJSONObject("data").getJSONArray("rides");
                                    if (jArray.length() == 0) {
                                        imgCreateRide.setVisibility(View.GONE);
                                        imgCancelCreateRide.setVisibility(View.GONE);
                                        // With no active ride, polling drops to a fixed 10 * 1000
                                        // = 10000 ms.
                                        apiCallDelay = 10 * 1000;
                                        rideDetails = null;
                                        polySource = null;

                                        // The coupon list is fetched only once per fragment
                                        // instance, on the first poll that returns no rides.
                                        if (firstTimePromo) {
                                            firstTimePromo = false;
                                            getRetro_AccessCouponList(support.buildAccessToken(activity));
                                        }

                                    } else {
                                        // The server-configured delay is in seconds and is
                                        // multiplied to milliseconds, so "5" gives 5000 ms.
                                        apiCallDelay = support.convertToInteger(Vars.staAppInfo.getPassenger_fetch_request_delay()) * 1000;
                                    }

                                    /* To create the New Ride */
                                    if (Vars.createNewRide.equals("New")) {
                                        imgCreateRide.setVisibility(View.GONE);
                                        imgCancelCreateRide.setVisibility(View.VISIBLE);
                                    } else if (jArray.length() > 0) {
                                        imgCreateRide.setVisibility(View.VISIBLE);
                                        txtHavePromo.setVisibility(View.GONE);
                                        imgCancelCreateRide.setVisibility(View.GONE);
                                    }

                                    /* Response with ride (or) no ride */
                                    if (jArray.length() == 0 || Vars.createNewRide.equals("New")) {

                                        strRideStatus = "0";
                                        ClearRideExistingValues();
                                        calVehicleTypeAPI();

                                    } else {

                                        /* To Display the Multiple ride count */
                                        if (jArray.length() > 1) {
                                            String strRideCount = String.valueOf(jArray.length());
                                            relativeMultiRide.setVisibility(View.VISIBLE);
                                            txtRideCount.setText(strRideCount);
                                        } else {
                                            relativeMultiRide.setVisibility(View.GONE);
                                        }

                                        /* To Save RideID, BookingID */
                                        listCurrentRides.clear();
                                        // One entry is added per ride, in server order, so list
                                        // position i always matches jArray index i. Rides without
                                        // booking_id are still added, without ids set, to keep
                                        // those positions aligned.
                                        for (int i = 0; i < jArray.length(); i++) {

                                            JSONObject objRide = jArray.getJSONObject(i);
                                            Pojo_Current_Ride_List objPojo = new Pojo_Current_Ride_List();
                                            if (objRide.has("booking_id")) {
                                                objPojo.setBooking_id(objRide.getString("booking_id"));
                                                objPojo.setRide_id(objRide.getString("id"));
                                            }
                                            listCurrentRides.add(objPojo);
                                        }


                                        // rideLoad holds a ride id to jump to, and "0" means none.
                                        // The id is compared after replaceDotZero so both sides
                                        // have the same form. It is reset once matched, so the
                                        // jump applies to a single poll only.
                                        if (!rideLoad.equals("0")) {
                                            for (int i = 0; i < jArray.length(); i++) {
                                                if (support.replaceDotZero(jArray.getJSONObject(i).getString("id")).equals(rideLoad)) {
                                                    rideLoad = "0";
                                                    selectedRidePosition = i;
                                                }
                                            }
                                        }

                                        // The ride list can shrink between polls, for example when
                                        // a ride ends. A stale index falls back to the first ride,
                                        // since getJSONObject would otherwise throw and skip the
                                        // whole update.
                                        if (selectedRidePosition >= jArray.length()) {
                                            selectedRidePosition = 0;
                                        }

                                        /* Response with ride details */
                                        rideDetails = jArray.getJSONObject(selectedRidePosition);
                                        String strRideID = support.replaceDotZero(rideDetails.getString("id"));

                                        // This local shadows the strRideStatus field, so the field
                                        // is only ever set to "0" at the no-ride branch.
                                        String strRideStatus = support.replaceDotZero(rideDetails.getString("booking_status"));
                                        // If the ride and its status match what was shown last,
                                        // only a cheap map update is done, unless
                                        // callRideDetailsAPI forces a full fetch. Any change of
                                        // ride id or status always fetches the full ride details.
                                        if (strPrevRideId.equals(strRideID) && strRideStatus.equals(strPrevRideStatus)) {

                                            /* To Call Ride Details by ID */
                                            if (callRideDetailsAPI) {
                                                getRetro_AccessCurrentRide(token, strRideID);
                                            } else {

                                                /* To Call Background Update */
                                                if (mGoogleMap != null) {
                                                    updateRide(rideDetails);
                                                }
                                            }
                                        } else {

                                            /* To Update  Ride Details by ID */
                                            getRetro_AccessCurrentRide(token, strRideID);
                                        }
                                    }
                                } else {
                                    support.showAlertWithOutTitle(activity, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                            // A failed status call is retried after 500 ms on the main looper with
                            // the same arguments, with no retry limit.
                            Handler handler = new Handler(Looper.getMainLooper());
                            // progress and callRideDetailsAPI are carried into the retry, so a
                            // forced detail fetch is not lost.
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
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRide(support.buildDBString(activity), token, strRideID), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {

                        try {
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rides");
                            // Only the first ride in the response is used. An empty array throws
                            // here before assignment, so rideDetails keeps its old value and the
                            // exception is only logged.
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

        final String s_address, s_lat, s_lng, d_address, d_lat, d_lng;
        s_address = pojoSource.getStrAddress();
        s_lat = pojoSource.getStrLat();
        s_lng = pojoSource.getStrLng();

        d_address = pojoDrop.getStrAddress();
        d_lat = pojoDrop.getStrLat();
        d_lng = pojoDrop.getStrLng();

        /* Convert DateTime from Local to UTC */
        final String strDateTime = support.convertLocalToUTC(strRideDate + " " + strRideTime, "yyyy-MM-dd HH:mm:ss", "");

        // The pickup and search coordinates are overwritten with the source, so the create request
        // sends the source both as the pickup and as the search point.
        pickup_latitude = search_latitude = pojoSource.getStrLat();
        pickup_longitude = search_longitude = pojoSource.getStrLng();

        /* Validate Payment Method */
        boolean isCardValid = false;
        // Only payment method "2" uses a card; every other method forces the card id to "0".
        // Method "2" with no card chosen shows an alert and sets isCardValid true, and a true
        // value stops the ride from being created.
        if (!strPaymentMethod.equals("2")) {
            strSelectedCardId = "0";
        } else if (strSelectedCardId.equals("0")) {
            support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_the_card));
            isCardValid = true;
        }

        if (!isCardValid) {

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
                                                Result_Common ojResult = (Result_Common) support.onPojoBuilder(response, Result_Common.class);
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
                                                // A failure re-runs the whole method. This
                                                // recomputes the UTC time, repeats the card check
                                                // and shows the fixed-fare confirmation again.
                                                getRetro_CreateRide(token, pojoSource, pojoDrop, strPaymentMethod, strRideDate, strRideTime, strCoupon, strRideVehicleType, strRideCategory, strRideFareType, strRideType, strEstimatedFare);
                                            }
                                        });


                            }

                            @Override
                            public void onClickNo() {

                            }
                        });

            } else {

                API_Calls.getRetro_Call(activity, API_Calls.service_development.getCreateRide(support.buildDBString(activity), token,
                        Vars.staUserInfo.getId(), "0", strSourceCity, "", s_address, s_lat, s_lng, "", d_address, d_lat, d_lng, search_latitude, search_longitude,
                        strPaymentMethod, strSelectedCardId, strCoupon, strDateTime, strRideVehicleType, strRideCategory,
                        strRideFareType, strRideType, "", "", strSDDistance, strSDDuration, strEstimatedFare, Vars.staAppInfo.getCountry_code(), Vars.staAppInfo.getCurrency_name(), strSDPolyline, strRideBookingForName, strRideBookingForNumber), true,
                        new API_Calls.OnApiResult() {
                            @Override
                            public void onSuccess(Object response) {
                                Result_Common ojResult = (Result_Common) support.onPojoBuilder(response, Result_Common.class);
                                if (ojResult != null) {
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
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // A failure re-runs the whole method, repeating the card check and
                                // the UTC conversion.
                                getRetro_CreateRide(token, pojoSource, pojoDrop, strPaymentMethod, strRideDate, strRideTime, strCoupon, strRideVehicleType, strRideCategory, strRideFareType, strRideType, strEstimatedFare);
                            }
                        });
            }

        }

    }

    /**
     * To Validate Current Server Time and Ride Time
     */
    private void getRetro_ValidateRideLaterTime(final String token, final PojoLocationPick pojoSource, final PojoLocationPick pojoDrop, final String strPaymentMethod, final String strRideDate, final String strRideTime, final String strCoupon, final String strVehicleType, final String strRideCategory, final String strRideFareType, final String strRideType, final String strEstimatedFare) {
        // The ride-later time is checked against the server clock rather than the device clock.
        // Both sides are compared in UTC.
        final String strLocalRideTime = strRideDate + " " + strRideTime;
        final String strUTCRideLaterTime = support.convertLocalToUTC(strLocalRideTime, "yyyy-MM-dd HH:mm:ss", "");
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessServerDateTime(support.buildDBString(activity)), false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {

                        try {
                            Result_Server_Time ojResult = (Result_Server_Time) support.onPojoBuilder(response, Result_Server_Time.class);
                            if (ojResult != null) {
                                // If the server time cannot be parsed, the previously stored
                                // Vars.ServerCurrentTime is used for the check.
                                Vars.ServerCurrentTime = ojResult.getData().getDatetime();
                            }

                            /* if the UTC RideLater Time is greater than the UTC ServerCurrentTime, Continue with your works */
                            if (support.validateRideLaterTime(Vars.ServerCurrentTime, strUTCRideLaterTime)) {
                                // Creation only proceeds once the chosen time is later than the
                                // server time. It then goes through the same card and fixed-fare
                                // checks as an immediate ride.
                                getRetro_CreateRide(token, pojoSource, pojoDrop, strPaymentMethod, strRideDate, strRideTime, strCoupon, strVehicleType, strRideCategory, strRideFareType, strRideType, strEstimatedFare);
                            } else {
                                support.showAlertWithOutTitle(activity, activity.getResources().getString(R.string.please_choose_different_time));
                            }

                        } catch (Exception e) {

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
            // The cancel call sends the ride's current booking status along with the reason and
            // the driver.
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getCancelRide(support.buildDBString(activity), token, strRideId, strReason, strDriverId ,rideInfo.getBooking_status()), true,
                    new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object response) {

                    Result_Common ojResult = (Result_Common) support.onPojoBuilder(response, Result_Common.class);
                    // Any parsed result counts as cancelled; the status field is not checked. The
                    // map is reset before re-polling, so stale ride drawings are cleared first.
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
     * This cancels a pending request with reason "0" for the currently assigned driver. Success
     * handling matches getRetro_CancelRide.
     */
    private void getRetro_CancelRideRequest(final String token, String strRideId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getCancelRide(support.buildDBString(activity), token, strRideId, "0", rideInfo.getCurrent_driver_id(), rideInfo.getBooking_status()), true,
                new API_Calls.OnApiResult() {

                    @Override
                    public void onSuccess(Object response) {
                        Result_Common ojResult = (Result_Common) support.onPojoBuilder(response, Result_Common.class);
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
}
