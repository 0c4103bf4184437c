/*
 * Lets the user pick an address for a pickup, a destination, a changed destination or a favourite
 * slot, and returns it to the caller as a PojoLocationPick. The result can come from four routes.
 * A saved favourite is returned directly. Places Autocomplete text search needs a place-details
 * lookup for coordinates. The current location is taken from stored preferences and
 * reverse-geocoded. The map picker's result is forwarded unchanged. Every route ends in
 * ReturnResult, which echoes the type, id and name the screen was opened with, so the caller knows
 * which field the pick belongs to. Search results are shown only for input of two or more trimmed
 * characters, and replies to outdated input are discarded.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.solrenia.core.base.CoreBaseActivity;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.MyApplication;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.FavLocationAdapter;
import com.solrenia.passenger.adapter.PlaceListAdapter;
import com.solrenia.passenger.api_response.Res_Fav_Locations;
import com.solrenia.passenger.api_response.Res_Places;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseLocationActivity extends BaseActivity implements View.OnClickListener {
    CardView cardChooseLocation;
    EditText edtSearch;
    ImageView imgAppBack, imgClearSearch;
    RecyclerView recyclerFavLocations, recyclerPlaces;
    TextView txtAppHeader;
    LinearLayout linearChooseCurrentLocation, linearChooseMap, linearFavLocations, linearPlaces;
    RelativeLayout relativeProgress;

    PlaceListAdapter mPlaceAdapter;
    FavLocationAdapter mChooseAdapter;
    /**
     * Filled from the latest autocomplete reply; the place adapter is reloaded from it in
     * ReloadList.
     */
    ArrayList<Res_Places> listPlaces;
    ArrayList<Res_Fav_Locations> listFavLocations;

    String url = "";
    /**
     * Caller-supplied mode ("source", "drop", "new_drop", or "1", "2", "3" for favourite slots).
     * It only picks the header here and is returned unchanged with the result.
     */
    String type = "";
    /**
     * "0" means a new favourite and picks the "add" header; any other id picks "update". Both are
     * echoed back with the result.
     */
    String strFavId = "0", strFavName = "";

    /**
     * Holds the current-location pick while its address is fetched; doGetAddress fills in the
     * address and returns it.
     */
    PojoLocationPick place;

    /**
     * Key of the prediction array in the autocomplete JSON reply.
     */
    private static final String TAG_RESULT = "predictions";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        activity = this;

        init();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("type")) {
                type = b.getString("type");
                switch (type) {
                    case "source":
                        txtAppHeader.setText(getString(R.string.source_address));
                        break;
                    case "drop":
                        txtAppHeader.setText(getString(R.string.destination_address));
                        break;
                    case "new_drop":
                        txtAppHeader.setText(getString(R.string.change_destination_address));
                        break;
                    case "1":
                    case "2":
                    case "3":
                        // This header is overwritten just below once the id decides between add
                        // and update.
                        txtAppHeader.setText(type);
                        strFavId = b.getString("id");
                        strFavName = b.getString("name");
                        // For favourite types the caller must pass "id"; strFavId is compared
                        // without a null check.
                        if (strFavId.equals("0")) {
                            txtAppHeader.setText(getString(R.string.add_favourite_location));
                        } else {
                            txtAppHeader.setText(getString(R.string.update_favourite_location));
                        }
                        break;
                }
            }
        }

        // Favourites come from the cached user info and cannot be deleted here, since
        // onClickDelete does nothing in this picker.
        listFavLocations = Vars.staUserInfo.getFavorite_location();
        mChooseAdapter = new FavLocationAdapter(ChooseLocationActivity.this, listFavLocations, true, new FavLocationAdapter.OnClickFavLocation() {
            @Override
            public void onClickFavList(int position) {
                // A favourite already carries coordinates, so it is returned at once with no
                // lookup. Its last argument is "1", whereas search and current-location picks pass
                // "0".
                place = new PojoLocationPick(listFavLocations.get(position).getLocation_name(), listFavLocations.get(position).getLocation_address(), listFavLocations.get(position).getLat(), listFavLocations.get(position).getLng(), "1");
                ReturnResult(place);
            }

            @Override
            public void onClickDelete(String strFavId, String strFavName, int size, ImageView imgFavFlag) {

            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ChooseLocationActivity.this);
        recyclerFavLocations.setLayoutManager(mLayoutManager);
        recyclerFavLocations.setItemAnimator(new DefaultItemAnimator());
        recyclerFavLocations.addItemDecoration(new DividerItemDecoration(ChooseLocationActivity.this, LinearLayoutManager.VERTICAL));
        recyclerFavLocations.setAdapter(mChooseAdapter);

        // The section is hidden when there are no favourites; searchPlace applies the same rule
        // again when the search box is short.
        if(listFavLocations.size() > 0){
            linearFavLocations.setVisibility(View.VISIBLE);
        }else{
            linearFavLocations.setVisibility(View.GONE);
        }

        listPlaces = new ArrayList<>();
        mPlaceAdapter = new PlaceListAdapter(ChooseLocationActivity.this, listPlaces, position -> {
            // Autocomplete predictions hold no coordinates, so a tap starts a place-details lookup
            // by place id before anything is returned.
            getLatLngFromPlace(listPlaces.get(position).getPlace_id());
        });

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(ChooseLocationActivity.this);
        recyclerPlaces.setLayoutManager(mLayoutManager2);
        recyclerPlaces.setItemAnimator(new DefaultItemAnimator());
        recyclerPlaces.addItemDecoration(new DividerItemDecoration(ChooseLocationActivity.this, LinearLayoutManager.VERTICAL));
        recyclerPlaces.setAdapter(mPlaceAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String key_search = edtSearch.getText().toString();
                // Every edit searches again, so typing sends one request per keystroke once the
                // text reaches two characters.
                searchPlace(key_search);
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        });

        // Sets the initial empty-search layout: the choose options and favourites are visible and
        // the results list is hidden.
        searchPlace("");
    }

    private void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgClearSearch = findViewById(R.id.imgClearSearch);
        txtAppHeader = findViewById(R.id.txtAppHeader);
        edtSearch = findViewById(R.id.edtSearch);
        cardChooseLocation = findViewById(R.id.cardChooseLocation);
        relativeProgress = findViewById(R.id.relativeProgress);
        linearFavLocations = findViewById(R.id.linearFavLocations);
        linearPlaces = findViewById(R.id.linearPlaces);
        recyclerFavLocations = findViewById(R.id.recyclerFavLocations);
        recyclerPlaces = findViewById(R.id.recyclerPlaces);
        linearChooseMap = findViewById(R.id.linearChooseMap);
        linearChooseCurrentLocation = findViewById(R.id.linearChooseCurrentLocation);

        imgClearSearch.setOnClickListener(this);
        linearChooseMap.setOnClickListener(this);
        linearChooseCurrentLocation.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
        // Starts hidden; searchPlace shows it only while a request is in flight.
        relativeProgress.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void searchPlace(String key) {
        relativeProgress.setVisibility(View.GONE);
        imgClearSearch.setVisibility(View.GONE);
        // Input under two trimmed characters sends no request and restores the default layout,
        // e.g. " a " trims to "a" (length 1). The old results stay in listPlaces but are hidden.
        if (key.trim().length() < 2) {
            cardChooseLocation.setVisibility(View.VISIBLE);
            linearPlaces.setVisibility(View.GONE);
            if(listFavLocations.size() > 0){
                linearFavLocations.setVisibility(View.VISIBLE);
            }else{
                linearFavLocations.setVisibility(View.GONE);
            }
        } else {
            relativeProgress.setVisibility(View.VISIBLE);
            // The clear icon stays hidden during the request and is shown again by ReloadList or
            // by the error handler.
            imgClearSearch.setVisibility(View.GONE);
            updateList(key);
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.imgClearSearch:
                edtSearch.setText("");
                break;
            case R.id.linearChooseCurrentLocation:
                LatLng cur = support.formatLatLngFromString(support.getPref(this, "Pref_Current_Latitude") + "," + support.getPref(this, "Pref_Current_Longitude"));
                // Built with a placeholder address that doGetAddress replaces before the pick is
                // returned. The coordinates are the stored preference strings.
                place = new PojoLocationPick("Current Location", "Fetching Address", support.getPref(this, "Pref_Current_Latitude"), support.getPref(this, "Pref_Current_Longitude"), "0");
                doGetAddress(cur);
                break;
            case R.id.linearChooseMap:
                i = new Intent(ChooseLocationActivity.this, ChooseLocationMapActivity.class);
                i.putExtra("type", type);
                i.putExtra("id", strFavId);
                i.putExtra("name", strFavName);
                // Request code 1110 is matched in onActivityResult to forward the map pick.
                startActivityForResult(i, 1110);
                break;
        }
    }

    public void updateList(String inputValue) {
        String parameters = "";
        try {
            // The query is URL-encoded, e.g. "Main St" becomes "Main+St".
            parameters = "input=" + URLEncoder.encode(inputValue, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The stored current coordinates are passed as the location bias, joined as "lat,lng".
        String current_locaion = support.getPref(activity, "Pref_Current_Latitude") + "," + support.getPref(activity, "Pref_Current_Longitude");
        // The query is fixed to English results and to one country component, with the app's API
        // key added.
        parameters = parameters + "&location=" + current_locaion + "&language=en&components=country:za&key=" + App_Setting.api_key;
        url = BaseSupport.hostUrl("https://maps.googleapis.com/maps/api/place/autocomplete/json?") + parameters;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    // A reply for a text no longer in the field is dropped.
                    if (!inputValue.equals(edtSearch.getText().toString())) return;
                    try {
                        // Cleared only after the stale check, so an outdated reply never wipes the
                        // list shown for the current text.
                        listPlaces.clear();
                        JSONArray predictions = response.getJSONArray(TAG_RESULT);
                        for (int i = 0; i < predictions.length(); i++) {
                            Res_Places resPlaces = new Res_Places();
                            JSONObject info = predictions.getJSONObject(i);

                            String strPlaceId = info.getString("place_id");
                            String strFullName = info.getString("description");
                            String strPrimary = "", strSecondary = "";

                            // structured_formatting and its fields are optional in each
                            // prediction; missing parts leave the primary or secondary name empty.
                            if (info.has("structured_formatting")) {
                                JSONObject formatting = info.getJSONObject("structured_formatting");
                                if (formatting.has("main_text")) {
                                    strPrimary = formatting.getString("main_text");
                                }
                                if (formatting.has("secondary_text")) {
                                    strSecondary = formatting.getString("secondary_text");
                                }
                            }

                            resPlaces.setFull_name(strFullName);
                            resPlaces.setPlace_id(strPlaceId);
                            resPlaces.setPrimary_name(strPrimary);
                            resPlaces.setSecondary_name(strSecondary);
                            // Left empty because coordinates are fetched only when a row is
                            // tapped.
                            resPlaces.setLatlng("");
                            listPlaces.add(resPlaces);
                        }

                        ReloadList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error midway still reloads, so the rows parsed before the
                        // failing prediction are shown.
                        ReloadList();
                    }
                },
                error -> {
                    error.printStackTrace();
                    // A failed request for outdated text leaves the UI alone, since a newer
                    // request owns the progress state.
                    if (inputValue.equals(edtSearch.getText().toString())) {
                        relativeProgress.setVisibility(View.GONE);
                        imgClearSearch.setVisibility(View.VISIBLE);
                    }
                });

        // Queued through the application's shared Volley queue under the "jreq" tag; responses
        // arrive on the main thread, so the views can be changed directly.
        MyApplication.getInstance().addToReqQueue(jsonObjectRequest, "jreq");
    }

    public void ReloadList() {
        // Results replace the choose options and the favourites until searchPlace sees short input
        // again.
        cardChooseLocation.setVisibility(View.GONE);
        linearFavLocations.setVisibility(View.GONE);
        linearPlaces.setVisibility(View.VISIBLE);
        mPlaceAdapter.reloadAdapter(listPlaces);

        String key_search = edtSearch.getText().toString();
        relativeProgress.setVisibility(View.GONE);
        // The clear icon follows the same two-character rule as searchPlace, measured on the
        // field's current text.
        if (key_search.trim().length() < 2) {
            imgClearSearch.setVisibility(View.GONE);
        } else {
            imgClearSearch.setVisibility(View.VISIBLE);
        }
    }

    public void getLatLngFromPlace(String place_id) {
        doGetLatLngAddress(place_id);
    }

    public void ReturnResult(PojoLocationPick place) {
        // The pick is stored as a Serializable extra under "places", matching how onActivityResult
        // reads the map picker's reply.
        Intent output = new Intent();
        output.putExtra("places", place);
        output.putExtra("type", type);
        output.putExtra("id", strFavId);
        output.putExtra("name", strFavName);
        setResult(RESULT_OK, output);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1110:
                // A cancelled or failed map pick leaves this screen open; a successful one is
                // forwarded and this screen finishes too.
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        if (b.containsKey("places")) {
                            ReturnResult((PojoLocationPick) b.getSerializable("places"));
                        }
                    }
                }
                break;
        }
    }

    private void doGetAddress(LatLng latLng) {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_map_development.getGeocode(latLng.latitude + "," + latLng.longitude, App_Setting.api_key),
                false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // The Retrofit response is a generic object, so it is serialized to JSON with Gson
                // and re-parsed with org.json to navigate it.
                String json = new Gson().toJson(response);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONArray jsonArray = (JSONArray) object.get("results");
                    // Only the first geocode result is used. An empty or missing array throws, and
                    // the pick is then returned with a fallback address rather than failing.
                    JSONObject resultObj = jsonArray.getJSONObject(0);
                    String strAddress = resultObj.getString("formatted_address");
                    place.setStrAddress(strAddress);
                } catch (Exception e) {
                    place.setStrAddress(getString(R.string.could_not_get_this_address));
                }
                CoreBaseActivity.hideProgress(ChooseLocationActivity.this);
                // The current-location pick is returned whether or not the address lookup
                // succeeded.
                ReturnResult(place);
            }

            @Override
            public void onFailure(String strResponse) {

            }
        });
    }

    private void doGetLatLngAddress(String strPlaceId) {
        API_Calls.getRetro_Call(activity,
                API_Calls.service_map_development.getLatLngAddress(strPlaceId, App_Setting.api_key),
                true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                String json = new Gson().toJson(response);
                try {
                    JSONObject object = new JSONObject(json);
                    JSONObject result = object.getJSONObject("result");
                    JSONObject geometry = result.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    String full_address = result.getString("formatted_address");
                    String lat = location.getString("lat");
                    String lng = location.getString("lng");
                    // Search picks have an empty name and take their address and coordinates from
                    // the place-details reply. If parsing fails the user stays on this screen and
                    // sees a toast.
                    PojoLocationPick pick = new PojoLocationPick("", full_address, lat, lng, "0");
                    ReturnResult(pick);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Could not find location", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String strResponse) {

            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }
}
