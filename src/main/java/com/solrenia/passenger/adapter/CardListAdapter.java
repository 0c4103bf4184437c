/*
 * Shows the user's saved payment cards in a RecyclerView. Each row gets the holder name, a
 * formatted number, the expiry and brand text, and a logo picked by brand. Taps on the row or on
 * its remove icon go back through OnCardClick by list position. One flag, fixed at construction,
 * decides whether every row shows the remove icon.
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
import com.solrenia.passenger.api_response.user_info.Res_User_Card_Info;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.MyViewHolder> {

    Activity act;
    Context mContext;

    private ArrayList<Res_User_Card_Info> listCards;
    OnCardClick onCardClick;
    /**
     * Set once in the constructor and applied to every row; when false the remove icon is hidden,
     * so onClickDeleteCard cannot be reached from the list.
     */
    boolean isNeedDelete;

    public interface OnCardClick {
        void onClickCard(int pos);
        void onClickDeleteCard(int pos);
    }

    public CardListAdapter(Activity act, ArrayList<Res_User_Card_Info> listCards, boolean isNeedDelete, OnCardClick onCardClick) {
        this.act = act;
        this.listCards = listCards;
        this.onCardClick = onCardClick;
        this.isNeedDelete = isNeedDelete;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_card, parent, false);
        // Kept for onBindViewHolder, which reads string resources from it; RecyclerView creates a
        // holder before binding it, so this is set before its first use.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
        Res_User_Card_Info card = listCards.get(i);

        viewHolder.txtCardHolderName.setText(card.getCard_name());
        viewHolder.txtCardNumber.setText(SingleTonSupport.formatCardNumber(card.getCard_no()));
        // The expiry and brand lines are built by putting a localized label resource in front of
        // the card value, so the label text comes from string resources rather than from the card
        // data.
        viewHolder.txtCardExpiry.setText(mContext.getString(R.string.expires_colon) +  SingleTonSupport.formatCardExpiry(card.getExpiry_date()));
        viewHolder.txtCardBrand.setText(mContext.getString(R.string.brand_colon) +card.getBrand());

        // Set card brand logo based on brand value
        if (card.getBrand().equalsIgnoreCase("VISA")) {
            viewHolder.imgCardType.setImageResource(R.drawable.visa);
        } else if (card.getBrand().equalsIgnoreCase("MASTER")) {
            viewHolder.imgCardType.setImageResource(R.drawable.master);
        } else if (card.getBrand().equalsIgnoreCase("DISCOVER")) {
            viewHolder.imgCardType.setImageResource(R.drawable.discover);
        } else if (card.getBrand().equalsIgnoreCase("AMEX")) {
            viewHolder.imgCardType.setImageResource(R.drawable.amex);
        } else {
            // Brands are compared ignoring case, so "visa" and "VISA" both match. Any brand
            // outside the four matched ones clears the logo, so a recycled row does not keep the
            // previous card's image.
            viewHolder.imgCardType.setImageDrawable(null);
        }

        // The lambda captures the position at bind time, so the listener gets the index this row
        // had when it was last bound.
        viewHolder.imgRemove.setOnClickListener(view -> {
            onCardClick.onClickDeleteCard(i);
        });

        viewHolder.relativeSavedCard.setOnClickListener(view -> {
            onCardClick.onClickCard(i);
        });

        // Visibility is set in both branches because holders are reused between rows.
        if (isNeedDelete) {
            viewHolder.imgRemove.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgRemove.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return listCards.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout  relativeSavedCard;
        ImageView imgCardType, imgRemove;
        TextView txtCardHolderName, txtCardNumber, txtCardExpiry, txtCardBrand;

        public MyViewHolder(View itemView) {
            super(itemView);
            relativeSavedCard = itemView.findViewById(R.id.relativeSavedCard);
            imgCardType = itemView.findViewById(R.id.imgCardType);
            imgRemove = itemView.findViewById(R.id.imgRemove);
            txtCardHolderName = itemView.findViewById(R.id.txtCardHolderName);
            txtCardNumber = itemView.findViewById(R.id.txtCardNumber);
            txtCardExpiry = itemView.findViewById(R.id.txtCardExpiry);
            txtCardBrand = itemView.findViewById(R.id.txtCardBrand);

        }
    }
}
