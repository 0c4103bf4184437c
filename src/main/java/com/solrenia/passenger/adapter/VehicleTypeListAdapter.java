/*
 * Shows each vehicle type as one ViewPager page with its name, an ETA or no-driver line, a fare
 * estimate line and a cab image; tapping the image opens a fare-breakup dialog for that type.
 * instantiateItem inflates and attaches a page, then bind fills it from the list entry at that
 * position. reloadVehicleList swaps in a new list and distance, and getItemPosition returning
 * POSITION_NONE makes the pager rebuild every page so bind runs again. One dialog field is shared
 * by all pages, and bind sets the helper that the dialog code later uses.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.ride_vehicle_type_list.Res_Ride_VehicleType;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.Objects;

public class VehicleTypeListAdapter extends PagerAdapter {
    /**
     * Compared with "0" in bind to hide the fare line; it must not be null, or equals throws. The
     * match is on the exact text, so "0.0" does not hide the line.
     */
    private String strSDDistance;
    /**
     * Backs every page; getCount reads its size, so it must be non-null.
     */
    private ArrayList<Res_Ride_VehicleType> listVehicleType;
    /**
     * One dialog shared across all pages; null means the next fare-breakup request builds a new
     * one.
     */
    Dialog pick_Dialog;
    /**
     * Assigned in bind, not in the constructor. The dialog code can rely on it because the only
     * trigger for the dialog is a listener that bind installs.
     */
    SingleTonSupport support;
    Activity activity;

    public VehicleTypeListAdapter(Activity activity,ArrayList<Res_Ride_VehicleType> listVehicleType, String strSDDistance) {
        this.listVehicleType = listVehicleType;
        this.strSDDistance = strSDDistance;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listVehicleType.size();
    }


    @Override
    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {

        // Inflated with attachToRoot false and then added by hand, so the returned object is the
        // page view itself, which isViewFromObject depends on.
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.list_category, container, false);
        container.addView(itemView);
        bind(listVehicleType.get(position), itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because each page's key object is its own view.
        return view == object;
    }

    private void bind(final Res_Ride_VehicleType model, View itemView) {
        support = SingleTonSupport.getInstance();
        TextView txtVehicleTypeName = itemView.findViewById(R.id.txtVehicleTypeName);
        TextView txtEstimatedFare = itemView.findViewById(R.id.txtEstimatedFare);
        TextView txtEstimatedArrival = itemView.findViewById(R.id.txtEstimatedArrival);
        ImageView imgCab = itemView.findViewById(R.id.imgCab);
        txtVehicleTypeName.setText(model.getDisplay_name());
        // Stays empty when the estimate or its fare is null or converts to zero; an empty value
        // later switches the line to the calculating text.
        String strEstimateFare = "";
        // Checked in this order so a missing estimate short-circuits before getEstimated_fare or
        // convertToDouble is reached.
        if (model.getRide_estimate() != null && model.getRide_estimate().getEstimated_fare() != null
                && support.convertToDouble(model.getRide_estimate().getEstimated_fare())!=0) {
            strEstimateFare = activity.getResources().getString(R.string.estimated_fare_colon) + " " + support.formatAmount("" + model.getRide_estimate().getEstimated_fare(), true);
        }

        // getNear_by_cabs must be non-null. An empty list means no cabs nearby, so the
        // driver-unavailable text replaces the ETA.
        if (model.getNear_by_cabs().size() == 0) {
            txtEstimatedArrival.setText(activity.getResources().getString(R.string.drivers_not_available));
        } else {
            txtEstimatedArrival.setText(activity.getResources().getString(R.string.ETA_colon) + support.formatTravelDuration(activity,model.getEta()));
        }
        // Set here, but the branch below may overwrite or hide it.
        txtEstimatedFare.setText(strEstimateFare);

        support.showImageNonFit(imgCab, support.buildServerImage(model.getSelected_image()));

        // Example: strSDDistance "0" hides the fare. "12" with an empty fare shows the calculating
        // text. "12" with a fare shows the label, a space and the formatted amount.
        if (strSDDistance.equals("0")) {
            txtEstimatedFare.setVisibility(View.GONE);
        } else {
            if (strEstimateFare.equals("")) {
                txtEstimatedFare.setText(activity.getResources().getString(R.string.calculating));
            } else {
                txtEstimatedFare.setText(strEstimateFare);
            }
            txtEstimatedFare.setVisibility(View.VISIBLE);

        }

        // Opens the fare breakup for this page's model; the lambda keeps the model captured at
        // bind time.
        imgCab.setOnClickListener(view -> showCategoryFareBreakup(model));
    }

    /**
     * Works in three ways. With no dialog, it builds, fills and shows one. With a dialog on
     * screen, it dismisses it and calls itself again. With a dialog that is not showing, it drops
     * it and calls itself again. Because content is filled only at build time, each call ends by
     * building a fresh dialog for the given model, so an earlier model's figures are never reused.
     */
    private void showCategoryFareBreakup(final Res_Ride_VehicleType model) {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(activity);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_category_fare_breakup);
            // A transparent window background lets the layout's own background show;
            // requireNonNull throws if the dialog has no window.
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

            // Each template holds an "XXXX" placeholder, replaced below with the matching
            // fare-breakup value after replaceDotZero.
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
            // Each amount is built as a string and passed through formatAmount with the same true
            // flag used for the page's estimate.
            txtBaseFare.setText(support.formatAmount("" + model.getFare_breakup().getBase_fare(), true));
            txtRatePerKM.setText(support.formatAmount("" + model.getFare_breakup().getCost_per_distance(), true));
            txtRideTimeChargePerMin.setText(support.formatAmount("" + model.getFare_breakup().getRide_cost_per_minute(), true));
            txtWaitingCharge.setText(support.formatAmount("" + model.getFare_breakup().getWaiting_price_per_min(), true));
            txtRideMinCharge.setText(support.formatAmount("" + model.getFare_breakup().getRide_cost_per_minute(), true));
            txtSurgeMessage.setText(model.getFare_breakup().getSurcharge().getMessage());
            // Example: a multiplier of "1.5" is shown as "1.5 X".
            txtSurgePrice.setText(model.getFare_breakup().getSurcharge().getMultiply() + " X");


            // An empty multiplier hides the whole surge row; getSurcharge and getMultiply must be
            // non-null, or this throws.
            if (model.getFare_breakup().getSurcharge().getMultiply().equals("")) {
                relativeSurgePrice.setVisibility(View.GONE);
            } else {
                relativeSurgePrice.setVisibility(View.VISIBLE);
            }

            // A zero per-minute ride cost hides the ride-minute row.
            if (model.getFare_breakup().getRide_cost_per_minute() == 0) {
                relativeRideMinFare.setVisibility(View.GONE);
            } else {
                relativeRideMinFare.setVisibility(View.VISIBLE);
            }



            // The OK area only dismisses; because the dialog is cancelable, the back key also
            // closes it, and both leave the field set for the last branch below.
            relativeYes.setOnClickListener(view -> pick_Dialog.dismiss());

            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            showCategoryFareBreakup(model);
        } else {
            // Cleared so that the recursive call takes the build branch and fills in this model's
            // values.
            pick_Dialog = null;
            showCategoryFareBreakup(model);
        }
    }

    /**
     * Replaces the list reference and distance, then notifies; with getItemPosition below, every
     * page is rebuilt from the new data.
     */
    public void reloadVehicleList(ArrayList<Res_Ride_VehicleType> listVehicleType, String strSDDistance) {
        this.listVehicleType = listVehicleType;
        this.strSDDistance = strSDDistance;
        notifyDataSetChanged();
    }

    /**
     * POSITION_NONE tells the pager that no existing page is still valid, so after
     * notifyDataSetChanged it destroys them and calls instantiateItem again; without it, pages
     * would keep stale text.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // refresh all pages when data set changed
        return PagerAdapter.POSITION_NONE;
    }
}
