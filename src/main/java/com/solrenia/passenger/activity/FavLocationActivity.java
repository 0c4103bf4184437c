/*
 * Manages the rider's saved places through a round trip to the place chooser and three server
 * calls. Entering a new name or tapping a row opens ChooseLocationActivity with request 1109, and
 * its result feeds an add request (id "0") or an update request. The delete menu sends a remove
 * request. Each successful call fetches the profile again through BaseActivity, whose
 * profileSuccess callback runs updateData. updateData is the only place that redraws the list and
 * the empty-state text from Vars.staUserInfo, and onResume runs it as well.
 */
package com.solrenia.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.FavLocationAdapter;
import com.solrenia.passenger.api_response.Res_Fav_Locations;
import com.solrenia.passenger.api_response.Result_Common;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import java.util.ArrayList;

/**
 * "Other saved places" of the settings screen: lists the user's favourite places. A named place
 * is added by picking it in ChooseLocationActivity, a tapped place is moved the same way, and the
 * delete icon removes it. After each change the profile is fetched again and the list redrawn, as
 * SettingsFragment does for home and work.
 */
public class FavLocationActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    RecyclerView recyclerFavLocations;
    TextView txtNoPlaces;
    EditText edtPlaceName;
    RelativeLayout relativeAddPlace;
    FavLocationAdapter mAdapter;
    /**
     * updateData replaces this list instead of refilling it, using the profile's own list. The
     * row-click callback reads this field at click time, so positions match the list last handed
     * to the adapter.
     */
    ArrayList<Res_Fav_Locations> listFavLocations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_location);
        activity = this;
        init();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        recyclerFavLocations = findViewById(R.id.recyclerFavLocations);
        txtNoPlaces = findViewById(R.id.txtNoPlaces);
        edtPlaceName = findViewById(R.id.edtPlaceName);
        relativeAddPlace = findViewById(R.id.relativeAddPlace);

        imgAppBack.setOnClickListener(this);
        relativeAddPlace.setOnClickListener(this);

        // false: the adapter shows the delete icon (ChooseLocationActivity passes true to hide it)
        mAdapter = new FavLocationAdapter(activity, listFavLocations, false, new FavLocationAdapter.OnClickFavLocation() {
            @Override
            public void onClickFavList(int position) {
                // A tapped place reopens the chooser with its own type, id and name, so the result
                // updates that place rather than adding a new one.
                Res_Fav_Locations place = listFavLocations.get(position);
                chooseLocation(place.getType(), place.getId(), place.getLocation_name());
            }

            @Override
            public void onClickDelete(String location_id, String profile, int position, ImageView imageView) {
                // The delete icon opens a one-item menu anchored to it; only the delete item sends
                // the remove request.
                PopupMenu popupMenu = new PopupMenu(activity, imageView);
                popupMenu.inflate(R.menu.fav_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.item_delete) {
                        getRetro_RemoveLocation(support.buildAccessToken(activity), location_id);
                    }
                    return false;
                });
                popupMenu.show();
            }
        });
        recyclerFavLocations.setLayoutManager(new LinearLayoutManager(activity));
        recyclerFavLocations.setItemAnimator(new DefaultItemAnimator());
        recyclerFavLocations.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the chooser closes, so the list shows the stored profile each time
        // the screen returns.
        updateData();
    }

    private void updateData() {
        support.accessUserInfo(activity);
        // The list is read from the stored profile after support.accessUserInfo; the screen keeps
        // no list of its own between calls.
        listFavLocations = Vars.staUserInfo.getFavorite_location();
        mAdapter.reloadAdapter(listFavLocations);
        // With no places, the empty-state text takes the place of the list.
        txtNoPlaces.setVisibility(listFavLocations.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.relativeAddPlace:
                String name = edtPlaceName.getText().toString().trim();
                // A blank or spaces-only name is refused with an error on the field, and nothing
                // is sent.
                if (name.equals("")) {
                    edtPlaceName.setError(getString(R.string.please_enter_the_name));
                } else {
                    // Type "3" marks a place that is neither home nor work, and id "0" makes the
                    // result an add; for example, "Gym" gives chooseLocation("3", "0", "Gym").
                    chooseLocation("3", "0", name);
                }
                break;
        }
    }

    /**
     * Opens the place chooser; it hands type, id and name back with the picked "places". Id "0"
     * adds a place, any other id updates that place.
     */
    private void chooseLocation(String type, String id, String name) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        // The request code 1109 ties this call to onActivityResult, which ignores any other code.
        startActivityForResult(intent, 1109);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or a result without extras, changes nothing.
        if (requestCode == 1109 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle extra = data.getExtras();
            if (extra.containsKey("places")) {
                PojoLocationPick mPojoLocation = (PojoLocationPick) extra.getSerializable("places");
                String type = extra.getString("type");
                // Home and work keep their fixed names, as SettingsFragment saves them.
                String name = type.equals("1") ? "Home" : type.equals("2") ? "Work" : extra.getString("name");
                // A result with type "3", id "0" and name "Gym" sends an add named "Gym"; a result
                // with type "1" and id "12" updates place 12 with the name "Home".
                getRetro_AddUpdateFavLocation(support.buildAccessToken(activity), extra.getString("id"), type, name,
                        mPojoLocation.getStrLat(), mPojoLocation.getStrLng(), mPojoLocation.getStrAddress());
            }
        }
    }

    private void getRetro_AddUpdateFavLocation(String accessToken, String id, String type, String typeName, String strLat,
                                               String strLng, String strAddress) {
        API_Calls.OnApiResult onResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // A response that cannot be built into Result_Common is ignored: no alert and no
                // refresh.
                Result_Common mPojo = support.onPojoBuilder(response, Result_Common.class);
                if (mPojo != null) {
                    if (mPojo.getStatus().equals("true")) {
                        // The name field is cleared only after an add succeeds, so a refused or
                        // failed add keeps the typed name.
                        if (id.equals("0")) {
                            edtPlaceName.setText("");
                        }
                        // The list is not changed here; it is redrawn when the refetched profile
                        // arrives in profileSuccess.
                        getRetroAccessUserInfo(accessToken);
                    } else {
                        support.showAlertWithOutTitle(activity, mPojo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (id.equals("0")) { // an add is not re-sent: the server may have saved it already
                    hideProgress(activity);
                    support.showAlertWithOutTitle(activity, getString(R.string.error_message));
                } else {
                    // A failed update is sent again with the same values.
                    getRetro_AddUpdateFavLocation(accessToken, id, type, typeName, strLat, strLng, strAddress);
                }
            }
        };
        // Id "0" selects the add endpoint; any other id updates that place.
        if (id.equals("0")) {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getAddFavLocation(support.buildDBString(activity),
                    accessToken, type, typeName, strLat, strLng, strAddress), true, onResult);
        } else {
            API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateFavLocation(support.buildDBString(activity),
                    accessToken, id, type, typeName, strLat, strLng, strAddress), true, onResult);
        }
    }

    private void getRetro_RemoveLocation(String accessToken, String strId) {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getRemoveFavLocation(support.buildDBString(activity),
                accessToken, strId), true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common mPojo = support.onPojoBuilder(response, Result_Common.class);
                if (mPojo != null) {
                    if (mPojo.getStatus().equals("true")) {
                        // As with an add, the list is redrawn only once the refetched profile
                        // arrives.
                        getRetroAccessUserInfo(accessToken);
                    } else {
                        support.showAlertWithOutTitle(activity, mPojo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed remove is sent again with the same id.
                getRetro_RemoveLocation(accessToken, strId);
            }
        });
    }

    /** The profile fetched again after a change (BaseActivity.getRetroAccessUserInfo): the list is redrawn from it. */
    @Override
    public void profileSuccess() {
        updateData();
    }
}
