/*
 * Renders rental vehicle types as RecyclerView rows with a selected and an unselected look, and
 * reports a row tap to OnClickServiceType with its position. Each bind reads the type's display
 * name, base fare, nearby cabs, ETA and two images, then picks colours, background and the visible
 * image from the type's selection flag. The adapter never changes that flag itself; the caller
 * updates the list and calls reloadVehicleList so every row is bound again. A private helper can
 * also build a fare breakup dialog for a ride vehicle type, reusing the support helper set during
 * binding.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.rent_vehicle_type_list.Res_Rent_VehicleType;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class RentalVehicleTypeListUberAdapter extends RecyclerView.Adapter<RentalVehicleTypeListUberAdapter.MyViewHolder> {

    Activity activity;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder for the background drawables; a
     * holder is always created before it is bound, so it is set by then.
     */
    Context mContext;
    SingleTonSupport support;
    OnClickServiceType onClickServiceType;
    /**
     * Cached fare breakup dialog; it is null until first shown and is reset to null before each
     * rebuild.
     */
    Dialog pick_Dialog;
    private List<Res_Rent_VehicleType> listVehicle;

    /**
     * The list is kept by reference until reloadVehicleList swaps it for another one.
     */
    public RentalVehicleTypeListUberAdapter(Activity activity, ArrayList<Res_Rent_VehicleType> listVehicle, OnClickServiceType onClickServiceType) {

        this.activity = activity;
        this.listVehicle = listVehicle;
        this.onClickServiceType = onClickServiceType;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_vehicle_type_list_uber, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        Res_Rent_VehicleType resRentVehicleType = listVehicle.get(position);
        // Fetched on every bind and later reused by showCategoryFareBreakup, which depends on a
        // row having been bound first.
        support = SingleTonSupport.getInstance();

        holder.txtVehicleTypeName.setText(resRentVehicleType.getDisplay_name());

        double baseFare = support.convertToDouble(resRentVehicleType.getBase_fare());

        String baseFareAmount = "";
        // A fare that converts to 0 becomes an empty string, and the empty-string check below then
        // shows the loading indicator instead of a fare.
        if (baseFare == 0) {
            baseFareAmount = "";
        } else {
            baseFareAmount = support.formatAmount("" + resRentVehicleType.getBase_fare(), true);
        }

        // Without nearby cabs the clock icon is hidden and the no-drivers text is shown; otherwise
        // the icon returns and the ETA is shown without the label prefix the pager adapter adds.
        if (resRentVehicleType.getNear_by_cabs().size() == 0) {
            holder.imgEstimatedIcon.setVisibility(View.GONE);
            holder.txtEstimatedArrival.setText(activity.getResources().getString(R.string.no_drivers));
        } else {
            holder.imgEstimatedIcon.setVisibility(View.VISIBLE);
            holder.txtEstimatedArrival.setText(support.formatTravelDuration(activity, resRentVehicleType.getEta()));
        }

        holder.txtEstimatedFare.setText(baseFareAmount);


        // Both images are loaded on every bind, and only the visibility set from the selection
        // flag decides which one appears.
        support.showImage(holder.imgCabSelected, support.buildServerImage(resRentVehicleType.getSelected_image()));
        support.showImage(holder.imgCabNonSelected, support.buildServerImage(resRentVehicleType.getNon_selected_image()));


        // Example: a base fare of 0 leaves baseFareAmount empty, so the fare text is hidden and
        // the spinner shown; a non-zero fare hides the spinner and shows the formatted amount.
        if (baseFareAmount.equals("")) {
            holder.txtEstimatedFare.setVisibility(View.GONE);
            holder.aviEstimateLoaded.setVisibility(View.VISIBLE);
        } else {
            holder.aviEstimateLoaded.setVisibility(View.GONE);
            holder.txtEstimatedFare.setVisibility(View.VISIBLE);

            holder.txtEstimatedFare.setText(baseFareAmount);
        }

        // Each property changed in one branch is also set in the other, so a recycled holder that
        // last showed a selected row does not keep its icon, colours or highlighted background.
        if (resRentVehicleType.isSelection()) {
            holder.imgCabSelected.setVisibility(View.VISIBLE);
            holder.imgCabNonSelected.setVisibility(View.GONE);

            holder.imgEstimatedIcon.setImageResource(R.drawable.ic_estimate_arrival_time);

            holder.txtVehicleTypeName.setTextColor(activity.getResources().getColor(R.color.colorTextDark));
            holder.txtEstimatedArrival.setTextColor(activity.getResources().getColor(R.color.colorTextDark));
            holder.txtEstimatedFare.setTextColor(activity.getResources().getColor(R.color.colorTextDark));

            holder.relativeVehicleType.setBackground(ContextCompat.getDrawable(mContext, R.drawable.vehicle_type_uber_selected));

        } else {
            holder.imgCabSelected.setVisibility(View.GONE);
            holder.imgCabNonSelected.setVisibility(View.VISIBLE);

            holder.imgEstimatedIcon.setImageResource(R.drawable.ic_ns_estimated);

            holder.txtVehicleTypeName.setTextColor(activity.getResources().getColor(R.color.colorTextLight));
            holder.txtEstimatedArrival.setTextColor(activity.getResources().getColor(R.color.colorTextLight));
            holder.txtEstimatedFare.setTextColor(activity.getResources().getColor(R.color.colorTextLight));

            holder.relativeVehicleType.setBackground(ContextCompat.getDrawable(mContext, R.drawable.vehicle_type_uber_unselected));
        }


        // Only the position is reported; to move the highlight, the caller must change the
        // selection flags in the list and reload it.
        holder.relativeVehicleType.setOnClickListener(v -> onClickServiceType.onClickServiceType(position));

    }


    @Override
    public int getItemCount() {
        return listVehicle.size();
    }


    /**
     * Caches the row's views once per inflated layout so binding avoids repeated lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtVehicleTypeName, txtEstimatedArrival, txtEstimatedFare;
        ImageView imgCabNonSelected, imgCabSelected, imgEstimatedIcon;
        RelativeLayout relativeVehicleType;
        AVLoadingIndicatorView aviEstimateLoaded;

        public MyViewHolder(View view) {
            super(view);

            txtVehicleTypeName = view.findViewById(R.id.txtVehicleTypeName);
            txtEstimatedArrival = view.findViewById(R.id.txtEstimatedArrival);

            imgCabNonSelected = view.findViewById(R.id.imgCabNonSelected);
            imgCabSelected = view.findViewById(R.id.imgCabSelected);

            imgEstimatedIcon = view.findViewById(R.id.imgEstimatedIcon);

            txtEstimatedFare = view.findViewById(R.id.txtEstimatedFare);

            relativeVehicleType = view.findViewById(R.id.relativeVehicleType);

            aviEstimateLoaded = view.findViewById(R.id.aviEstimateLoaded);
        }
    }


    /**
     * Builds and shows a fare breakup dialog for a ride vehicle type, with label placeholders
     * filled from the fare breakup and amounts run through formatAmount. If a dialog is already
     * cached, it is discarded first, so each call ends up showing a freshly built dialog with the
     * given model's values.
     */
    private void showCategoryFareBreakup(Res_Ride_VehicleType model) {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_category_fare_breakup);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtVehicleTypeName = pick_Dialog.findViewById(R.id.txtVehicleTypeName);

            TextView txtBaseFareLabel = pick_Dialog.findViewById(R.id.txtBaseFareLabel);
            TextView txtBaseFare = pick_Dialog.findViewById(R.id.txtBaseFare);

            TextView txtRatePerKM = pick_Dialog.findViewById(R.id.txtRatePerKM);

            TextView txtRideTimeChargePerMin = pick_Dialog.findViewById(R.id.txtRideTimeChargePerMin);

            TextView txtWaitingChargeLabel = pick_Dialog.findViewById(R.id.txtWaitingChargeLabel);
            TextView txtWaitingCharge = pick_Dialog.findViewById(R.id.txtWaitingCharge);

            TextView txtRideMinChargeLabel = pick_Dialog.findViewById(R.id.txtRideMinChargeLabel);
            TextView txtRideMinCharge = pick_Dialog.findViewById(R.id.txtRideMinCharge);

            TextView txtSurgePriceMessage = pick_Dialog.findViewById(R.id.txtSergePriceMessage);

            TextView txtSurgePrice = pick_Dialog.findViewById(R.id.txtSurgePrice);

            RelativeLayout relativeRideMinFare = pick_Dialog.findViewById(R.id.relativeRideMinFare);
            RelativeLayout relativeSurgePrice = pick_Dialog.findViewById(R.id.relativeSurgePrice);

            RelativeLayout relativeYes = pick_Dialog.findViewById(R.id.relativeYes);

            ImageView imgCarImage = pick_Dialog.findViewById(R.id.imgCarImage);

            // Uses the support helper set by onBindViewHolder; it is not fetched here.
            support.showImageNonFit(imgCarImage, support.buildServerImage(model.getSelected_image()));

            // In each label string, the XXXX placeholder is replaced by the matching fare breakup
            // value after it passes through replaceDotZero.
            String baseFareLabel = activity.getString(R.string.cat_base_fare).replace("XXXX", support.replaceDotZero("" + model.getFare_breakup().getMinimum_distance()));
            String WaitingChargeLabel = activity.getString(R.string.cat_fee_waiting).replace("XXXX", support.replaceDotZero("" + model.getFare_breakup().getFree_waiting_time()));
            String RideMinChargeLabel = activity.getString(R.string.cat_fee_ride).replace("XXXX", support.replaceDotZero("" + model.getFare_breakup().getFree_ride_min()));

            txtBaseFareLabel.setText(baseFareLabel);
            txtWaitingChargeLabel.setText(WaitingChargeLabel);
            txtRideMinChargeLabel.setText(RideMinChargeLabel);

            txtVehicleTypeName.setText(model.getDisplay_name());

            txtBaseFare.setText(support.formatAmount("" + model.getFare_breakup().getBase_fare(), true));

            txtRatePerKM.setText(support.formatAmount("" + model.getFare_breakup().getCost_per_distance(), true));

            txtRideTimeChargePerMin.setText(support.formatAmount("" + model.getFare_breakup().getRide_cost_per_minute(), true));

            txtWaitingCharge.setText(support.formatAmount("" + model.getFare_breakup().getWaiting_price_per_min(), true));

            txtRideMinCharge.setText(support.formatAmount("" + model.getFare_breakup().getRide_cost_per_minute(), true));

            txtSurgePriceMessage.setText(model.getFare_breakup().getSurcharge().getMessage());

            // The multiplier is shown with an " X" suffix, and the whole surge row is hidden when
            // the multiplier string is empty.
            txtSurgePrice.setText(model.getFare_breakup().getSurcharge().getMultiply() + " X");

            if (model.getFare_breakup().getSurcharge().getMultiply().equals("")) {
                relativeSurgePrice.setVisibility(View.GONE);
            } else {
                relativeSurgePrice.setVisibility(View.VISIBLE);
            }


            // The ride-minute row is hidden when the per-minute ride cost is 0.
            if (model.getFare_breakup().getRide_cost_per_minute() == 0) {
                relativeRideMinFare.setVisibility(View.GONE);
            } else {
                relativeRideMinFare.setVisibility(View.VISIBLE);
            }

            // The confirm button only dismisses the dialog; the cached reference stays non-null
            // until the next call clears it.
            relativeYes.setOnClickListener(v1 -> pick_Dialog.dismiss());

            pick_Dialog.show();

        } else {
            // A showing dialog is dismissed and the method recurses, and on that pass the
            // no-longer-showing dialog is nulled, so the next recursion takes the build branch.
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                showCategoryFareBreakup(model);
            } else {
                pick_Dialog = null;
                showCategoryFareBreakup(model);
            }
        }
    }


    /**
     * Implemented by the owning screen; it receives the tapped row's position.
     */
    public interface OnClickServiceType {
        void onClickServiceType(int position);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which is how changed selection flags take
     * effect on screen.
     */
    public void reloadVehicleList(ArrayList<Res_Rent_VehicleType> listVehicle) {
        this.listVehicle = listVehicle;
        notifyDataSetChanged();
    }
}
