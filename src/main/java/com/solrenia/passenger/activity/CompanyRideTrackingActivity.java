/*
 * Shows one ride's live state and keeps it current by polling. onCreate reads the ride id,
 * onResume starts the first fetch, and every answer, success or failure, calls scheduleRefresh,
 * which posts the next fetch on the main-thread handler. The fetches therefore form a chain rather
 * than a fixed timer. onPause clears isPolling and the pending post, which ends the chain. Each
 * successful answer goes to updateRide, which parses its sections into the ride fields through
 * formatRideData and then writes them into the views.
 */
package com.solrenia.passenger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.ride_info.Res_Ride_Driver_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Type_Info;
import com.solrenia.core.pojo.Pojo_Status;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live status of a company ride (RideListFragment opens it with the ride "id" for company users
 * while the ride is accepted, arrived or running): status, driver, vehicle and route from GET
 * ride/fetch-details/{id}, fetched again every few seconds while the screen is in front.
 */
public class CompanyRideTrackingActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgDriverImage;
    TextView txtBookingId, txtStatus, txtSourceAddress, txtDropAddress;
    TextView txtDriverName, txtDriverPhone, txtVehicleType, txtVehicleModel, txtVehicleNumber;
    LinearLayout linearRide, linearDriverInfo;

    /**
     * Stays "" when the Intent has no "id" extra; onResume then never fetches, so the ride panel
     * stays hidden.
     */
    String strId = "";
    /**
     * Null until the first successful parse; onResume uses that to show the progress indicator
     * only on the first fetch. The driver and vehicle fields below also stay null until their
     * sections arrive, and updateRide skips their views while they are null.
     */
    Res_Ride_Info rideInfo = null;
    Res_Ride_Driver_Info rideDriverInfo = null;
    Res_Ride_Vehicle_Info rideVehicleInfo = null;
    Res_Ride_Vehicle_Type_Info rideVehicleTypeInfo = null;
    /**
     * These start as empty objects rather than null, so updateRide can call getAddress before any
     * estimated_address has arrived.
     */
    Res_Ride_Address rideEstimatedSource = new Res_Ride_Address();
    Res_Ride_Address rideEstimatedDestination = new Res_Ride_Address();

    /** Posts the next fetch; stopped in onPause so nothing polls while the screen is hidden. */
    final Handler handlerRefresh = new Handler(Looper.getMainLooper());
    /**
     * Each run is one fetch without a progress indicator; its answer calls scheduleRefresh, which
     * posts this runnable again.
     */
    final Runnable runnableRefresh = () -> getRetro_AccessRide(false);
    /**
     * Read by scheduleRefresh when an answer comes back: a request still in flight at onPause
     * returns after this is false, so it posts no further fetch.
     */
    boolean isPolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_ride_tracking);
        activity = this;
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            strId = bundle.getString("id");
        }
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgDriverImage = findViewById(R.id.imgDriverImage);
        txtBookingId = findViewById(R.id.txtBookingId);
        txtStatus = findViewById(R.id.txtStatus);
        txtSourceAddress = findViewById(R.id.txtSourceAddress);
        txtDropAddress = findViewById(R.id.txtDropAddress);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtDriverPhone = findViewById(R.id.txtDriverPhone);
        txtVehicleType = findViewById(R.id.txtVehicleType);
        txtVehicleModel = findViewById(R.id.txtVehicleModel);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        linearRide = findViewById(R.id.linearRide);
        linearDriverInfo = findViewById(R.id.linearDriverInfo);

        // hidden until the first answer arrives
        linearRide.setVisibility(View.GONE);
        imgAppBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts again on each return to the screen; the progress indicator shows only
        // while no ride has been parsed yet.
        if (!strId.equals("")) {
            isPolling = true;
            getRetro_AccessRide(rideInfo == null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPolling = false;
        // Drops a fetch already waiting on the handler; the flag above stops the chain for a
        // request whose answer is still due.
        handlerRefresh.removeCallbacks(runnableRefresh);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgAppBack) {
            onBackPressed();
        }
    }

    /**
     * The next fetch waits the server's passenger fetch delay (seconds), as the booking screen does
     * for a live ride, or 10 s when none is known.
     */
    private void scheduleRefresh() {
        // Clearing first keeps at most one fetch waiting, even when two answers arrive close
        // together.
        handlerRefresh.removeCallbacks(runnableRefresh);
        if (isPolling) {
            // If the setting converts to 5, the next fetch comes in 5 * 1000 = 5000 ms; if it
            // converts to 0 or less, the 10 000 ms fallback below is used.
            int delay = support.convertToInteger(Vars.staAppInfo.getPassenger_fetch_request_delay()) * 1000;
            handlerRefresh.postDelayed(runnableRefresh, delay > 0 ? delay : 10 * 1000);
        }
    }

    private void getRetro_AccessRide(boolean progress) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessRide(support.buildDBString(activity), support.buildAccessToken(activity), strId), progress, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Gson turns the response object back into JSON text so it can be walked with
                    // org.json; status is compared as the string "true".
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
                    if (jsonObject.getString("status").equals("true")) {
                        JSONArray rides = jsonObject.getJSONObject("data").getJSONArray("rides");
                        // Only the first ride in data.rides is shown; an empty array leaves the
                        // screen as it was.
                        if (rides.length() > 0) {
                            updateRide(rides.getJSONObject(0));
                        }
                    } else {
                        // Polling goes on after this alert, just as it does after a success.
                        support.showAlertWithOutTitle(activity, jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    // A parse error, such as an estimated_address that is a non-empty string
                    // rather than an object, leaves the views as they were; the next fetch is
                    // still scheduled below.
                    e.printStackTrace();
                }
                scheduleRefresh();
            }

            @Override
            public void onFailure(String error) {
                // A failed request does not end the chain: the next fetch is scheduled the same
                // way as after a success.
                scheduleRefresh();
            }
        });
    }

    /**
     * Reads the sections this screen shows, as RideDetailsActivity.formatRideData does: a section
     * is read only when present and not "", otherwise the earlier value stays.
     */
    public void formatRideData(JSONObject jsonObject) throws JSONException {
        // The ride itself is replaced on every answer. The sections below keep the last value
        // seen, so driver and vehicle details, once shown, stay on screen even if a later answer
        // leaves them out.
        rideInfo = support.onStringToModel(jsonObject.toString(), Res_Ride_Info.class);
        if (jsonObject.has("driver_info") && !jsonObject.getString("driver_info").equals("")) {
            rideDriverInfo = support.onStringToModel(jsonObject.getString("driver_info"), Res_Ride_Driver_Info.class);
        }
        if (jsonObject.has("vehicle_info") && !jsonObject.getString("vehicle_info").equals("")) {
            rideVehicleInfo = support.onStringToModel(jsonObject.getString("vehicle_info"), Res_Ride_Vehicle_Info.class);
        }
        if (jsonObject.has("vehicle_type_info") && !jsonObject.getString("vehicle_type_info").equals("")) {
            rideVehicleTypeInfo = support.onStringToModel(jsonObject.getString("vehicle_type_info"), Res_Ride_Vehicle_Type_Info.class);
        }
        if (jsonObject.has("estimated_address") && !jsonObject.getString("estimated_address").equals("")) {
            // getJSONObject throws when the value is not an object; the exception ends this update
            // and is caught in onSuccess.
            JSONObject objectAddress = jsonObject.getJSONObject("estimated_address");
            if (!objectAddress.optString("source").equals("")) {
                rideEstimatedSource = support.onStringToModel(objectAddress.getString("source"), Res_Ride_Address.class);
            }
            if (!objectAddress.optString("destination").equals("")) {
                rideEstimatedDestination = support.onStringToModel(objectAddress.getString("destination"), Res_Ride_Address.class);
            }
        }
    }

    public void updateRide(JSONObject jsonObject) throws JSONException {
        formatRideData(jsonObject);
        linearRide.setVisibility(View.VISIBLE);

        // formatCustomStatus maps booking_status to the label and colour resource shown in
        // txtStatus.
        Pojo_Status pojoStatus = support.formatCustomStatus(activity, rideInfo.getBooking_status());
        txtStatus.setText(pojoStatus.getStatus_name());
        txtStatus.setTextColor(ContextCompat.getColor(activity, pojoStatus.getColor()));
        txtBookingId.setText(getString(R.string.booking_id) + " " + rideInfo.getBooking_id());

        txtSourceAddress.setText(rideEstimatedSource.getAddress());
        // An empty destination address shows the not_mentioned text instead of a blank line.
        txtDropAddress.setText(rideEstimatedDestination.getAddress().equals("")
                ? getString(R.string.not_mentioned) : rideEstimatedDestination.getAddress());

        // The driver panel stays hidden until a driver_info section has been read at least once.
        if (rideDriverInfo != null) {
            linearDriverInfo.setVisibility(View.VISIBLE);
            txtDriverName.setText(rideDriverInfo.getFullname());
            txtDriverPhone.setText(support.formatPhoneCCP(rideDriverInfo.getCcp(), rideDriverInfo.getMobile()));
            support.showUserImage(imgDriverImage, support.buildServerImage(rideDriverInfo.getImage()));
        } else {
            linearDriverInfo.setVisibility(View.GONE);
        }
        // The type and vehicle views are left untouched until their sections have been read.
        if (rideVehicleTypeInfo != null) {
            txtVehicleType.setText(rideVehicleTypeInfo.getDisplay_name());
        }
        if (rideVehicleInfo != null) {
            txtVehicleModel.setText(rideVehicleInfo.getModel());
            txtVehicleNumber.setText(rideVehicleInfo.getNumber());
        }
    }
}
