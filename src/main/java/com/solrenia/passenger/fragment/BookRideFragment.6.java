package com.solrenia.passenger.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.solrenia.passenger.R;
import com.solrenia.passenger.activity.HomeActivity;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.utils.API_Calls;
import org.json.JSONObject;

/**
 * Fragment that books and tracks a ride on the map. It redraws markers, camera and the rental
 * package panel from each ride status update.
 */
public class BookRideFragment extends MapBaseFragment implements
        OnMapReadyCallback, View.OnClickListener {
    private LinearLayout linearRentalPackage;
    private RelativeLayout relativePackage, relativeCurrentlyRiding, relativeStartReading;
    private TextView txtPackageName, txtCurrentRiding, txtStartReading;

    /**
     * Sends a RETRY status update for the ride. A failed call is sent again with the same
     * arguments. The ride state is refreshed only after a response parses.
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
                            // Clearing the previous status makes the next updateRide treat the
                            // status as changed, so the camera refocuses and the markers are
                            // redrawn.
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
     * Reports the cancelled view for the ride, then clears the map and reloads the current status.
     * On failure the call is sent again unchanged.
     */
    private void getRetro_UpdateCancelledView(String token, String strRideId)
    {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateCancelledView(support.buildDBString(activity), token, strRideId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result_common = support.onPojoBuilder(response, Result_Common.class);
                if (result_common != null) {
                    // The map is cleared before the status reload, so the reload draws onto an
                    // empty map.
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
     * Submits the rating and feedback. The map is reset and the user is thanked only once a
     * response parses. On failure the same call is sent again.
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
     * Applies one ride update. Marker and camera work depends on strRideStatus compared with
     * strPrevRideStatus.
     */
    private void updateRide(JSONObject jsonData)
    {
        //Remove Moving Marker
        removeAllDrivers();

        // Must run before the ride id check below, which reads rideInfo.
        formatRideData(jsonData);

        // A different ride id discards all state kept for the previous ride: its markers, its last
        // status, its cached driver marker and icon, and its ride table rows.
        if(!strPrevRideId.equals(rideInfo.getId()))
        {
            //Remove Markers
            removeAllMarkers();

            strPrevRideId = rideInfo.getId();
            strPrevRideStatus = "";
            driverMarker = null;
            bitmapCabMarker = null;

            db.ClearRideTable();
            // The running listener is restarted for the new ride's driver only when driver info is
            // present.
            if(rideDriverInfo != null)
            {
                stopRunningListener();
                StartRunningListener(rideDriverInfo.getId());
            }
        }

        // Whether the markers have to be redrawn or moved
        final boolean blnFlag;

        if (strRideStatus.equals("1"))
        {
            db.ClearRideTable();
            // A request countdown below -5 rejects and reassigns the request. For example, -6
            // triggers it and -5 does not.
            if(support.convertToInteger(rideInfo.getRequest_countdown()) < -5)
            {
                search_latitude = rideInfo.getSearch_latitude();
                search_longitude = rideInfo.getSearch_longitude();
                getRetro_RejectAndReassignRequest(support.buildAccessToken(activity),
                        rideInfo.getId(), "REJECT");
            }
        }

        // Statuses not listed here, including 1, change no markers or camera and only reach
        // updateLayout.
        switch (strRideStatus)
        {
            case "2":

                startMessageService();
                refreshMessageCount();

                // Only valid locations go into the bounds. Invalid points are skipped rather than
                // stretching the camera fit.
                boundBuilder = new LatLngBounds.Builder();
                if (support.isValidLocation(rideSourceLatLng)) {
                    boundBuilder.include(rideSourceLatLng);
                }
                if (support.isValidLocation(rideDriverLatLng)) {
                    boundBuilder.include(rideDriverLatLng);
                }

                // Categories 1 and 3 hide the rental panel and category 2 shows it. Any other
                // category leaves the panel's visibility as it was.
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

                // The camera refocuses only when the status changes, so later updates of the same
                // status leave the user's view alone.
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

                if(driverMarker != null)
                {
                    // The driver marker moves when the status changed or the position differs by
                    // exact coordinate comparison. The driver-to-source path is rebuilt only in
                    // that case.
                    if (blnFlag || (driverMarker.getPosition().latitude != rideDriverLatLng.latitude || driverMarker.getPosition().longitude != rideDriverLatLng.longitude))
                    {
                        updateMarkerLocation(driverMarker.getPosition(), rideDriverLatLng, driverMarker);
                        prepareDriverToSourceMarkers(rideDriverLatLng, rideSourceLatLng);
                    }
                }
                else
                {
                    // No driver marker exists yet, so everything is drawn fresh instead of
                    // animated.
                    removeAllMarkers();
                    showSourceMarker(rideSourceLatLng);
                    showDriverMarker(rideDriverLatLng);
                }
                break;
            case "3":
                startMessageService();
                refreshMessageCount();

                // The arrival time is computed from server time minus arrival time. The old
                // countdown is stopped before the refresh so only one timer runs.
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
                // Markers are redrawn when the status changed or the destination moved. Otherwise
                // blnFlag stays false and only the driver marker may move.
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
                    // Unlike status 2, the driver-to-destination path is rebuilt on every update
                    // while a driver marker exists.
                    prepareDriverToDestinationMarkers(rideDriverLatLng, rideDestinationLatLng);
                }
                else
                {
                    removeAllMarkers();
                    showDestinationMarker(rideDestinationLatLng);
                    showDriverMarker(rideDriverLatLng);
                }
                break;
            case "4":
            case "11":

                // The arrival countdown from status 3 is no longer needed once the ride reaches
                // this stage.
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

                // With GPSClick the camera fits the destination and the driver. Otherwise it zooms
                // to the driver at level 12 on every update.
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

            case "5":
            case "6":
            case "7":
            case "9":
            case "10":
                // These statuses end in-ride messaging. Map markers are left as they are.
                stopMessageService();
                break;
        }

        // Runs for every status, including those with no case above.
        updateLayout();
    }
}
