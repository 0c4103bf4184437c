/*
 * Lists the user's current rides in a RecyclerView and refreshes each row's addresses from the
 * server after binding. onBindViewHolder first fills in the driver image, booking id, driver name,
 * status and the list's source and destination. It then tags the row with the ride id and starts a
 * ride-detail request. When the response arrives, its estimated source and destination addresses
 * replace the list ones, but only if the row's tag still matches the requested ride. Taps on a row
 * go to OnClickCurrentRide by position.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.passenger.R;
import com.solrenia.passenger.pojo.Pojo_Current_Ride_List;
import com.solrenia.passenger.utils.API_Calls;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentRideListAdapter extends RecyclerView.Adapter<CurrentRideListAdapter.MyViewHolder> {

    Activity act;
    Context mContext;
    /**
     * Assigned in onBindViewHolder and also used by getRetro_AccessCurrentRide, which is only
     * called from there after the assignment.
     */
    SingleTonSupport support;
    private List<Pojo_Current_Ride_List> listRide;

    OnClickCurrentRide onClickCurrentRide;

    public interface OnClickCurrentRide {
        void onCurrentRideSelected(int position);
    }

    public CurrentRideListAdapter(Activity act, ArrayList<Pojo_Current_Ride_List> listRide, OnClickCurrentRide onClickCurrentRide) {
        this.act = act;
        this.listRide = listRide;
        this.onClickCurrentRide = onClickCurrentRide;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_current_rides, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        Pojo_Current_Ride_List ride = listRide.get(i);

        support = SingleTonSupport.getInstance();

        support.showUserImage(viewHolder.imgDriverImage, support.buildServerImage(ride.getDriver_image()));

        viewHolder.txtBookingId.setText(ride.getBooking_id());
        viewHolder.txtDriverName.setText(ride.getDriver_name());
        viewHolder.txtRideStatus.setText(ride.getStatus());



        // These list addresses stay on screen until a successful response overwrites them with the
        // estimated ones.
        viewHolder.txtSourceAddress.setText(ride.getSource());
        viewHolder.txtDropAddress.setText(ride.getDestination());

        // The tag must be set before the request starts, because the response callback compares it
        // with the requested ride id to detect a recycled row.
        viewHolder.itemView.setTag(ride.getRide_id());
        // A new request is made on every bind, so scrolling a row back into view fetches its ride
        // again.
        getRetro_AccessCurrentRide(ride.getRide_id(), viewHolder);


        viewHolder.linearRide.setOnClickListener(view -> {
            onClickCurrentRide.onCurrentRideSelected(i);
        });

    }

    @Override
    public int getItemCount() {
        return listRide.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearRide;
        ImageView imgDriverImage;
        TextView txtDriverName, txtSourceAddress, txtDropAddress, txtBookingId, txtRideStatus;
        /**
         * Made visible in onSuccess once the address block has been read; a JSONException before
         * that point leaves its visibility unchanged.
         */
        RelativeLayout relativeAddress;

        public MyViewHolder(View itemView) {
            super(itemView);
            linearRide = itemView.findViewById(R.id.linearRide);
            txtBookingId = itemView.findViewById(R.id.txtBookingId);
            txtDriverName = itemView.findViewById(R.id.txtDriverName);
            txtRideStatus = itemView.findViewById(R.id.txtRideStatus);

            txtSourceAddress = itemView.findViewById(R.id.txtSourceAddress);
            txtDropAddress = itemView.findViewById(R.id.txtDropAddress);

            imgDriverImage = itemView.findViewById(R.id.imgDriverImage);
            relativeAddress = itemView.findViewById(R.id.relativeAddress);
        }
    }

    private void getRetro_AccessCurrentRide(String ride_id, MyViewHolder holder) {
        API_Calls.getRetro_Call(act, API_Calls.service_development.getAccessRide(support.buildDBString(act), support.buildAccessToken(act), ride_id),false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                // A row rebound to another ride meanwhile keeps that ride's addresses.
                if (!ride_id.equals(holder.itemView.getTag())) {
                    return;
                }
                try {
                    JSONObject res = new JSONObject(new Gson().toJson(result));
                    // The response is turned back into JSON through Gson, and only the first entry
                    // of data.rides is used.
                    JSONArray responseData = res.getJSONObject("data").getJSONArray("rides");
                    final JSONObject object = responseData.getJSONObject(0);

                    // Estimated Address
                    if (object.has("estimated_address")) {
                        if (!object.getString("estimated_address").equals("")) {
                            JSONObject jsonObject = object.getJSONObject("estimated_address");
                            if (!jsonObject.getString("source").equals("")) {
                                Res_Ride_Address res_ride_address = support.onStringToModel(jsonObject.getString("source"), Res_Ride_Address.class);
                                holder.txtSourceAddress.setText(res_ride_address.getAddress());
                            }

                            if (!jsonObject.getString("destination").equals("")) {
                                Res_Ride_Address res_ride_address = support.onStringToModel(jsonObject.getString("destination"), Res_Ride_Address.class);
                                holder.txtDropAddress.setText(res_ride_address.getAddress());
                            }
                        }
                    }

                    holder.relativeAddress.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the same request is sent again for the same ride and holder; the tag
                // check in onSuccess still applies to the retried response.
                getRetro_AccessCurrentRide(ride_id, holder);
            }
        });
    }

}
