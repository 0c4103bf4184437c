/*
 * Provides shared map and ride-tracking behaviour for passenger screens. It draws pickup, drop and
 * driver markers on a GoogleMap, animates nearby cab markers, requests directions between two
 * points to draw a route, and runs second-by-second arrival and waiting timers. formatRideDataAll
 * unpacks ride JSON into the ride model fields, and the marker, notification and timer methods
 * then read those fields. Route requests go through setUpPolyLine, which picks a request method by
 * purpose code; the response is decoded with parse and decodePoly and applied on the main thread.
 * Nearby cabs are matched by the driver id kept in each marker's snippet, and cab icons are cached
 * per vehicle type index.
 */
package com.solrenia.passenger.fragment;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.ride_info.Res_Ride_Card_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Driver_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Fare_Breakup;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Offer;
import com.solrenia.core.api_response.ride_info.Res_Ride_Payment_Details;
import com.solrenia.core.api_response.ride_info.Res_Ride_Rental;
import com.solrenia.core.api_response.ride_info.Res_Ride_Trip_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_User_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Type_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Waiting;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;
import com.solrenia.passenger.BaseFragment;
import com.solrenia.passenger.Index;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_NearBy_Cabs;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.passenger.database.DBAdapter;
import com.solrenia.passenger.pojo.Pojo_Custom_Notifications;
import com.solrenia.passenger.pojo.Pojo_Marker_Data;
import com.solrenia.passenger.services.MessageService;
import com.solrenia.passenger.services.NotificationActionReceiver;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.Vars;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map methods here expect mGoogleMap and activity to be assigned before they run; none of them
 * tests mGoogleMap for null.
 */
public class MapBaseFragment extends BaseFragment {

    static int apiCallDelay = 3000;

    /**
     * Marker for the assigned ride driver, replaced on each showDriverMarker call rather than
     * moved.
     */
    public Marker driverMarker;
    public Marker destinationMarker;
    private Marker sourceMarker;
    public DBAdapter db;    // Data base

    /**
     * Markers of nearby online cabs. Each marker's snippet holds its driver id, which AddMarkers
     * and hideMarkers use to match markers to entries of the latest nearby list.
     */
    ArrayList<Marker> listMakerDrivers;
    private Marker makerDrivers;
    public Runnable runnableRideArrivedTimer;
    public Runnable runnableRideWaitingTimer;

    /**
     * All three timer handlers post to the main looper, so their runnables can touch views
     * directly.
     */
    public Handler handlerRideArrivedTimer = new Handler(Looper.getMainLooper());
    public Handler handlerRideWaitingTimer = new Handler(Looper.getMainLooper());
    public Runnable runnableRideDestinationChanged;
    public Handler handlerRideDestinationChanged = new Handler(Looper.getMainLooper());

    /**
     * Arrival and waiting counters in milliseconds; each timer tick adds 1000 and formats the
     * value as hours, minutes and seconds.
     */
    public long arrivedTime = 0;
    public long waitingTime = 0;
    /**
     * True from the first arrival-timer tick until stopArrivedCountDown runs.
     */
    public boolean arrivedTimeFlag = false;

    public ValueEventListener valueEventListener;
    public SharedPreferences.OnSharedPreferenceChangeListener rideListener;
    public SharedPreferences sharedpreferences;

    public String search_latitude = "";
    public String search_longitude = "";
    public String pickup_latitude = "";
    public String pickup_longitude = "";

    public boolean isRunPolyDriverToSource = false;    // Flag to determine new call for Polyline Ride Driver - Source and to prevent multiple Calling
    public boolean isRunPolyDriverToDestination = false;    // Flag to determine new call for Polyline Ride Driver - Destination and to prevent multiple Calling


    /**
     * Icon for cab markers. It serves both the selected vehicle type in ShowOnlineDrivers and the
     * ride driver marker; null means no icon yet, which makes the marker methods skip drawing and
     * start a download.
     */
    public Bitmap bitmapCabMarker = null;
    public Polyline blackPolyLine = null;
    /**
     * Origin of the last driver route request. It is shared by purposes "2" and "3", so a draw for
     * either one resets the distance check for both.
     */
    public LatLng polySource = null;

    /**
     * rideDriverLatLng is set only while it is still null, so later ride payloads leave it
     * unchanged; the source and destination points come from the estimated address.
     */
    LatLng rideDriverLatLng = null;
    LatLng rideSourceLatLng = null;
    LatLng rideDestinationLatLng = null;
    String rideEstimatedRoot = null;
    String rideActualRoot = null;

    CameraUpdate cameraUpdate;
    GoogleMap mGoogleMap;
    /**
     * Zoom level used when centering on a single point.
     */
    float defaultZoom = 14;
    /**
     * Collects the points that focusCenterToMap fits into view; prepareLocationsMakers replaces it
     * on each call so that old points are dropped.
     */
    LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();

    /**
     * Index into listVehicleType and bitmapCabMarkerList for the vehicle type being shown.
     */
    int vehicleTypePosition = 0;
    ArrayList<Res_Ride_VehicleType> listVehicleType = new ArrayList<>();
    /**
     * Parallel to listVehicleType: slot i holds the downloaded icon for type i, or null until it
     * arrives.
     */
    ArrayList<Bitmap> bitmapCabMarkerList = new ArrayList<>();

    //Variables
    LatLng prevSourceLatLng = null;
    LatLng sourceLatLng = null;
    LatLng destinationLatLng = null;
    /**
     * Results of a purpose "1" or "4" route request: distance in kilometres with one decimal,
     * whole minutes, and the encoded overview polyline.
     */
    String strSDDistance = "0";
    String strSDDuration = "0";
    String strSDPolyline = "";


    /**
     * Starts as "NEW" and is overwritten with the booking status each time ride data is parsed.
     */
    String strRideStatus = "NEW";
    String strPrevRideStatus = "";
    String strPrevRideId = "";
    boolean messageLoad = false;
    String rideLoad = "0";
    boolean GPSClick = true;
    String RoomPath = "";
    JSONObject rideDetails = null;
    String strSelectedCardId = "0";

    //---Polyline variables---//
    private Polyline redPolyLine = null;
    private List<LatLng> listLatLng = new ArrayList<>();
    /**
     * Starts at -1, which differs from every valid index, so the first ShowOnlineDrivers call
     * always loads an icon and clears old drivers.
     */
    private int prevVehicleTypePosition = -1;

