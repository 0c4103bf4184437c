package com.solrenia.passenger.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.MyApplication;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.CurrentRideListAdapter;
import com.solrenia.passenger.pojo.PojoLiveLocation;
import com.solrenia.passenger.pojo.PojoLocationPick;
import com.solrenia.passenger.pojo.Pojo_Current_Ride_List;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookRideFragment extends MapBaseFragment implements OnMapReadyCallback, View.OnClickListener {

  LinearLayout linearLayoutSearchingService, linearLayoutNoService, linearLayoutAvailVehicleType;
  TextView txtNoService, txtPickupLocation;
  RecyclerView recyclerCurrentRide;

  public int selectedRidePosition = 0;
  ArrayList<Pojo_Current_Ride_List> listCurrentRides = new ArrayList<>();
  CurrentRideListAdapter mCurrentRides;

  PojoLocationPick pojoSource;

  /********************
   * Ride Tracking
   ********************/

  private void StartRunningListener(String driver_id) {
    // An empty driver id attaches nothing. The listener is kept in valueEventListener so
    // stopRunningListener can detach it from the same RoomPath.
    if (!driver_id.equals("")) {
      RoomPath = "Taxi/Live/drivers/" + driver_id;
      valueEventListener = MyApplication.getFirebaseRef().child(RoomPath).addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snap) {
          try {
            if (rideDetails != null) {
              // While a new ride is being created, driver positions are ignored; choosing a ride
              // from the list clears this flag so updates are drawn again.
              if (Vars.createNewRide.equals("New")) {
                //NOT DRAWABLE
              } else {
                PojoLiveLocation liveLocation = snap.getValue(PojoLiveLocation.class);
                if (liveLocation != null) {
                  double prevLat = rideDriverLatLng.latitude;
                  double prevLng = rideDriverLatLng.longitude;

                  double currentLat = support.convertToDouble(liveLocation.latitude);
                  double currentLng = support.convertToDouble(liveLocation.longitude);

                  // A zero coordinate on either side means there is no usable previous or current
                  // fix, so the new position is taken and drawn without the distance check.
                  if (prevLat == 0 || prevLng == 0 || currentLat == 0 || currentLng == 0) {
                    rideDriverLatLng = support.formatLatLngFromString(liveLocation.latitude + "," + liveLocation.longitude);
                    if (mGoogleMap != null) {
                      updateRide(rideDetails);
                    }
                  } else {
                    float diffrDistance = support.calculateDirectDistance(prevLat, prevLng, currentLat, currentLng);
                    // Redraw only when nothing is drawn yet or the driver moved far enough
                    if (polySource == null || diffrDistance > Vars.updateFirebaseDistance) {
                      rideDriverLatLng = support.formatLatLngFromString(liveLocation.latitude + "," + liveLocation.longitude);
                      if (mGoogleMap != null) {
                        updateRide(rideDetails);
                      }
                    }
                  }
                }
              }
            } else {
              // Once there are no ride details, the listener removes itself, so later driver
              // updates are not processed.
              stopRunningListener();
            }
          } catch (Exception e) {
          }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
          BaseSupport.Logger("Data snapshot error", "" + databaseError);
        }
      });
    }
  }

  private void stopRunningListener() {
    // Nothing is removed while RoomPath is empty, meaning no listener was ever attached.
    if (!RoomPath.isEmpty()) {
      MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(valueEventListener);
    }
  }

  public void showCurrentRideList() {
    if (pickRideDialog == null) {
      pickRideDialog = new Dialog(activity);
      pickRideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      pickRideDialog.setCancelable(true);
      pickRideDialog.setContentView(R.layout.pop_current_ride_list);
      pickRideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      recyclerCurrentRide = pickRideDialog.findViewById(R.id.recyclerCurrentRide);
      mCurrentRides = new CurrentRideListAdapter(activity, listCurrentRides, (ride_position) -> {
        pickRideDialog.dismiss();
        // Clearing the previous status and the new-ride flag makes the status fetch treat the
        // picked ride as a change, and lets live driver positions be drawn again.
        strPrevRideStatus = "";
        selectedRidePosition = ride_position;
        Vars.createNewRide = "";
        getRetro_AccessCurrentStatus(support.buildAccessToken(activity),  true, true);
      });

      LinearLayoutManager LayoutManagerCurrentRide = new LinearLayoutManager(activity);
      recyclerCurrentRide.setLayoutManager(LayoutManagerCurrentRide);
      recyclerCurrentRide.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
      recyclerCurrentRide.setItemAnimator(new DefaultItemAnimator());
      recyclerCurrentRide.setAdapter(mCurrentRides);
      pickRideDialog.show();
    } else if (pickRideDialog.isShowing()) {
      pickRideDialog.dismiss();
      showCurrentRideList();
    } else {
      pickRideDialog = null;
      showCurrentRideList();
    }
  }

  public void getAddressFromLocation(final LatLng centerLatLng, final String type) {
    // The fields are cleared before the thread starts, so the first-found checks below only keep
    // values from this lookup.
    source_city_priority_1 = "";
    source_city_priority_2 = "";
    source_city_priority_3 = "";

    // The Geocoder lookup blocks, so it runs off the UI thread. Every view change is posted back
    // with runOnUiThread.
    Thread thread = new Thread() {
      @Override
      public void run() {
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        String addressLine = null;
        try {
          try {
            // 1 is the maximum number of results to return
            List<Address> addresses = geocoder.getFromLocation(centerLatLng.latitude, centerLatLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
              addressLine = addresses.get(0).getAddressLine(0);
              String addressCity = addresses.get(0).getLocality();
              String addressCountry = addresses.get(0).getSubAdminArea();
              String addressState = addresses.get(0).getAdminArea();

              // Here priority 1 is the locality, 2 the sub-admin area and 3 the admin area. This
              // order differs from the API path in doGetAddress.
              if (addressCity != null && source_city_priority_1.equals("")) {
                source_city_priority_1 = addressCity;
              }
              if (addressCountry != null && source_city_priority_2.equals("")) {
                source_city_priority_2 = addressCountry;
              }
              if (addressState != null && source_city_priority_3.equals("")) {
                source_city_priority_3 = addressState;
              }
              // Fall back to the admin area when the city fields are empty
              if (source_city_priority_1.equals("")) {
                source_city_priority_1 = source_city_priority_3;
              }
              if (source_city_priority_2.equals("")) {
                source_city_priority_2 = source_city_priority_3;
              }
              if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
                source_city_priority_1 = source_city_priority_3;
              }
            }
          } catch (IOException e) {
            // After an IOException addressLine stays null, so the API fallback below also runs
            // after this "not available" state is shown.
            activity.runOnUiThread(() -> {
              if (type.equals("category")) {
                linearLayoutSearchingService.setVisibility(View.VISIBLE);
                linearLayoutNoService.setVisibility(View.GONE);
                linearLayoutAvailVehicleType.setVisibility(View.GONE);
                txtNoService.setText(R.string.service_not_available);
              }
            });
          }
        } catch (Throwable e) {
          // Other failures, such as invalid coordinates, still schedule the API lookup before the
          // error is rethrown.
          activity.runOnUiThread(() -> doGetAddress(centerLatLng, type));
          throw e;
        }
        if (addressLine == null) {
          // No usable geocoder result: ask the geocoding API instead
          activity.runOnUiThread(() -> doGetAddress(centerLatLng, type));
          return;
        }
        final String finalAddressLine = addressLine;
        activity.runOnUiThread(() -> {
          // A result starting with "Unnamed Road" is treated as unusable, and the geocoding API is
          // asked instead.
          if (finalAddressLine.startsWith("Unnamed Road")) {
            doGetAddress(centerLatLng, type);
          } else {
            if (type.equals("source")) {
              pojoSource.setStrAddress(finalAddressLine);
              txtPickupLocation.setText(pojoSource.getStrAddress());
            }
            // When neither city field was found, "All City" is used for the vehicle type lookup.
            if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
              source_city_priority_1 = "All City";
            }
            calVehicleTypeAPI();
          }
        });
      }
    };
    thread.start();
  }

  private void doGetAddress(LatLng centerLatLng, final String type) {
    API_Calls.getRetro_Call(activity,
        API_Calls.service_map_development.getGeocode(centerLatLng.latitude + "," + centerLatLng.longitude,
            App_Setting.api_key),
        false, new API_Calls.OnApiResult() {
      @Override
      public void onSuccess(Object obj) {
        // The Retrofit result is turned back into JSON text so it can be read with org.json.
        String response = new Gson().toJson(obj);
        try {
          source_city_priority_1 = "";
          source_city_priority_2 = "";
          source_city_priority_3 = "";

          JSONObject json = new JSONObject(response);
          // A missing "results" key throws into the catch below, so calVehicleTypeAPI is not
          // called.
          JSONArray jArray = (JSONArray) json.get("results");
          if (type.equals("source")) {
            try {
              // Only the first result gives the pickup address. An empty results array or a
              // missing key gives "Undefined Address".
              String formattedAddress = jArray.getJSONObject(0).getString("formatted_address");
              pojoSource.setStrAddress(formattedAddress);
            } catch (Exception e) {
              pojoSource.setStrAddress("Undefined Address");
            }
            txtPickupLocation.setText(pojoSource.getStrAddress());
          }
          for (int k = 0; k < jArray.length(); k++) {
            JSONArray address_components = jArray.getJSONObject(k).getJSONArray("address_components");
            for (int l = 0; l < address_components.length(); l++) {
              String long_name = address_components.getJSONObject(l).getString("long_name");

              JSONArray address_types = address_components.getJSONObject(l).getJSONArray("types");
              for (int m = 0; m < address_types.length(); m++) {
                Object address_type = address_types.get(m);

                // Here priority 1 is admin level 2, 2 the locality and 3 admin level 1. Each field
                // keeps its first match across all results.
                if (address_type.equals("administrative_area_level_2") && source_city_priority_1.equals("")) {
                  source_city_priority_1 = long_name;
                }
                if (address_type.equals("locality") && source_city_priority_2.equals("")) {
                  source_city_priority_2 = long_name;
                }
                if (address_type.equals("administrative_area_level_1") && source_city_priority_3.equals("")) {
                  source_city_priority_3 = long_name;
                }
                // Fall back to the admin area when the city fields are empty
                if (source_city_priority_1.equals("")) {
                  source_city_priority_1 = source_city_priority_3;
                }
                if (source_city_priority_2.equals("")) {
                  source_city_priority_2 = source_city_priority_3;
                }
              }
            }
            if (source_city_priority_1.equals("") && source_city_priority_2.equals("")) {
              source_city_priority_1 = source_city_priority_3;
            }
          }
          calVehicleTypeAPI();
        } catch (Exception e) {
          if (type.equals("category")) {
            linearLayoutSearchingService.setVisibility(View.VISIBLE);
            linearLayoutNoService.setVisibility(View.GONE);
            linearLayoutAvailVehicleType.setVisibility(View.GONE);
            txtNoService.setText(R.string.service_not_available);
          }
        }
      }

      @Override
      public void onFailure(String msg) {
      }
    });
  }

  @Override
  public void onPermissionsDenied(int requestCode) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The Firebase listener is detached so no more driver updates reach the destroyed fragment.
    stopRunningListener();
  }

}
