/*
 * Shows country rows in a RecyclerView and reports a tapped row back to the activity that created
 * it. Each row shows the country name with its code in parentheses, plus the phone code. A click
 * casts the stored Activity to CountryPickerActivity and calls onCountrySelected, so the adapter
 * only works when that activity creates it. The list is kept by reference, so it shows whatever
 * list the caller passed in.
 */
package com.solrenia.passenger.country_picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.MyViewHolder> {

    /**
     * Must be a CountryPickerActivity. Otherwise the cast in the click listener throws
     * ClassCastException.
     */
    private Activity act;
    private ArrayList<Pojo_Country_Picker> listCountry;
    private Context mContext;

    CountryListAdapter(Activity act, ArrayList<Pojo_Country_Picker> listCountry) {
        this.act = act;
        this.listCountry = listCountry;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_country, parent, false);

        mContext = parent.getContext();

        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Pojo_Country_Picker item = listCountry.get(position);
        // The name is read through its getter but the code is read from the field directly. For
        // example, name "France" with code "FR" is shown as "France (FR)".
        holder.txtName.setText(item.getCountry_name() + " (" + item.country_code + ")");
        holder.txtCode.setText(item.getPhone_code());

        // The listener keeps the position it was bound with. On a click it reads that index from
        // this adapter's own list, so it returns the row as shown in this list, not as it sits in
        // any other list.
        holder.relativeCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CountryPickerActivity) act).onCountrySelected(listCountry.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listCountry.size();
    }

    /**
     * Finds the three views once for each inflated row, so binding doesn't search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtCode;
        RelativeLayout relativeCountry;

        public MyViewHolder(final View view) {
            super(view);
            txtName = view.findViewById(R.id.txtName);
            txtCode = view.findViewById(R.id.txtCode);
            relativeCountry = view.findViewById(R.id.relativeCountry);
        }
    }
}
