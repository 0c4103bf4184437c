/*
 * Feeds a ViewPager with one page per rental vehicle type. instantiateItem inflates a page,
 * attaches it to the container and fills it through bind, and destroyItem detaches it again. Each
 * page shows the type's display name, its base fare, an arrival estimate or a no-drivers message,
 * and its selected image loaded through SingleTonSupport. getItemPosition forces every page to be
 * rebuilt whenever the data set changes.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.rent_vehicle_type_list.Res_Rent_VehicleType;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;

public class RentalVehicleTypeListAdapter extends PagerAdapter {

    Activity activity;
    SingleTonSupport support;
    private ArrayList<Res_Rent_VehicleType> listVehicleType;

    public RentalVehicleTypeListAdapter(Activity activity, ArrayList<Res_Rent_VehicleType> listVehicleType) {
        this.listVehicleType = listVehicleType;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listVehicleType.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View viewGroup = inflater.inflate(R.layout.list_rent_category, container, false);
        // The pager expects instantiateItem itself to attach the view it returns, because that
        // view is also used as the page's key.
        container.addView(viewGroup);
        bind(listVehicleType.get(position), viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The support helper is fetched on each bind rather than in the constructor, so it is only set
     * once a page has been bound.
     */
    private void bind(Res_Rent_VehicleType resRentVehicleType, View viewGroup) {
        support = SingleTonSupport.getInstance();

        TextView txtVehicleTypeName = viewGroup.findViewById(R.id.txtVehicleTypeName);
        TextView txtEstimatedFare = viewGroup.findViewById(R.id.txtEstimatedFare);
        TextView txtEstimatedArrival = viewGroup.findViewById(R.id.txtEstimatedArrival);

        ImageView imgCab = viewGroup.findViewById(R.id.imgCab);

        txtVehicleTypeName.setText(resRentVehicleType.getDisplay_name());

        double baseFare = support.convertToDouble(resRentVehicleType.getBase_fare());

        String baseFareAmount = "";

        // A fare that converts to 0 leaves the fare text empty instead of showing a zero amount;
        // any other value is formatted from the raw field, not from the converted double.
        if (baseFare == 0) {
            baseFareAmount = "";
        } else {
            baseFareAmount = support.formatAmount("" + resRentVehicleType.getBase_fare(), true);
        }

        // An empty nearby-cab list means no driver can arrive, so the message replaces the ETA;
        // otherwise the ETA label is prefixed to the formatted duration.
        if (resRentVehicleType.getNear_by_cabs().size() == 0) {
            txtEstimatedArrival.setText(activity.getResources().getString(R.string.drivers_not_available));
        } else {
            txtEstimatedArrival.setText(activity.getResources().getString(R.string.ETA_colon) + support.formatTravelDuration(activity, resRentVehicleType.getEta()));
        }

        txtEstimatedFare.setText(baseFareAmount);

        support.showImageNonFit(imgCab, support.buildServerImage(resRentVehicleType.getSelected_image()));

    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    /**
     * POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged, so
     * all pages are destroyed and instantiated again from the current list.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
