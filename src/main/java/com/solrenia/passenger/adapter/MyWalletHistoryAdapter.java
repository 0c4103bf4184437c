/*
 * Renders wallet transactions as cards whose icon, message and label depend on the entry type, and
 * whose colors depend on whether money was added or taken. Amounts and times are formatted through
 * SingleTonSupport. Only entries linked to a ride get a tap action, which sends the ride id string
 * to OnClickWalletHistory.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Wallet_History;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class MyWalletHistoryAdapter extends RecyclerView.Adapter<MyWalletHistoryAdapter.MyViewHolder> {
    Context mContext;
    SingleTonSupport support;
    private Activity act;
    private List<Res_Wallet_History> listHistory;
    private OnClickWalletHistory onClickWalletHistory;

    public MyWalletHistoryAdapter(Activity act, ArrayList<Res_Wallet_History> listHistory, OnClickWalletHistory onClickWalletHistory) {
        this.act = act;
        this.listHistory = listHistory;
        this.onClickWalletHistory = onClickWalletHistory;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_wallet_history, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Res_Wallet_History history = listHistory.get(position);
        support = SingleTonSupport.getInstance();
        String ride_id = history.getRide_id();

        // Types are matched exactly and case-sensitively. RECHARGE and WITHDRAW show the
        // transaction id, RIDE shows the booking id, and REFERRAL shows a fixed referral message
        // instead of any id. A type outside these four sets none of the three views in this
        // switch.
        switch (history.getType()) {
            case "RECHARGE":
                holder.imgType.setImageResource(R.drawable.img_wallet_add);
                holder.txtMessage.setText(history.getTransaction_id());
                holder.txtType.setText(act.getString(R.string.recharged));
                break;
            case "WITHDRAW":
                holder.imgType.setImageResource(R.drawable.img_wallet_withdraw);
                holder.txtMessage.setText(history.getTransaction_id());
                holder.txtType.setText(act.getString(R.string.withdraw));
                break;
            case "RIDE":
                holder.imgType.setImageResource(R.drawable.img_wallet_ride);
                holder.txtMessage.setText(history.getBooking_id());
                holder.txtType.setText(act.getString(R.string.on_ride));
                break;
            case "REFERRAL":
                // REFERRAL reuses the ride icon.
                holder.imgType.setImageResource(R.drawable.img_wallet_ride);
                holder.txtMessage.setText(act.getString(R.string.get_by_referral));
                holder.txtType.setText(act.getString(R.string.referral));
                break;
        }

        // Only a payment mode of exactly "add" picks the recharge colors; every other value,
        // including an empty one, falls to the withdraw colors. Header, label, amount and icon
        // tint change together, so one card never mixes the two schemes.
        if (history.getPayment_mode().equals("add")) {
            // Resources.getColor(int) reads the color straight from the resource without applying
            // a theme.
            holder.relativeWalletHeader.setBackgroundColor(act.getResources().getColor(R.color.colorWalletRechargeHeader));
            holder.txtType.setTextColor(act.getResources().getColor(R.color.colorWalletRecharge));
            holder.txtAmount.setTextColor(act.getResources().getColor(R.color.colorWalletRecharge));
            // setColorFilter tints the type icon with the same color as the label and amount text.
            holder.imgType.setColorFilter(act.getResources().getColor(R.color.colorWalletRecharge));
        } else {
            holder.relativeWalletHeader.setBackgroundColor(act.getResources().getColor(R.color.colorWalletWithDrawHeader));
            holder.txtType.setTextColor(act.getResources().getColor(R.color.colorWalletWithDraw));
            holder.txtAmount.setTextColor(act.getResources().getColor(R.color.colorWalletWithDraw));
            holder.imgType.setColorFilter(act.getResources().getColor(R.color.colorWalletWithDraw));
        }

        // The amount text is set once for all types; only its color varies with payment mode.
        holder.txtAmount.setText(support.formatAmount(history.getAmount(), true));
        holder.txtDate.setText(support.convertUTCToLocal(history.getPayment_at(), "dd-MM-yyyy hh:mm a", ""));

        // Same rule as the other history rows: an empty ride id or "0" leaves the card without a
        // tap action.
        if (!ride_id.equals("") && !ride_id.equals("0")) {
            holder.linearWalletHistory.setOnClickListener(view -> {
                onClickWalletHistory.onClickWallet(ride_id);
            });
        } else {
            // The listener is cleared explicitly so a recycled card does not keep the tap action
            // of an entry that had a ride.
            holder.linearWalletHistory.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return listHistory.size();
    }

    /**
     * Swaps the list reference and rebinds all cards; the list must be non-null for getItemCount.
     */
    public void reloadAdapter(ArrayList<Res_Wallet_History> listHistory) {
        this.listHistory = listHistory;
        notifyDataSetChanged();
    }

    public interface OnClickWalletHistory {
        void onClickWallet(String ride_id);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearWalletHistory;
        RelativeLayout relativeWalletHeader;
        CardView cardWallet;
        TextView txtDate;
        TextView txtMessage;
        TextView txtAmount;
        TextView txtType;
        ImageView imgType;

        public MyViewHolder(View view) {
            super(view);
            // The tap target is this outer linear layout, not the card view.
            linearWalletHistory = view.findViewById(R.id.linearWalletHistory);
            relativeWalletHeader = view.findViewById(R.id.relativeWalletHeader);
            cardWallet = view.findViewById(R.id.cardWallet);
            txtDate = view.findViewById(R.id.txtDate);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtAmount = view.findViewById(R.id.txtAmount);
            txtType = view.findViewById(R.id.txtType);
            imgType = view.findViewById(R.id.imgType);
        }
    }

}