    /**
     * Animates rather than jumps, centring latLng at defaultZoom.
     */
    void moveCameraToLatLong(LatLng latLng) {
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, defaultZoom);
        mGoogleMap.animateCamera(cameraUpdate);
    }

    /**
     * Fits every point in boundBuilder into a box the screen width less 200 wide and half the
     * screen height tall for theme "1", or a quarter otherwise, with 5 pixels of padding.
     */
    void focusCenterToMap()
    {
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included; the
        // catch below absorbs that, so the camera simply does not move.
        try{
            if(support.getTheme(activity).equals("1"))
            {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), ((support.getScreenWidth(activity))-200), (support.getScreenHeight(activity)) / 2, 5);
                mGoogleMap.animateCamera(cu);
            }else{
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), ((support.getScreenWidth(activity))-200), (support.getScreenHeight(activity)) / 4, 5);
                mGoogleMap.animateCamera(cu);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //---Polyline methods-------//

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        // Returns one list of {"lat","lng"} string maps per route, in the order the points appear
        // across all legs and steps. A malformed response ends the walk, and whatever was gathered
        // so far is returned.
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        JSONArray jRoutes = null;
        JSONArray jLegs = null;
        JSONArray jSteps = null;

        try {

            jRoutes = jObject.getJSONArray("routes");

            /* Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {
                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                List path = new ArrayList<HashMap<String, String>>();

                /* Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {
                    jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

                    /* Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        // Each step carries its own encoded polyline under polyline.points; the
                        // steps' points together give the full-detail path, unlike the coarser
                        // overview polyline.
                        String polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePoly(polyline);

                        /* Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat", Double.toString(list.get(l).latitude));
                            hm.put("lng", Double.toString(list.get(l).longitude));
                            path.add(hm);
                        }
                    }
                    routes.add(path);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return routes;
    }

    /**
     * Method to decode polyline points
     */
    private List<LatLng> decodePoly(String encoded) {

        // Decodes an encoded polyline: each value is a run of characters, each char minus 63
        // giving 5 data bits plus a continue bit 0x20. The low bit of the assembled value marks a
        // negative number, and values are deltas from the previous point in 1e-5 degrees. Example:
        // "AB" has 'A' = 2, which gives +1, and 'B' = 3, which gives ~1 = -2, so the point is
        // (0.00001, -0.00002).
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        // Every point uses two values, latitude then longitude, so a well-formed string always
        // ends on a longitude.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zigzag sign decoding: an even value halves to a positive delta, and an odd value
            // gives the bitwise NOT of its half, e.g. 3 becomes -2.
            int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dLat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dLng;

            // lat and lng are running sums, so each point is the sum of all deltas so far, scaled
            // down by 1e5.
            LatLng p = new LatLng((((double) lat / 1E5)), (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

    /**
     * Nulls each field after removal so the show methods and null checks treat the marker as
     * absent.
     */
    void removeAllMarkers()
    {
        if(sourceMarker != null)
        {
            sourceMarker.remove();
            sourceMarker = null;
        }

        if(destinationMarker != null)
        {
            destinationMarker.remove();
            destinationMarker = null;
        }

        if(driverMarker != null)
        {
            driverMarker.remove();
            driverMarker = null;
        }
    }

    /**
     * Leaves blackPolyLine and redPolyLine pointing at removed lines; removing a Polyline twice is
     * harmless, so repeated calls do no harm.
     */
    void removeSourceDestinationPolyline() {
        if (blackPolyLine != null) {
            blackPolyLine.remove();
        }
        if (redPolyLine != null) {
            redPolyLine.remove();
        }
        listLatLng.clear();
    }

    /**
     * Replaces any drawn route with a new black, 7-pixel, round-capped line. lineOptions is
     * recreated for each route, so the points of the last route in result are the ones drawn.
     */
    private void drawRoutePolyline(List<List<HashMap<String, String>>> result) {
        ArrayList<LatLng> points;

        PolylineOptions lineOptions = new PolylineOptions();

        // Old lines go first so that only one route is on the map at a time.
        removeSourceDestinationPolyline();

        // Traversing through all the routes
        for (int i = 0; i < result.size(); i++) {
            points = new ArrayList<LatLng>();
            lineOptions = new PolylineOptions();

            // Fetching i-th route
            List<HashMap<String, String>> path = result.get(i);

            // Fetching all the points in i-th route
            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);

                // Points travel as strings from parse and are turned back into doubles here.
                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);

                points.add(position);
            }

            // Adding all the points in the route to LineOptions
            lineOptions.addAll(points);
        }
        lineOptions.width(7);
        lineOptions.color(Color.BLACK);
        lineOptions.startCap(new RoundCap());
        lineOptions.endCap(new RoundCap());
        lineOptions.jointType(JointType.ROUND);

        // Drawing polyline in the Google Map
        blackPolyLine = mGoogleMap.addPolyline(lineOptions);
    }

    /**
     * Clears the previous pickup marker even when latLng is invalid, so an invalid point leaves no
     * pickup marker at all.
     */
    void showSourceMarker(LatLng latLng)
    {
        if(sourceMarker != null)
        {
            sourceMarker.remove();
            sourceMarker = null;
        }

        // The decoded source bitmap is kept in Vars and decoded once, then reused by every later
        // call, including prepareLocationsMakers.
        if(Vars.bitmapSourceMarker == null)
            Vars.bitmapSourceMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker_source);

        if(support.isValidLocation(latLng))
        {
            MarkerOptions newMarkerAtCurrentLocation = new MarkerOptions()
                    .snippet("")
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(support.resizeSourceMarker(activity, Vars.bitmapSourceMarker)))
                    .title("Source");
            sourceMarker = mGoogleMap.addMarker(newMarkerAtCurrentLocation);
        }
    }

    /**
     * Same pattern as showSourceMarker, for the drop point and its cached bitmap.
     */
    void showDestinationMarker(LatLng latLng)
    {
        if(destinationMarker != null)
        {
            destinationMarker.remove();
            destinationMarker = null;
        }

        if(Vars.bitmapDestinationMarker == null)
            Vars.bitmapDestinationMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker_destination);

        if(support.isValidLocation(latLng))
        {
            MarkerOptions newMarkerAtCurrentLocation = new MarkerOptions()
                    .snippet("")
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(support.resizeDestinationMarker(activity, Vars.bitmapDestinationMarker)))
                    .title("Destination");
            destinationMarker = mGoogleMap.addMarker(newMarkerAtCurrentLocation);
        }
    }

    /**
     * The first call with no icon only starts a download; downloadDriverMarker calls back into
     * this method once the bitmap arrives, and the marker is drawn then.
     */
    void showDriverMarker(LatLng latLng)
    {
        if(rideVehicleTypeInfo != null){
            downloadDriverMarker(rideVehicleTypeInfo.getCab_marker(), latLng);
        }

        // Without an icon the old driver marker stays in place, because removal happens only
        // inside this branch.
        if(bitmapCabMarker != null)
        {
            if(driverMarker != null)
            {
                driverMarker.remove();
                driverMarker = null;
            }

            if(support.isValidLocation(latLng))
            {
                MarkerOptions newMarkerAtCurrentLocation = new MarkerOptions()
                        .snippet("")
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(support.resizeDriverMarker(activity, bitmapCabMarker)));

                driverMarker = mGoogleMap.addMarker(newMarkerAtCurrentLocation);
            }
        }
    }

    /**
     * Refreshes nearby-cab markers for the selected vehicle type from listVehicleType. Existing
     * drivers are animated, new ones added, and missing ones hidden.
     */
    void ShowOnlineDrivers() {

        if (activity != null) {
            if (listVehicleType.size() > 0) {
                // Creates one empty cache slot per vehicle type, only once; the list keeps its
                // size afterwards even if listVehicleType changes.
                if (bitmapCabMarkerList.size() == 0) {
                    for (int i = 0; i < listVehicleType.size(); i++)
                        bitmapCabMarkerList.add(null);
                }

                // On a type change, the old type's icon and drivers are dropped so that cabs of
                // the new type are never drawn with the wrong icon.
                if (vehicleTypePosition != prevVehicleTypePosition) {
                    bitmapCabMarker = null;
                    downloadCabMarker(listVehicleType.get(vehicleTypePosition).getCab_marker(), vehicleTypePosition);
                    prevVehicleTypePosition = vehicleTypePosition;
                    removeAllDrivers();
                }

                ArrayList<Res_NearBy_Cabs> list = listVehicleType.get(vehicleTypePosition).getNear_by_cabs();
                // An empty nearby list removes every driver marker, not just hides them.
                if (list.size() == 0) {
                    removeAllDrivers();
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        Res_NearBy_Cabs item = list.get(i);

                        Pojo_Marker_Data markerData = new Pojo_Marker_Data();

                        double lat = support.convertToDouble(item.getLat());
                        double lon = support.convertToDouble(item.getLng());

                        markerData.setLatitude(lat);
                        markerData.setLongitude(lon);
                        markerData.setSnippet(item.getDriver_id());

                        AddMarkers(markerData);
                    }

                    // Runs after the adds so that drivers just added or moved stay visible while
                    // those absent from list are hidden.
                    hideMarkers(list);
                }
            }
        }
    }

    /**
     * Hidden markers stay in listMakerDrivers; if the same driver id comes back, AddMarkers makes
     * it visible again and animates it. The check is a nested loop, so its cost is markers times
     * cabs.
     */
    private void hideMarkers(ArrayList<Res_NearBy_Cabs> list) {
        for (int i = 0; i < listMakerDrivers.size(); i++) {
            boolean IsExist = false;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getDriver_id().equals(listMakerDrivers.get(i).getSnippet())) {
                    IsExist = true;
                }
            }

            if (!IsExist) {
                listMakerDrivers.get(i).setVisible(false);
            }
        }
    }

    /**
     * Reuses the cached icon for position when present; otherwise it loads it without the cache
     * through Picasso and fills both bitmapCabMarker and the slot. An empty image name loads
     * nothing, so that type keeps a null icon.
     */
    private void downloadCabMarker(String cabMarkerImage, final int position) {
        if (bitmapCabMarkerList.get(position) == null) {
            if (!cabMarkerImage.equals("")) {

                // The download is asynchronous; until onBitmapLoaded runs, bitmapCabMarker stays
                // null and AddMarkers keeps skipping drivers.
                Picasso.get().load(support.buildServerImage(cabMarkerImage)).networkPolicy(NetworkPolicy.NO_CACHE).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        bitmapCabMarker = bitmap;
                        bitmapCabMarkerList.set(position, bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        }
        else {
            bitmapCabMarker = bitmapCabMarkerList.get(position);
        }
    }

    /**
     * Starts the ride driver icon download only when no icon is loaded; the callback redraws the
     * driver at driverLatLng, the location captured when the request began.
     */
    private void downloadDriverMarker(String cabMarkerImage, final LatLng driverLatLng) {
        if (bitmapCabMarker == null) {
            if (!cabMarkerImage.equals("")) {
                Picasso.get().load(support.buildServerImage(cabMarkerImage)).networkPolicy(NetworkPolicy.NO_CACHE).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        bitmapCabMarker = bitmap;
                        // Re-entering showDriverMarker now finds bitmapCabMarker set, so
                        // downloadDriverMarker does nothing and the marker is drawn.
                        showDriverMarker(driverLatLng);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        }
    }

    /**
     * Walks backward so removal by index does not skip elements; markers are only made invisible,
     * not removed from the map.
     */
    void removeAllDrivers()
    {
        for (int i = listMakerDrivers.size() - 1; i >= 0; i--) {
            listMakerDrivers.get(i).setVisible(false);
            listMakerDrivers.remove(i);
        }
        listMakerDrivers.clear();
    }

    /**
     * Adds or moves a single cab marker keyed by its driver id.
     */
    private void AddMarkers(Pojo_Marker_Data markerData) {
        double lat = markerData.getLatitude();
        double lon = markerData.getLongitude();

        LatLng latlon = new LatLng(lat, lon);

        if (bitmapCabMarker != null) {
            boolean IsMarkerExists = false;
            for (int i = 0; i < listMakerDrivers.size(); i++) {
                // A match means the driver already has a marker, so it is revealed and slid from
                // its current position instead of being added again.
                if (listMakerDrivers.get(i).getSnippet().equals(markerData.getSnippet())) {
                    IsMarkerExists = true;
                    listMakerDrivers.get(i).setVisible(true);
                    updateMarkerLocation(listMakerDrivers.get(i).getPosition(), latlon, listMakerDrivers.get(i));
                    break;
                }
            }
            if (!IsMarkerExists) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latlon).snippet(markerData.getSnippet()).icon(BitmapDescriptorFactory.fromBitmap(support.resizeDriverMarker(activity, bitmapCabMarker)));
                makerDrivers = mGoogleMap.addMarker(markerOptions);
                listMakerDrivers.add(makerDrivers);
            }
        } else {
            // With no icon yet, the driver is not drawn this round; it shows up on a later
            // ShowOnlineDrivers call once the download completes.
            downloadCabMarker(listVehicleType.get(vehicleTypePosition).getCab_marker(), vehicleTypePosition);
        }
    }

    /**
     * Slides a marker from startPosition to finalPosition over about 200 ms, posting a frame
     * roughly every 16 ms. The position is interpolated linearly by t, e.g. at 100 ms elapsed t is
     * 0.5 and the marker sits at the midpoint.
     */
    void updateMarkerLocation(final LatLng startPosition, final LatLng finalPosition, final Marker makerDrivers) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 200;

        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start;
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);
                LatLng currentPosition = new LatLng(startPosition.latitude * (1 - t) + (finalPosition.latitude) * t,
                        startPosition.longitude * (1 - t) + (finalPosition.longitude) * t);
                Location locationA = new Location("");
                Location locationB = new Location("");
                locationA.setLatitude(startPosition.latitude);
                locationA.setLongitude(startPosition.longitude);
                locationB.setLatitude(finalPosition.latitude);
                locationB.setLongitude(finalPosition.longitude);
                // Bearing runs from start to end and is the same for every frame; setFlat makes
                // the rotation relative to the map, so the icon points along the road.
                float bearing = locationA.bearingTo(locationB);

                makerDrivers.setPosition(currentPosition);
                makerDrivers.setRotation(bearing);
                makerDrivers.setAnchor(0.5f, 0.5f);
                makerDrivers.setFlat(true);
                // repeat while t < 1
                if (t < 1) {
                    // Reposts itself until a frame reaches t of 1 or more, which ends the chain.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }


    /**
     * Redraws pickup and drop markers from sourceLatLng and destinationLatLng, collects them into
     * a fresh boundBuilder, then either requests the route and fits both points or centres on the
     * pickup alone.
     */
    void prepareLocationsMakers()
    {
        boundBuilder = new LatLngBounds.Builder();
        //Remove old markers
        if (sourceMarker != null)
        {
            sourceMarker.remove();
            sourceMarker = null;
        }

        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }

        if(Vars.bitmapSourceMarker == null)
            Vars.bitmapSourceMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker_source);

        if(Vars.bitmapDestinationMarker == null)
            Vars.bitmapDestinationMarker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.marker_destination);

        // The pickup marker is centre-anchored, while the drop marker keeps the default anchor.
        if (sourceLatLng != null && Vars.bitmapSourceMarker != null) {
            MarkerOptions source = new MarkerOptions()
                    .snippet("")
                    .position(sourceLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(support.resizeSourceMarker(activity, Vars.bitmapSourceMarker)))
                    .anchor((float) 0.5, (float) 0.5)
                    .title("Source");
            sourceMarker = mGoogleMap.addMarker(source);
            boundBuilder.include(sourceMarker.getPosition());
        }

        if (destinationLatLng != null && Vars.bitmapDestinationMarker != null) {
            MarkerOptions destination = new MarkerOptions()
                    .snippet("")
                    .position(destinationLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(support.resizeDestinationMarker(activity, Vars.bitmapDestinationMarker)));
            destinationMarker = mGoogleMap.addMarker(destination);
            boundBuilder.include(destinationMarker.getPosition());
        }

        // Purpose "1" requests the route and fills strSDDistance, strSDDuration and strSDPolyline
        // when the response arrives; the camera fit happens at once from the markers, not from the
        // route.
        if(sourceLatLng != null && destinationLatLng != null){
            setUpPolyLine(sourceLatLng, destinationLatLng, "1");
            focusCenterToMap();
        }
        else if(sourceLatLng != null){
            moveCameraToLatLong(sourceLatLng);
        }
    }

    /**
     * Starts MessageService only when the ride id differs from the stored "ride_id" preference,
     * stopping the previous ride's service first, so it starts once per ride.
     */
    void startMessageService(){
        // The null check is on rideUserInfo, while the id compared comes from rideInfo, so
        // rideInfo must be set whenever user info is.
        if(rideUserInfo != null){
            // Comparing with the stored "ride_id" preference means repeated calls for the same
            // ride do nothing.
            if(!rideInfo.getId().equalsIgnoreCase(support.getPref(activity, "ride_id"))){
                stopMessageService();
                support.setPref(activity, "ride_id", rideInfo.getId());
                activity.startService(new Intent(activity, MessageService.class));
            }
        }
    }

    /**
     * isServiceRunning guards the stop so no stopService call is made when nothing is running.
     */
    void stopMessageService(){
        if(isServiceRunning(activity, MessageService.class))
            activity.stopService(new Intent(activity, MessageService.class));
    }

    /**
     * Rebuilds and posts notification id 1 from the model saved under
     * "Pref_Foreground_Notification", so showForegroundNotification must have stored it first.
     * Posting again with the same id replaces the shown notification.
     */
    void updateRideNotification(){
        String strNotification = support.getPrefDefault(activity, "Pref_Foreground_Notification", "");
        Pojo_Custom_Notifications notifications = support.onStringToModel(strNotification, Pojo_Custom_Notifications.class);

        // Request codes 1 and 2 keep the Call and Emergency broadcasts as distinct PendingIntents,
        // so FLAG_UPDATE_CURRENT does not merge their "Action" and "Number" extras.
        PendingIntent piStatus = PendingIntent.getBroadcast(activity, 1, new Intent(activity, NotificationActionReceiver.class).putExtra("Action",1).putExtra("Number",notifications.getDriver_phone()), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi_SOS = PendingIntent.getBroadcast(activity, 2, new Intent(activity, NotificationActionReceiver.class).putExtra("Action",2).putExtra("Number", notifications.getEmergency_number()), PendingIntent.FLAG_UPDATE_CURRENT);

        //get layout for big and small remote views
        RemoteViews remote_small = new RemoteViews(activity.getPackageName(), R.layout.custom_ride_notification_small);
        RemoteViews remote_big = new RemoteViews(activity.getPackageName(), R.layout.custom_ride_notification_big);

        remote_small.setTextViewText(R.id.txtNotificationHeader, "Your ride with " + notifications.getDriver_name());
        remote_small.setTextViewText(R.id.txtNotificationStatus, notifications.getStatus_name());
        remote_big.setTextViewText(R.id.txtRideOTP, "OTP: " + notifications.getRideOTP());
        remote_big.setTextViewText(R.id.txtNotificationName, notifications.getDriver_name());
        remote_big.setTextViewText(R.id.txtNotificationStatus, notifications.getStatus_name());
        remote_big.setTextViewText(R.id.txtNotificationVehicleModel, notifications.getVehicle_model());
        remote_big.setTextViewText(R.id.txtNotificationVehicleNumber, notifications.getVehicle_number());
        remote_big.setTextViewText(R.id.txtNotificationCategory, notifications.getVehicle_category());

        //Load image from url & update views on successful image downloaded
        if(notifications.getDriver_image() != null){
            Picasso.get().load(support.buildServerImage(notifications.getDriver_image())).networkPolicy(NetworkPolicy.NO_CACHE).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    remote_small.setImageViewBitmap(R.id.imgNotificationDriver, bitmap);
                    remote_big.setImageViewBitmap(R.id.imgNotificationDriver, bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {}
            });
        }

        // ride_otp_need is compared as the string "true"; any other value hides the OTP line.
        if(App_Setting.ride_otp_need.equals("true"))
        {
            remote_big.setViewVisibility(R.id.txtRideOTP, View.VISIBLE);
        }
        else{
            remote_big.setViewVisibility(R.id.txtRideOTP, View.GONE);
        }

        NotificationCompat.Builder builder;

        // From Android O onward a notification must name a channel; creating an existing channel
        // again leaves it unchanged, so calling this on every update does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = activity.getResources().getString(R.string.app_name);
            String channelName = activity.getResources().getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(activity.getResources().getString(R.string.app_name));
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(activity, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(activity);
        }

        Intent notificationIntent = new Intent(activity, Index.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String contentTitle = "" + activity.getResources().getString(R.string.app_name);
        // Request code 0 is kept apart from the action intents' codes, and FLAG_ACTIVITY_CLEAR_TOP
        // brings an existing Index to the front instead of stacking a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(contentTitle)
                .setSmallIcon(R.mipmap.img_notification)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentText("Your ride with " + notifications.getDriver_name())
                .setCustomBigContentView(remote_big)
                .setAutoCancel(false)
                .addAction(R.drawable.img_notification_call, "Call", piStatus)
                .addAction(R.drawable.img_notification_emergency_call, "Emergency", pi_SOS)
                .setContentIntent(contentIntent);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
        notificationManagerCompat.notify(1, builder.build());

        // Posting and then cancelling means a final "Completed" or "Cancelled" status ends with no
        // ride notification left, and cancelAll also clears this app's other notifications.
        if(notifications.getStatus_name().equals("Completed") || notifications.getStatus_name().equals("Cancelled")){
            notificationManagerCompat.cancelAll();
        }
    }

    /**
     * Throttles driver-to-pickup routes: a request is made only when none is in flight and the
     * driver has moved at least draw_polyline_distance from polySource. For example, with a
     * threshold of 100 and a measured distance of 40, nothing is requested.
     */
    public void prepareDriverToSourceMarkers(LatLng oldDriverLoc, LatLng newDriverLoc)
    {
        boolean isFit = false;
        //Validate old map location
        if (!isRunPolyDriverToSource){
            //if new polySource is null => Will be Run
            //if new polySource is not null => Calculate Distance, If it satisfy minimum => Will be run,
            if (polySource == null){
                isFit = true;
            }else{
                if (support.calculateDirectDistance(polySource.latitude, polySource.longitude,
                        oldDriverLoc.latitude,
                        oldDriverLoc.longitude) < BaseVars.staAppInfo.getDraw_polyline_distance()) {
                    isFit = false;
                } else {
                    isFit = true;
                }
            }

            if (isFit){
                // polySource advances only when a request is actually sent, so small moves add up
                // until they pass the threshold.
                polySource = oldDriverLoc;
                setUpPolyLine(oldDriverLoc, newDriverLoc, "2");
            }
        }
    }

    /**
     * Same throttle as prepareDriverToSourceMarkers, but for the driver-to-drop route with its own
     * in-flight flag, purpose "3".
     */
    public void prepareDriverToDestinationMarkers(LatLng oldDriverLoc, LatLng newDriverLoc)
    {

        boolean isFit = false;
        //Validate old map location
        if (!isRunPolyDriverToDestination)
        {
            //if new polySource is null => Will be Run
            //if new polySource is not null => Calculate Distance, If it satisfy minimum => Will be run,
            if (polySource == null){
                isFit = true;
            }else{
                if (support.calculateDirectDistance(polySource.latitude, polySource.longitude,
                        oldDriverLoc.latitude,
                        oldDriverLoc.longitude) < BaseVars.staAppInfo.getDraw_polyline_distance()) {
                    isFit = false;
                } else {
                    isFit = true;
                }
            }

            if (isFit) {
                polySource = oldDriverLoc;
                setUpPolyLine(oldDriverLoc, newDriverLoc, "3");

            }
        }
    }

    /**
     * Purpose codes: "1" source to destination, "2" driver to pickup, "3" driver to destination,
     * "4" new drop during a ride (distance, duration and polyline only, nothing drawn).
     */
    public void setUpPolyLine(LatLng oldLatLng, LatLng newLatLng, String Purpose)
    {
        // An invalid point on either end skips the request, so no flag is set and no stored value
        // changes.
        if (support.isValidLocation(oldLatLng) && support.isValidLocation(newLatLng))
        {
            if (Purpose.equals("4")) {
                doGetPolylineNEW(oldLatLng, newLatLng, Purpose);
            } else {
                doGetPolyline(oldLatLng, newLatLng, Purpose);
            }
        }
    }

    /**
     * Builds the notification model with empty-string defaults so that every text field has a
     * value even when driver, vehicle type or vehicle info is missing. It stores the model as JSON
     * in preferences and then posts it.
     */
    public void showForegroundNotification(String status_name)
    {
        Pojo_Custom_Notifications notifications = new Pojo_Custom_Notifications();
        notifications.setStatus_name(status_name);
        notifications.setDriver_image("");
        notifications.setDriver_name("");
        notifications.setDriver_phone("");
        notifications.setEmergency_number(App_Setting.sos);
        notifications.setVehicle_category("");
        notifications.setVehicle_model("");
        notifications.setVehicle_number("");
        // rideInfo must be non-null here, as the OTP is read without a check.
        notifications.setRideOTP(rideInfo.getOtp());

        if(rideDriverInfo != null)
        {
            notifications.setDriver_name(rideDriverInfo.getFullname());
            notifications.setDriver_phone(rideDriverInfo.getMobile());
            notifications.setDriver_image(rideDriverInfo.getImage());
        }

        notifications.setEmergency_number(App_Setting.sos);

        if(rideVehicleTypeInfo != null)
        {
            notifications.setVehicle_category(rideVehicleTypeInfo.getDisplay_name());
        }

        if(rideVehicleInfo != null)
        {
            notifications.setVehicle_model(rideVehicleInfo.getModel());
            notifications.setVehicle_number(rideVehicleInfo.getNumber());
        }

        // The preference is the hand-off to updateRideNotification, which reads it back instead of
        // taking the model as a parameter.
        support.setPref(activity, "Pref_Foreground_Notification", new Gson().toJson(notifications));

        updateRideNotification();
    }

    /**
     * Counts the wait from the start date of the last entry in rideWaiting up to the server time,
     * and refreshes txtRideWaiting each second. rideWaiting must not be empty, because the last
     * index is read directly.
     */
    void runWaitingTimer() {

        String startDate = rideWaiting.get((rideWaiting.size()-1)).getStart_date();

        // The difference is treated as milliseconds below; for example 3,725,000 shows as 01 : 02
        // : 05, assuming formatTimer pads to two digits.
        waitingTime = support.subtractDate(rideInfo.getServer_time(), startDate);

        runnableRideWaitingTimer = () -> {

            long seconds = (waitingTime / 1000) % 60;
            long minutes = (waitingTime / (60 * 1000)) % 60;
            // Hours wrap at 24, so a wait of a day or more shows only the remainder.
            long hours = (waitingTime / (60 * 60 * 1000)) % 24;

            String timestamp = support.formatTimer(hours + "") + " : " + support.formatTimer(minutes + "") + " : " + support.formatTimer(seconds + "");
            txtRideWaiting.setText(timestamp);

            // Time advances by adding 1000 per tick instead of re-reading the clock, so any delay
            // between posts adds up over time.
            waitingTime+=1000;

            // re run the timer after 1 second
            handlerRideWaitingTimer.postDelayed(runnableRideWaitingTimer, 1000);
        };

        // start the timer now
        handlerRideWaitingTimer.post(runnableRideWaitingTimer);

    }
    /**
     * removeCallbacks matches the runnable stored in runnableRideWaitingTimer, so it stops only
     * the timer from the latest runWaitingTimer call.
     */
    void stopWaiting(){
        if(handlerRideWaitingTimer != null)
            handlerRideWaitingTimer.removeCallbacks(runnableRideWaitingTimer);
    }

    //----Ride Arrived Timer----//
    TextView txtRideWaiting;
    RelativeLayout relativeWaitingTime;
    RelativeLayout relativeWaitingMessageCount;
    RelativeLayout relativeMultiRide;
    CardView cardArrivalTimer;
    TextView txtStatus;
    TextView txtRideCount;
    TextView txtWaitingMessageCount;
    ImageView imgWaitingCall, imgWaitingChat;
    TextView txtDays, txtHours, txtMinutes, txtSec;
    LinearLayout linearDays, linearHours, linearMinutes, linearSec;


    /**
     * Ticks arrivedTime forward each second from whatever value the caller set, and splits it into
     * days, hours, minutes and seconds. Example: 90,061,000 ms shows 1 day, then 01 : 01 : 01,
     * assuming two-digit padding.
     */
    public void refreshArrivedTimer() {

        runnableRideArrivedTimer = () -> {

            arrivedTimeFlag = true;

            long seconds = (arrivedTime / 1000) % 60;
            long minutes = (arrivedTime / (60 * 1000)) % 60;
            long hours = (arrivedTime / (60 * 60 * 1000)) % 24;
            long days = arrivedTime / (1000*60*60*24);

            // The days column appears only once a full day has passed; below that it is removed
            // from the layout.
            if(days > 0)
                linearDays.setVisibility(View.VISIBLE);
            else
                linearDays.setVisibility(View.GONE);

            txtDays.setText(days + " : ");
            txtHours.setText(support.formatTimer(hours + "") + " : ");
            txtMinutes.setText(support.formatTimer(minutes + "") + " : ");
            txtSec.setText(support.formatTimer(seconds + ""));

            arrivedTime+=1000;

            // re run the timer after 1 second
            handlerRideArrivedTimer.postDelayed(runnableRideArrivedTimer, 1000);
        };

        // start the timer now
        handlerRideArrivedTimer.post(runnableRideArrivedTimer);
    }

    /**
     * Clearing the flag first lets other code see that the countdown has stopped.
     */
    public void stopArrivedCountDown()
    {
        arrivedTimeFlag = false;
        if(handlerRideArrivedTimer != null)
            handlerRideArrivedTimer.removeCallbacks(runnableRideArrivedTimer);
    }

    /**
     * Parses only the top-level ride model and its booking status, unlike formatRideDataAll; a
     * parsing failure is printed and the previous rideInfo is kept.
     */
    public void formatRideData(JSONObject ride_data)
    {
        try{
            if(!ride_data.toString().equals("")){
                rideInfo = support.onStringToModel(ride_data.toString(), Res_Ride_Info.class);
                strRideStatus = rideInfo.getBooking_status();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills each ride sub-model only when its key is present and its string form is non-empty, so
     * missing sections keep their earlier values. Only JSONException is caught, and one stops all
     * later sections.
     */
    public void formatRideDataAll(JSONObject ride_detail)
    {
        try {
            if(!ride_detail.toString().equals("")){
                rideInfo = support.onStringToModel(ride_detail.toString(), Res_Ride_Info.class);
                strRideStatus = rideInfo.getBooking_status();
            }

            if(ride_detail.has("user_info")){
                if(!ride_detail.getString("user_info").equals(""))
                    rideUserInfo = support.onStringToModel(ride_detail.getString("user_info"), Res_Ride_User_Info.class);
            }

            if(ride_detail.has("card_info")){
                if(!ride_detail.getString("card_info").equals(""))
                    rideCardInfo = support.onStringToModel(ride_detail.getString("card_info"), Res_Ride_Card_Info.class);
            }

            if(ride_detail.has("driver_info")){
                if(!ride_detail.getString("driver_info").equals("")){
                    rideDriverInfo = support.onStringToModel(ride_detail.getString("driver_info"), Res_Ride_Driver_Info.class);
                    // Only the first driver location seen is taken from ride data.
                    if(rideDriverLatLng == null)
                        rideDriverLatLng = support.formatLatLngFromString(rideDriverInfo.getLat() + "," + rideDriverInfo.getLng());
                }
            }

            if(ride_detail.has("vehicle_info")){
                if(!ride_detail.getString("vehicle_info").equals(""))
                    rideVehicleInfo = support.onStringToModel(ride_detail.getString("vehicle_info"), Res_Ride_Vehicle_Info.class);
            }

            if(ride_detail.has("vehicle_type_info")){
                if(!ride_detail.getString("vehicle_type_info").equals(""))
                    rideVehicleTypeInfo = support.onStringToModel(ride_detail.getString("vehicle_type_info"), Res_Ride_Vehicle_Type_Info.class);
            }

            if(ride_detail.has("trip_info")){
                if(!ride_detail.getString("trip_info").equals(""))
                    rideTripInfo = support.onStringToModel(ride_detail.getString("trip_info"), Res_Ride_Trip_Info.class);
            }

            if(ride_detail.has("fare_breakup")){
                if(!ride_detail.getString("fare_breakup").equals(""))
                    rideFareBreakupInfo = support.onStringToModel(ride_detail.getString("fare_breakup"), Res_Ride_Fare_Breakup.class);
            }

            if(ride_detail.has("payment_details")){
                if(!ride_detail.getString("payment_details").equals(""))
                    ridePaymentInfo = support.onStringToModel(ride_detail.getString("payment_details"), Res_Ride_Payment_Details.class);
            }

            if(ride_detail.has("offer")){
                if(!ride_detail.getString("offer").equals(""))
                    rideOfferInfo = support.onStringToModel(ride_detail.getString("offer"), Res_Ride_Offer.class);
            }

            if(ride_detail.has("rental")){
                if(!ride_detail.getString("rental").equals(""))
                    rideRentalInfo = support.onStringToModel(ride_detail.getString("rental"), Res_Ride_Rental.class);
            }

            if(ride_detail.has("estimated_address")){
                if(!ride_detail.getString("estimated_address").equals("")){
                    JSONObject Jsource_destination = ride_detail.getJSONObject("estimated_address");

                    if(!Jsource_destination.getString("source").equals(""))
                        rideEstimatedSource = support.onStringToModel(Jsource_destination.getString("source"), Res_Ride_Address.class);

                    if(!Jsource_destination.getString("destination").equals(""))
                        rideEstimatedDestination = support.onStringToModel(Jsource_destination.getString("destination"), Res_Ride_Address.class);

                    // Both estimated source and destination models must be set by now, as their
                    // coordinates are read without a null check.
                    rideEstimatedRoot = Jsource_destination.getString("map_root");

                    rideSourceLatLng = support.formatLatLngFromString(rideEstimatedSource.getLatitude() + "," + rideEstimatedSource.getLongitude());
                    rideDestinationLatLng = support.formatLatLngFromString(rideEstimatedDestination.getLatitude() + "," + rideEstimatedDestination.getLongitude());
                }
            }

            if(ride_detail.has("actual_address")){
                if(!ride_detail.getString("actual_address").equals("")){
                    JSONObject Jsource_destination = ride_detail.getJSONObject("actual_address");

                    if(!Jsource_destination.getString("source").equals(""))
                        rideActualSource = support.onStringToModel(Jsource_destination.getString("source"), Res_Ride_Address.class);

                    if(!Jsource_destination.getString("destination").equals(""))
                        rideActualDestination = support.onStringToModel(Jsource_destination.getString("destination"), Res_Ride_Address.class);

                    rideActualRoot = Jsource_destination.getString("map_root");
                }
            }

            if(ride_detail.has("ride_waiting")){
                // The waiting list is rebuilt in array order, which runWaitingTimer relies on when
                // it takes the last entry as the current wait.
                rideWaiting.clear();
                JSONArray ride_waitings = ride_detail.getJSONArray("ride_waiting");
                for (int i = 0; i<ride_waitings.length();i++){
                    Res_Ride_Waiting ride_waiting = support.onStringToModel(ride_waitings.get(i).toString(), Res_Ride_Waiting.class);
                    rideWaiting.add(ride_waiting);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the in-flight flag for purposes "2" and "3" before the request. onSuccess and onFailure
     * clear it.
     */
    private void doGetPolyline(final LatLng oldLatLng, LatLng newLatLng, final String Purpose) {

        if(Purpose.equals("2"))
            isRunPolyDriverToSource = true;

        if(Purpose.equals("3"))
            isRunPolyDriverToDestination = true;

        // Origin and destination are sent as "lat,lng" strings along with App_Setting.api_key; the
        // result is converted to JSON text and then to an org.json object for parsing.
        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getPolyline(oldLatLng.latitude+","+oldLatLng.longitude,newLatLng.latitude+","+newLatLng.longitude,App_Setting.api_key), false, new API_Calls.OnApiResult()
        {
            @Override
            public void onSuccess(Object object)
            {
                // Flags are cleared before parsing, so a parsing failure still lets the next
                // throttle check send a new request.
                String responseBody = new Gson().toJson(object);

                if(Purpose.equals("2"))
                    isRunPolyDriverToSource = false;

                if(Purpose.equals("3"))
                    isRunPolyDriverToDestination = false;

                try {

                    JsonParser parser = new JsonParser();
                    JsonObject mJson = parser.parse(responseBody).getAsJsonObject();
                    JSONObject jObject = new JSONObject(mJson.toString());

                    // A response with error_message draws nothing; an alert shows only for
                    // OVER_QUERY_LIMIT or REQUEST_DENIED, and other errors pass silently.
                    if(jObject.has("error_message"))
                    {
                        String strStatus = jObject.getString("status");
                        String strErrorMessage = jObject.getString("error_message");

                        if(strStatus.equals("OVER_QUERY_LIMIT") || strStatus.equals("REQUEST_DENIED"))
                            support.showAlertWithOutTitle(activity, strErrorMessage + "\n\nAPI Key: " + App_Setting.api_key);
                    }else {
                        // Handle the parsed routes on the main thread
                        Single.just(parse(jObject))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(routes -> {
                                    // Distance and duration come from the first leg of the first
                                    // route, in metres and seconds.
                                    if (routes.size() > 0) {
                                        JSONArray jRoutes = jObject.getJSONArray("routes");

                                        JSONObject jRoute = (JSONObject) jRoutes.get(0);

                                        JSONArray jLegs = jRoute.getJSONArray("legs");

                                        JSONObject jLeg = (JSONObject) jLegs.get(0);

                                        //Distance
                                        JSONObject jDistance = jLeg.getJSONObject("distance");
                                        Long distance = jDistance.getLong("value");

                                        //Duration
                                        JSONObject jDuration = jLeg.getJSONObject("duration");
                                        Long duration = jDuration.getLong("value");

                                        switch (Purpose) {
                                            case "1": {
                                                // Example: 12,345 m gives 12.345 km, formatted to
                                                // "12.3"; 1,500 s gives "25" minutes through integer
                                                // division.
                                                strSDDistance = support.formatDoubleValue((distance / 1000.0) + "", "#.#");
                                                strSDDuration = "" + (duration / 60);
                                                JSONObject overviewPolylines = jRoute.getJSONObject("overview_polyline");
                                                strSDPolyline = overviewPolylines.getString("points");
                                                drawRoutePolyline(routes);

                                                // Records the current time under
                                                // "Pref_Call_Vehicle_Type" after the route is drawn.
                                                support.setPref(activity, "Pref_Call_Vehicle_Type", support.getCurrentTimeMillis());
                                                break;
                                            }

                                            case "2": {
                                                drawRoutePolyline(routes);

                                                // duration / 60 is long division, so Math.round gets
                                                // a whole number, and the double makes the text end
                                                // in ".0", e.g. 1,500 s gives "25.0". Any duration
                                                // under 60 s gives 0, which is shown as "1".
                                                double roundDuration = Math.round(duration / 60);
                                                strSDDuration = roundDuration != 0 ? "" + roundDuration : "1";
                                                txtStatus.setText(activity.getResources().getString(R.string.will_reach_you_in) + support.formatTravelDuration(activity, strSDDuration));
                                                break;
                                            }

                                            case "3":
                                                drawRoutePolyline(routes);
                                                break;

                                            // Purpose "4" updates the stored route values without
                                            // drawing, so the current route on the map is left as
                                            // it is.
                                            case "4": {
                                                strSDDistance = support.formatDoubleValue((distance / 1000.0) + "", "#.#");
                                                strSDDuration = "" + (duration / 60);
                                                JSONObject overviewPolylines = jRoute.getJSONObject("overview_polyline");
                                                strSDPolyline = overviewPolylines.getString("points");
                                                break;
                                            }
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg)
            {
                // Clearing the flags on failure lets the next driver update try again; otherwise
                // the throttle would block every later request for that purpose.
                if(Purpose.equals("2"))
                    isRunPolyDriverToSource = false;

                if(Purpose.equals("3"))
                    isRunPolyDriverToDestination = false;
            }
        });
    }

    /**
     * Like doGetPolyline with purpose "4": it fills distance, duration and overview polyline
     * without drawing and without touching the in-flight flags. Failures are ignored, so the
     * previous values stay.
     */
    private void doGetPolylineNEW(final LatLng oldLatLng, LatLng newLatLng, final String Purpose) {
        API_Calls.getRetro_Call(activity, API_Calls.service_map_development.getPolyline(oldLatLng.latitude+","+oldLatLng.longitude,newLatLng.latitude+","+newLatLng.longitude,App_Setting.api_key), false, new API_Calls.OnApiResult()
        {
            @Override
            public void onSuccess(Object object)
            {
                String responseBody = new Gson().toJson(object);
                try {

                    JsonParser parser = new JsonParser();
                    JsonObject mJson = parser.parse(responseBody).getAsJsonObject();
                    JSONObject jObject = new JSONObject(mJson.toString());

                    if(jObject.has("error_message"))
                    {
                        String strStatus = jObject.getString("status");
                        String strErrorMessage = jObject.getString("error_message");

                        if(strStatus.equals("OVER_QUERY_LIMIT") || strStatus.equals("REQUEST_DENIED"))
                            support.showAlertWithOutTitle(activity, strErrorMessage + "\n\nAPI Key: " + App_Setting.api_key);
                    }else {
                        // Handle the parsed routes on the main thread
                        Single.just(parse(jObject))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(routes -> {
                                    if (routes.size() > 0) {
                                        JSONArray jRoutes = jObject.getJSONArray("routes");

                                        JSONObject jRoute = (JSONObject) jRoutes.get(0);

                                        JSONArray jLegs = jRoute.getJSONArray("legs");

                                        JSONObject jLeg = (JSONObject) jLegs.get(0);

                                        //Distance
                                        JSONObject jDistance = jLeg.getJSONObject("distance");
                                        Long distance = jDistance.getLong("value");

                                        //Duration
                                        JSONObject jDuration = jLeg.getJSONObject("duration");
                                        Long duration = jDuration.getLong("value");
                                        //polyline
                                        strSDDistance = support.formatDoubleValue((distance / 1000.0) + "", "#.#");
                                        // Same units as purpose "1": kilometres to one decimal and
                                        // whole minutes from seconds.
                                        strSDDuration = "" + (duration / 60);
                                        JSONObject overviewPolylines = jRoute.getJSONObject("overview_polyline");
                                        strSDPolyline = overviewPolylines.getString("points");
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg)
            {

            }
        });
    }

    /**
     * Permission results need no handling in this class; both callbacks do nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
