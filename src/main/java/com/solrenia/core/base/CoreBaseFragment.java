package com.solrenia.core.base;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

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

import java.util.ArrayList;

/**
 * Base of every fragment: the host screen as `activity`, and the sections of the ride on show,
 * which stay null until a ride is parsed (MapBaseFragment.formatRideDataAll).
 */
public abstract class CoreBaseFragment extends Fragment {
    /** Average speed of a cab in town, for arrival times: 30 km/h. */
    private static final double METRES_PER_MINUTE = 500;

    public Activity activity;

    public Res_Ride_Info rideInfo;
    public Res_Ride_User_Info rideUserInfo;
    public Res_Ride_Card_Info rideCardInfo;
    public Res_Ride_Driver_Info rideDriverInfo;
    public Res_Ride_Vehicle_Info rideVehicleInfo;
    public Res_Ride_Vehicle_Type_Info rideVehicleTypeInfo;
    public Res_Ride_Trip_Info rideTripInfo;
    public Res_Ride_Fare_Breakup rideFareBreakupInfo;
    public Res_Ride_Payment_Details ridePaymentInfo;
    public Res_Ride_Offer rideOfferInfo;
    public Res_Ride_Rental rideRentalInfo;
    public Res_Ride_Address rideEstimatedSource, rideEstimatedDestination, rideActualSource, rideActualDestination;
    public ArrayList<Res_Ride_Waiting> rideWaiting = new ArrayList<>();

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /** Minutes a cab needs from (lat, lng) to (srcLat, srcLng) in a straight line; 1 at least. */
    public int calculateETA(double srcLat, double srcLng, double lat, double lng) {
        float[] metres = new float[1];
        Location.distanceBetween(srcLat, srcLng, lat, lng, metres);
        return Math.max(1, (int) Math.ceil(metres[0] / METRES_PER_MINUTE));
    }
}
