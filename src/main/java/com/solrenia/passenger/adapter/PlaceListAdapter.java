/*
 * Shows place suggestions as rows with a main name and an optional secondary line. A tap reports
 * only the row position to OnClickPlaceList, so the caller must look up the place in the same list
 * it last gave the adapter.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Places;

import java.util.ArrayList;
import java.util.List;

public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.MyViewHolder> {
    Context mContext;
    Activity act;
    OnClickPlaceList onClickPlaceList;
    private List<Res_Places> listPlace;

    public PlaceListAdapter(Activity act, ArrayList<Res_Places> listPlace, OnClickPlaceList onClickPlaceList) {
        this.act = act;
        this.listPlace = listPlace;
        this.onClickPlaceList = onClickPlaceList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_place_pick, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Res_Places places = listPlace.get(position);
        // The primary name is used when it is non-empty; an empty primary name falls back to the
        // full name. For example, primary "" and full "Central Station, Main Road" shows the full
        // name.
        String name = places.getPrimary_name().equals("") ? places.getFull_name() : places.getPrimary_name();
        holder.txtMainName.setText(name);
        holder.txtSubName.setText(places.getSecondary_name());
        // Both visibility branches are set so a recycled row that hid its subtitle shows it again
        // for a place that has one.
        if (places.getSecondary_name().equals(""))
            holder.txtSubName.setVisibility(View.GONE);
        else
            holder.txtSubName.setVisibility(View.VISIBLE);
        holder.relativePlace.setOnClickListener(view -> {
            // Reports the position captured when this row was bound.
            onClickPlaceList.onClickPlace(position);
        });
    }

    @Override
    public int getItemCount() {
        return listPlace.size();
    }

    /**
     * Replaces the list reference and redraws every row; position-based taps then refer to this
     * new list.
     */
    public void reloadAdapter(ArrayList<Res_Places> listPlace) {
        this.listPlace = listPlace;
        notifyDataSetChanged();
    }


    public interface OnClickPlaceList {
        void onClickPlace(int pos);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtMainName;
        TextView txtSubName;
        RelativeLayout relativePlace;

        public MyViewHolder(View view) {
            super(view);
            txtMainName = view.findViewById(R.id.txtMainName);
            txtSubName = view.findViewById(R.id.txtSubName);
            relativePlace = view.findViewById(R.id.relativePlace);
        }
    }

}
