/*
 * Lists vehicle types in a RecyclerView, each row showing a name, an ETA or no-driver text, a fare
 * estimate or a loading indicator, and selected or unselected images, colours and background
 * depending on model.isSelected(). Tapping an unselected row only reports its position through
 * OnClickServiceType; the adapter never changes selection itself, so the caller must update the
 * models and call reloadVehicleList. Tapping the row that is already selected opens a fare-breakup
 * dialog. The dialog, the helper and the context live in fields shared by all rows, and
 * reloadVehicleList redraws every row.
 */
package com.solrenia.passenger.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VehicleTypeListUberAdapter extends RecyclerView.Adapter<VehicleTypeListUberAdapter.MyViewHolder> {

    private List<Res_Ride_VehicleType> listVehicle;
    /**
     * "0" hides both the fare text and the loading indicator; it must be non-null, since bind
     * calls equals on it.
     */
    private String strSDDistance;
    /**
     * Captured when a holder is created; because creation always comes before the first bind, it
     * is set whenever bind uses it for drawables.
     */
    Context mContext;
    /**
     * Set on every bind and also used by the dialog code, which runs only after a row was bound.
     */
    SingleTonSupport support;
    /**
     * Receives the position of a tapped unselected row.
     */
    OnClickServiceType onClickServiceType;
    /**
     * Single dialog shared across rows; null means build a new one.
     */
    Dialog pick_Dialog;
    Activity activity;

    /**
     * Stores the list reference as given; reloadVehicleList is the way to replace it later.
     */
    public VehicleTypeListUberAdapter(Activity activity,ArrayList<Res_Ride_VehicleType> listVehicle, String strSDDistance,OnClickServiceType onClickServiceType) {
        this.activity = activity;
        this.listVehicle = listVehicle;
        this.strSDDistance = strSDDistance;
        this.onClickServiceType = onClickServiceType;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_vehicle_type_list_uber, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    /**
     * setBackground in bind needs API 16, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Res_Ride_VehicleType model = listVehicle.get(position);
        support = SingleTonSupport.getInstance();

        holder.txtVehicleTypeName.setText(model.getDisplay_name());

        String strEstimateFare;
        // Unlike the pager adapter, the estimate is not null-checked here, so getRide_estimate
        // must be non-null. A fare converting to zero becomes an empty string, which selects the
        // loading indicator below.
        if (support.convertToDouble(model.getRide_estimate().getEstimated_fare()) == 0) {
            strEstimateFare = "";
        } else {
            strEstimateFare = support.formatAmount("" + model.getRide_estimate().getEstimated_fare(), true);
        }
        // An empty near-by list hides the clock icon and shows the no-drivers text; the list
        // itself must be non-null.
        if (model.getNear_by_cabs().size() == 0) {
            holder.imgEstimatedIcon.setVisibility(View.GONE);
            holder.txtEstimatedArrival.setText(activity.getResources().getString(R.string.no_drivers));
        } else {
            holder.imgEstimatedIcon.setVisibility(View.VISIBLE);
            holder.txtEstimatedArrival.setText(support.formatTravelDuration(activity,model.getEta()));
        }
        holder.txtEstimatedFare.setText(strEstimateFare);

        // Both images are loaded every time, and the selection branch below decides which one is
        // visible.
        support.showImage(holder.imgCabSelected, support.buildServerImage(model.getSelected_image()));
        support.showImage(holder.imgCabNonSelected, support.buildServerImage(model.getNon_selected_image()));
        // Example: distance "0" hides the fare and the indicator. Distance "8" with fare "0" gives
        // an empty string, so the indicator spins in place of the fare. Distance "8" with fare
        // "150" hides the indicator and shows the formatted amount.
        if (strSDDistance.equals("0")) {
            holder.aviEstimateLoaded.setVisibility(View.GONE);
            holder.txtEstimatedFare.setVisibility(View.GONE);
        } else {
            if (strEstimateFare.equals("")) {
                holder.txtEstimatedFare.setVisibility(View.GONE);
                holder.aviEstimateLoaded.setVisibility(View.VISIBLE);
            } else {
                holder.aviEstimateLoaded.setVisibility(View.GONE);
                holder.txtEstimatedFare.setVisibility(View.VISIBLE);
                holder.txtEstimatedFare.setText(strEstimateFare);
            }

        }

        // Both branches set every image, icon, colour and background, because a recycled holder
        // still carries the look of whatever row it showed last.
        if (model.isSelected()) {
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

        // The first tap on an unselected row asks the caller to select it; a tap on the row that
        // is already selected shows its fare breakup.
        holder.relativeVehicleType.setOnClickListener(view -> {
            if (!model.isSelected()) {
                onClickServiceType.onClickServiceType(position);
            } else {
                showCategoryFareBreakup(model);
            }

        });

    }

    @Override
    public int getItemCount() {
        return listVehicle.size();
    }

    /**
     * Looks up the row's views once per inflated row, so that binding a recycled row does not
     * repeat the findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeVehicleType;
        TextView txtVehicleTypeName, txtEstimatedArrival, txtEstimatedFare;
        ImageView imgCabNonSelected, imgCabSelected, imgEstimatedIcon;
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
     * Follows the same three-way rule as the pager adapter: build and show, or dismiss and retry,
     * or drop and retry. Each call therefore ends with a new dialog filled from the given model.
     */
    private void showCategoryFareBreakup(final Res_Ride_VehicleType model) {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_category_fare_breakup);
            // requireNonNull throws if the dialog has no window; the transparent background lets
            // the layout's own shape show.
            Objects.requireNonNull(pick_Dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            /*Variable declarations*/
            TextView txtVehicleTypeName;
            TextView txtBaseFareLabel;
            TextView txtBaseFare;
            TextView txtRatePerKM;
            TextView txtRideTimeChargePerMin;
            TextView txtWaitingChargeLabel;
            TextView txtWaitingCharge;
            TextView txtRideMinChargeLabel;
            TextView txtRideMinCharge;
            TextView txtSurgeMessage;
            TextView txtSurgePrice;
            RelativeLayout relativeRideMinFare;
            RelativeLayout relativeSurgePrice;
            RelativeLayout relativeYes;
            ImageView imgCarImage;

            txtVehicleTypeName = pick_Dialog.findViewById(R.id.txtVehicleTypeName);
            txtBaseFareLabel = pick_Dialog.findViewById(R.id.txtBaseFareLabel);
            txtBaseFare = pick_Dialog.findViewById(R.id.txtBaseFare);
            txtRatePerKM = pick_Dialog.findViewById(R.id.txtRatePerKM);
            txtRideTimeChargePerMin = pick_Dialog.findViewById(R.id.txtRideTimeChargePerMin);
            txtWaitingChargeLabel = pick_Dialog.findViewById(R.id.txtWaitingChargeLabel);
            txtWaitingCharge = pick_Dialog.findViewById(R.id.txtWaitingCharge);
            txtRideMinChargeLabel = pick_Dialog.findViewById(R.id.txtRideMinChargeLabel);
            txtRideMinCharge = pick_Dialog.findViewById(R.id.txtRideMinCharge);
            txtSurgeMessage = pick_Dialog.findViewById(R.id.txtSergePriceMessage);
            txtSurgePrice = pick_Dialog.findViewById(R.id.txtSurgePrice);
            relativeRideMinFare = pick_Dialog.findViewById(R.id.relativeRideMinFare);
            relativeSurgePrice = pick_Dialog.findViewById(R.id.relativeSurgePrice);
            relativeYes = pick_Dialog.findViewById(R.id.relativeYes);
            imgCarImage = pick_Dialog.findViewById(R.id.imgCarImage);
            support.showImageNonFit(imgCarImage, support.buildServerImage(model.getSelected_image()));

            // Each template's "XXXX" placeholder is replaced with the matching fare-breakup value
            // after replaceDotZero.
            String strBaseFare = activity.getString(R.string.cat_base_fare);
            String strWaitingCharges = activity.getString(R.string.cat_fee_waiting);
            String strRideMinCharges = activity.getString(R.string.cat_fee_ride);
            strBaseFare = strBaseFare.replace("XXXX", support.replaceDotZero("" + model.getFare_breakup().getMinimum_distance()));
            strWaitingCharges = strWaitingCharges.replace("XXXX", support.replaceDotZero("" + model.getFare_breakup().getFree_waiting_time()));
            strRideMinCharges = strRideMinCharges.replace("XXXX", support.replaceDotZero("" + model.getFare_breakup().getFree_ride_min()));

            txtBaseFareLabel.setText(strBaseFare);
            txtWaitingChargeLabel.setText(strWaitingCharges);
            txtRideMinChargeLabel.setText(strRideMinCharges);

            txtVehicleTypeName.setText(model.getDisplay_name());
            txtBaseFare.setText(support.formatAmount("" + model.getFare_breakup().getBase_fare(), true));
            txtRatePerKM.setText(support.formatAmount("" + model.getFare_breakup().getCost_per_distance(), true));
            txtRideTimeChargePerMin.setText(support.formatAmount("" + model.getFare_breakup().getRide_cost_per_minute(), true));
            txtWaitingCharge.setText(support.formatAmount("" + model.getFare_breakup().getWaiting_price_per_min(), true));
            txtRideMinCharge.setText(support.formatAmount("" + model.getFare_breakup().getRide_cost_per_minute(), true));
            txtSurgeMessage.setText(model.getFare_breakup().getSurcharge().getMessage());
            // Example: a multiplier of "2" is shown as "2 X".
            txtSurgePrice.setText(model.getFare_breakup().getSurcharge().getMultiply() + " X");


            // An empty multiplier hides the surge row; getSurcharge and getMultiply must be
            // non-null.
            if (model.getFare_breakup().getSurcharge().getMultiply().equals("")) {
                relativeSurgePrice.setVisibility(View.GONE);
            } else {
                relativeSurgePrice.setVisibility(View.VISIBLE);
            }

            // A per-minute ride cost of zero hides the ride-minute row.
            if (model.getFare_breakup().getRide_cost_per_minute() == 0) {
                relativeRideMinFare.setVisibility(View.GONE);
            } else {
                relativeRideMinFare.setVisibility(View.VISIBLE);
            }



            // Dismissing keeps the field set, so the next request takes the last branch and
            // rebuilds the dialog.
            relativeYes.setOnClickListener(view -> pick_Dialog.dismiss());

            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            showCategoryFareBreakup(model);
        } else {
            // Dropping the dismissed dialog makes the recursive call build one showing this
            // model's figures.
            pick_Dialog = null;
            showCategoryFareBreakup(model);
        }
    }

    /**
     * Swaps the list and distance and notifies a full change, so every visible row is rebound,
     * including its selection styling and captured position.
     */
    public void reloadVehicleList(ArrayList<Res_Ride_VehicleType> listVehicle, String strSDDistance) {
        this.listVehicle = listVehicle;
        this.strSDDistance = strSDDistance;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the screen that owns the list; it gets the tapped row's bind-time position
     * and must do the reselection and reload itself.
     */
    public interface OnClickServiceType {
        void onClickServiceType(int position);
    }
}
