/*
 * Lets the passenger pick a spot by panning a map. Once the map is ready it is centered on the
 * saved current position, and when the camera stops after a move its center is stored in
 * FinalLat/FinalLng and turned into an address shown in txtLocation. The address lookup first
 * tries the device Geocoder on a worker thread and falls back to a web geocode call when that
 * gives nothing or an unnamed road. Tapping the select area returns the shown text and coordinates
 * to the caller together with the type it was started with. The camera listeners are attached only
 * in onMapReady and only when a location permission is held, so nothing updates before then.
 */
package com.solrenia.passenger.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.gson.Gson;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.utils.API_Calls;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseLocationMapActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    ImageView imgAppBack;

    SupportMapFragment mCustomMapFragment;
    private GoogleMap mGoogleMap;
    RelativeLayout relativeSelectLocation;
    TextView txtLocation;
    /**
     * Coordinates of the last camera center as decimal strings. They stay empty until the first
     * handled idle event and are returned as they are if the user selects before then.
     */
    String FinalLat = "", FinalLng = "";
    String strFavId = "0", strFavName = "";
    String type = "";
    LatLng lastLatlng = null;
    float defaultZoom = 14.0f;
    boolean Init = true;
    double currentLatitude = 0.0;
    double currentLongitude = 0.0;
    /**
     * Starts true so the first idle event after the map settles is handled. Each move sets it
     * again and each handled idle clears it, so repeated idle callbacks without movement do not
     * start another lookup.
     */
    boolean MoveFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location_map);

        init();
        activity = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
                // The id and name extras are read only for types 1, 2 and 3. Other types keep the
                // defaults above.
                if (type.equals("1") || type.equals("2") || type.equals("3")) {
                    strFavId = bundle.getString("id");
                    strFavName = bundle.getString("name");
                }
            }
        }

        // The map is centered on this position saved in preferences rather than on a live fix.
        currentLatitude = support.convertToDouble(support.getPref(this, "Pref_Current_Latitude"));
        currentLongitude = support.convertToDouble(support.getPref(this, "Pref_Current_Longitude"));

        initializeMap();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        relativeSelectLocation = findViewById(R.id.relativeSelectLocation);
        txtLocation = findViewById(R.id.txtLocation);

        // setting onclick
        imgAppBack.setOnClickListener(this);
        relativeSelectLocation.setOnClickListener(this);

    }

    private void CenterCurrentLocation() {
        // moveCamera jumps straight to the position at the default zoom of 14 without animating.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
                new LatLng(currentLatitude, currentLongitude), defaultZoom);
        mGoogleMap.moveCamera(center);
    }


    private void initializeMap() {

        // Guard so a map already received is not requested again. The progress shown here is
        // hidden by the first camera move or by the permission check in onMapReady.
        if (mGoogleMap == null) {
            showProgress(this);
            mCustomMapFragment =
                    (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            if (mCustomMapFragment != null) {
                mCustomMapFragment.getMapAsync(this);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mCustomMapFragment.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgAppBack) {
            finish();
        } else if (id == R.id.relativeSelectLocation) {
            // Sends back whatever text is showing, which may be the unable-to-fetch message, with
            // an empty first field and "0" as the last.
            ReturnResult(new PojoLocationPick("", txtLocation.getText().toString(), FinalLat, FinalLng, "0"));
        }
    }

    private void updateLocation(LatLng latLng) {
        // Saves the target as strings before the lookup, so a target of 12.5, 77.25 gives "12.5"
        // and "77.25".
        if (lastLatlng == null || latLng != lastLatlng) {
            lastLatlng = latLng;
            FinalLat = "" + latLng.latitude;
            FinalLng = "" + latLng.longitude;

            getAddressFromLocation(latLng);
        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(activity, R.raw.maps_style);
        mGoogleMap.setMapStyle(mapStyleOptions);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

        // Either fine or coarse permission is enough to show the own-location layer and continue.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        } else {
            // Without either location permission nothing below runs: no camera listeners are
            // attached and the camera is not centered, so the address text and FinalLat/FinalLng
            // stay unset. The progress shown while the map loaded is hidden here.
            hideProgress(this);
            return;
        }

        // Hiding progress on a move also clears the spinner left over from map loading.
        mGoogleMap.setOnCameraMoveListener(() -> {
            MoveFlag = true;
            hideProgress(this);
        });


        // Only the idle that follows a move is handled, so each pan leads to a single address
        // lookup.
        mGoogleMap.setOnCameraIdleListener(() -> {
            if (MoveFlag) {
                MoveFlag = false;
                LatLng latLng = mGoogleMap.getCameraPosition().target;
                updateLocation(latLng);
            }
        });


        // Runs after the listeners are attached so this first jump can lead to the first lookup.
        CenterCurrentLocation();

    }


    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    public void ReturnResult(PojoLocationPick pojoLocationPick) {
        Intent returnIntent = new Intent();
        // The caller gets the pick under "places", its own type echoed back, and "from" set to
        // "map" to tell this source apart.
        returnIntent.putExtra("places", pojoLocationPick);
        returnIntent.putExtra("type", type);
        returnIntent.putExtra("from", "map");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void getAddressFromLocation(LatLng value) {
        // Progress is shown here and hidden in the worker thread's finally block, whichever path
        // is taken.
        showProgress(activity);
        new Thread() {
            public void run() {
                Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
                String result = null;
                try {
                    // getFromLocation blocks on I/O, which is why it runs off the UI thread. One
                    // result is enough because only its first address line is used.
                    List<Address> list = geocoder.getFromLocation(value.latitude, value.longitude, 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        // sending back first address line
                        result = address.getAddressLine(0);
                    }
                } catch (IOException e) {
                    // result stays null, so the geocode API is used below
                } finally {
                    hideProgress(activity);
                    // A device result goes to the UI thread. One starting with "Unnamed Road" is
                    // treated as unhelpful and is looked up through the web API instead.
                    if (result != null) {
                        final String finalResult = result;
                        activity.runOnUiThread(() -> {
                            if (finalResult.startsWith("Unnamed Road")) {
                                doGetAddress(value);
                            } else {
                                txtLocation.setText(finalResult);
                            }
                        });
                    } else {
                        doGetAddress(value);
                    }
                }
            }
        }.start();
    }

    private void doGetAddress(LatLng latLng) {
        // Sends "lat,lng" and the app key to the geocode service. The response object is
        // serialized again with Gson so it can be read as plain JSON.
        API_Calls.getRetro_Call(activity,
                API_Calls.service_map_development.getGeocode(latLng.latitude + "," + latLng.longitude, App_Setting.api_key),
                true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object mResponse) {
                String res = new Gson().toJson(mResponse);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray resultArray = (JSONArray) jsonObject.get("results");
                    // Only the first result's formatted_address is used. An empty results array or
                    // a missing field throws and shows the unable-to-fetch text.
                    JSONObject resultObj = resultArray.getJSONObject(0);
                    String addressLine = resultObj.getString("formatted_address");
                    txtLocation.setText(addressLine);
                } catch (Exception e) {
                    txtLocation.setText(activity.getString(R.string.unable_to_fetch_address));
                }
            }

            @Override
            public void onFailure(String failureResponse) {
            }
        });
    }
}
