/*
 * Lists discount coupons in a RecyclerView, with each row showing an offer label, code, message
 * and expiry date. Taps on a row go to OnClickCouponList by position, and reloadAdapter swaps in a
 * new list and redraws all rows.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Coupon_List;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.MyViewHolder> {

    Activity act;
    Context mContext;
    SingleTonSupport support;
    private List<Res_Coupon_List> listCoupon;
    OnClickCouponList onClickCouponList;

    public interface OnClickCouponList {
        void onClickCoupon(int position);
    }

    public CouponListAdapter(Activity act, ArrayList<Res_Coupon_List> listCoupon, OnClickCouponList onClickCouponList) {
        this.act = act;
        this.listCoupon = listCoupon;
        this.onClickCouponList = onClickCouponList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_coupon, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        Res_Coupon_List coupon = listCoupon.get(i);
        // The shared support helper is fetched on each bind and used for amount and date
        // formatting.
        support = SingleTonSupport.getInstance();

        String offer =  coupon.getOffer();
        // An offer_type of exactly "Price" is treated as a fixed amount: formatAmount formats the
        // offer and " Off" is appended. Any other type is shown as a percentage, so an offer of
        // "10" becomes "10% Off".
        if (coupon.getOffer_type().equals("Price")) {
            offer =  support.formatAmount(coupon.getOffer(),true) +  " "+"Off";
        } else {
            offer = coupon.getOffer() + "% " +"Off";
        }

        viewHolder.txtOffer.setText(offer);
        viewHolder.txtCouponCode.setText(coupon.getCode());
        viewHolder.txtOfferMessage.setText(coupon.getMessage());

        // The expiry string is reformatted to dd-MM-yyyy and prefixed with the localized
        // valid_till label and a space.
        viewHolder.txtOfferExpiry.setText(act.getString(R.string.valid_till) + " " +support.formatDateFromString(coupon.getExpiry(), "dd-MM-yyyy", ""));

        // The position is captured at bind time and passed to the listener unchanged.
        viewHolder.linearCoupon.setOnClickListener(view -> {
            onClickCouponList.onClickCoupon(i);
        });


    }

    @Override
    public int getItemCount() {
        return listCoupon.size();
    }

    public void reloadAdapter(ArrayList<Res_Coupon_List> listCoupon) {
        // The list reference is stored as given, and notifyDataSetChanged rebinds every visible
        // row from it.
        this.listCoupon = listCoupon;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearCoupon;
        TextView txtOffer, txtCouponCode, txtOfferMessage, txtOfferExpiry;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtOffer = itemView.findViewById(R.id.txtOffer);
            txtCouponCode = itemView.findViewById(R.id.txtCouponCode);
            txtOfferMessage = itemView.findViewById(R.id.txtOfferMessage);
            txtOfferExpiry = itemView.findViewById(R.id.txtOfferExpiry);
            linearCoupon = itemView.findViewById(R.id.linearCoupon);
        }
    }
}
