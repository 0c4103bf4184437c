/*
 * Shows saved favourite locations in a RecyclerView with a name, an address and a type icon, and
 * passes row taps and delete taps to OnClickFavLocation. A flag fixed at construction hides the
 * delete icon on every row, and reloadAdapter swaps the list and redraws.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Fav_Locations;

import java.util.ArrayList;
import java.util.List;

public class FavLocationAdapter extends RecyclerView.Adapter<FavLocationAdapter.MyViewHolder> {

    Activity act;
    Context mContext;

    private List<Res_Fav_Locations> listLocations;
    OnClickFavLocation onClickFavLocation;
    /**
     * True hides the delete icon on all rows, which makes onClickDelete unreachable from this
     * list.
     */
    boolean hideDelete;

    public interface OnClickFavLocation {
        void onClickFavList(int position);
        /**
         * Receives the location id, the profile value chosen by the adapter, the row position and
         * the tapped delete icon view.
         */
        void onClickDelete(String location_id, String profile, int position, ImageView imageView);
    }

    public FavLocationAdapter(Activity act, ArrayList<Res_Fav_Locations> listLocations, boolean hideDelete,  OnClickFavLocation onClickFavLocation) {
        this.act = act;
        this.listLocations = listLocations;
        this.onClickFavLocation = onClickFavLocation;
        this.hideDelete = hideDelete;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_choose_fav_location, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        Res_Fav_Locations location = listLocations.get(i);

        viewHolder.txtLocationName.setText(location.getLocation_name());
        viewHolder.txtLocationAddress.setText(location.getLocation_address());

        // Visibility is set in both branches so a recycled row always matches the flag.
        if (hideDelete) {
            viewHolder.imgDelete.setVisibility(View.GONE);
        } else {
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
        }

        // Type "1" gets the home icon and "2" the work icon; any other value, including an unknown
        // one, gets the generic icon.
        if (location.getType().equals("1")) {
            viewHolder.imgFavHome.setImageResource(R.drawable.ic_fav_home);
        } else if (location.getType().equals("2")) {
            viewHolder.imgFavHome.setImageResource(R.drawable.ic_fav_work);
        } else {
            viewHolder.imgFavHome.setImageResource(R.drawable.ic_fav_other);
        }



        // The row and delete listeners capture the position at bind time rather than reading it
        // when tapped.
        viewHolder.relativeLocation.setOnClickListener(view -> {
            onClickFavLocation.onClickFavList(i);
        });

        viewHolder.imgDelete.setOnClickListener(view -> {
           // This adapter always passes the literal "3" as the profile argument.
           onClickFavLocation.onClickDelete(location.getId(), "3", i, viewHolder.imgDelete);
        });


    }

    @Override
    public int getItemCount() {
        return listLocations.size();
    }

    public void reloadAdapter(ArrayList<Res_Fav_Locations> listLocations) {
        // Keeps the passed list by reference and rebinds every visible row from it.
        this.listLocations = listLocations;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout  relativeLocation;
        ImageView imgFavHome, imgDelete;
        TextView txtLocationName, txtLocationAddress;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgFavHome = itemView.findViewById(R.id.imgFavHome);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            txtLocationName = itemView.findViewById(R.id.txtLocationName);
            txtLocationAddress = itemView.findViewById(R.id.txtLocationAddress);
            relativeLocation = itemView.findViewById(R.id.relativeLocation);
        }
    }
}
