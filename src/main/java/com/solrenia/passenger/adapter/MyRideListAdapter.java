/*
 * Builds ride history cards from Res_Ride items. Each card shows a category label, the pickup and
 * drop addresses, the booking time split into date, month, year and day with time, the vehicle
 * type, a status with its color and icon, and the fare. Date and status formatting come from the
 * SingleTonSupport helper, whose Pojo_Date and Pojo_Status results are read field by field. A card
 * tap hands the whole ride to OnClickRideList.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Status;
import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Ride;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class MyRideListAdapter extends RecyclerView.Adapter<MyRideListAdapter.MyViewHolder> {
    Context mContext;
    SingleTonSupport support;
    Activity act;
    OnClickRideList onClickRideList;
    private List<Res_Ride> listRide;

    public MyRideListAdapter(Activity act, ArrayList<Res_Ride> listRide, OnClickRideList onClickRideList) {
        this.act = act;
        this.listRide = listRide;
        this.onClickRideList = onClickRideList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rides, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Res_Ride ride = listRide.get(position);
        support = SingleTonSupport.getInstance();
        // The booking time goes through convertUTCToLocal and then formatCustomDate; the resulting
        // Pojo_Date supplies every date field set on the card below.
        Pojo_Date date = support.formatCustomDate(support.convertUTCToLocal(ride.getBooking_time(), "yyyy-MM-dd HH:mm:ss", ""));
        Pojo_Status status = support.formatCustomStatus(act, ride.getBooking_status());

        // Status "1" keeps the color and icon from formatCustomStatus but takes its label from the
        // scheduled string instead.
        if (ride.getBooking_status().equals("1"))
            status.setStatus_name(act.getString(R.string.status_scheduled));

        String pickup_place = ride.getS_address();
        String destinationAddress = ride.getD_address();
        // The actual addresses replace the booked ones only when both are non-empty; if either is
        // empty, both booked addresses are kept, so pickup and drop always come from the same
        // pair.
        if (!ride.getActual_s_address().equals("") && !ride.getActual_d_address().equals("")) {
            pickup_place = ride.getActual_s_address();
            destinationAddress = ride.getActual_d_address();
        }


        // Checked after the swap, so an empty drop address from either pair shows the
        // not-mentioned text.
        if (destinationAddress.equals("")) {
            destinationAddress = act.getString(R.string.not_mentioned);
        }
        switch (ride.getCategory_id()) {
            case "1":
                // Category "1" splits on ride type: exactly "Later" shows the schedule label, and
                // any other value shows the normal label.
                if (ride.getRide_type().equals("Later")) {
                    holder.txtRideCategory.setText(act.getString(R.string.schedule_ride));
                } else {
                    holder.txtRideCategory.setText(act.getString(R.string.normal_ride));
                }
                break;
            case "2": //Rental
                holder.txtRideCategory.setText(act.getString(R.string.rental));
                break;
            case "3": //Street pickup
                holder.txtRideCategory.setText(act.getString(R.string.street_pickup));
                break;
            case "4":// shared
                holder.txtRideCategory.setText(act.getString(R.string.share_ride));
                break;
        }
        holder.txtSourceAddress.setText(pickup_place);
        holder.txtDropAddress.setText(destinationAddress);
        holder.txtDate.setText(date.getDate());
        holder.txtMonth.setText(date.getMonth());
        holder.txtYear.setText(date.getYear());
        // Day and time are joined with a comma, so a day of "Mon" and a time of "10:30 AM" display
        // as "Mon, 10:30 AM".
        holder.txtDayTime.setText(date.getDay() + ", " + date.getTime());
        holder.txtVehicleType.setText(ride.getVehicle_type_name());
        holder.txtStatus.setText(status.getStatus_name());
        holder.txtFinalFare.setText(support.formatAmount(ride.getFare(), true));
        // The status color is a resource id from Pojo_Status, resolved to an actual color through
        // ContextCompat.
        holder.txtStatus.setTextColor(ContextCompat.getColor(act, status.getColor()));
        // Only the left drawable is set; the top, right and bottom drawables are cleared.
        holder.txtStatus.setCompoundDrawables(status.getIcon(), null, null, null);
        holder.cardRide.setOnClickListener(view -> {
            // Hands over the ride object bound to this card, so the listener needs no index
            // lookup.
            onClickRideList.onClickRide(ride);
        });
    }

    @Override
    public int getItemCount() {
        return listRide.size();
    }

    /**
     * Replaces the list reference and rebinds every card; the new list must be non-null because
     * getItemCount reads its size.
     */
    public void reloadRideList(ArrayList<Res_Ride> listRide) {
        this.listRide = listRide;
        notifyDataSetChanged();
    }

    public interface OnClickRideList {
        void onClickRide(Res_Ride ride);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardRide;
        TextView txtRideCategory;
        TextView txtDate;
        TextView txtMonth;
        TextView txtYear;
        TextView txtSourceAddress;
        TextView txtDropAddress;
        TextView txtDayTime;
        TextView txtVehicleType;
        TextView txtStatus;
        TextView txtFinalFare;

        public MyViewHolder(View view) {
            super(view);
            cardRide=view.findViewById(R.id.cardRide);
            txtRideCategory = view.findViewById(R.id.txtRideCategory);
            txtDate = view.findViewById(R.id.txtDate);
            txtMonth = view.findViewById(R.id.txtMonth);
            txtYear = view.findViewById(R.id.txtYear);
            txtSourceAddress = view.findViewById(R.id.txtSourceAddress);
            txtDropAddress = view.findViewById(R.id.txtDropAddress);
            txtDayTime = view.findViewById(R.id.txtDayTime);
            // The vehicle type text goes to the view with id txtModel.
            txtVehicleType = view.findViewById(R.id.txtModel);
            txtStatus = view.findViewById(R.id.txtStatus);
            txtFinalFare = view.findViewById(R.id.txtFinalFare);
        }
    }

}
