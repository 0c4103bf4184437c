/*
 * Shows rental package names in a RecyclerView, with one inflated row for each entry of the list
 * passed to the constructor. A tap on a row is forwarded to the OnClickRentPackage callback with
 * that row's adapter position. The adapter holds the caller's list reference, so the caller
 * changes that list and must notify the adapter itself.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Rent_Package;

import java.util.ArrayList;

public class RentPackageAdapter extends RecyclerView.Adapter<RentPackageAdapter.MyViewHolder> {

    Activity act;
    Context mContext;
    private OnClickRentPackage onClickRentPackage;
    /**
     * Shared with the caller by reference; getItemCount and onBindViewHolder both index into it
     * directly.
     */
    private ArrayList<Res_Rent_Package> listPackage;


    public RentPackageAdapter(Activity act, ArrayList<Res_Rent_Package> listPackageData, OnClickRentPackage onClickRentPackage) {
        this.act = act;
        this.listPackage = listPackageData;
        this.onClickRentPackage = onClickRentPackage;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_rent_package, parent, false);
        // Overwritten on each row creation with the parent's context; nothing in this class reads
        // it yet.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Res_Rent_Package resPackage = listPackage.get(position);

        holder.txtPackageName.setText(resPackage.getPackage_name());

        // The position captured here is the one at bind time, and the callback receives only that
        // index, so the caller looks the package up in its own list.
        holder.linearPackage.setOnClickListener(v -> onClickRentPackage.onClick(position));

    }


    @Override
    public int getItemCount() {
        return listPackage.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtPackageName;
        LinearLayout linearPackage;

        public MyViewHolder(View view) {
            super(view);

            txtPackageName = view.findViewById(R.id.txtPackageName);
            linearPackage = view.findViewById(R.id.linearPackage);
        }
    }


    /**
     * Implemented by the screen that owns the list to react when a package row is tapped.
     */
    public interface OnClickRentPackage {
        void onClick(int position);
    }
}
