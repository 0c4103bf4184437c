/*
 * Lists spend history entries, each showing a booking id, an amount formatted by SingleTonSupport
 * and a converted payment time. Only entries tied to a ride are tappable, and a tap passes the
 * ride id string to OnClickSpendHistory.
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
import com.solrenia.passenger.api_response.Res_Spend_History;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class MySpendHistoryAdapter extends RecyclerView.Adapter<MySpendHistoryAdapter.MyViewHolder> {
    Context mContext;
    SingleTonSupport support;
    private Activity act;
    private List<Res_Spend_History> listHistory;
    private OnClickSpendHistory onClickSpendHistory;

    public MySpendHistoryAdapter(Activity act, ArrayList<Res_Spend_History> listHistory, OnClickSpendHistory onClickSpendHistory) {
        this.act = act;
        this.listHistory = listHistory;
        this.onClickSpendHistory = onClickSpendHistory;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_spend_history, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Res_Spend_History history = listHistory.get(position);
        support = SingleTonSupport.getInstance();
        String ride_id = history.getRide_id();
        // The message line shows the booking id, not a message text.
        holder.txtMessage.setText(history.getBooking_id());
        holder.txtAmount.setText(support.formatAmount(history.getAmount(), true));
        // The payment time goes through convertUTCToLocal with the same day-month-year pattern
        // that the wallet and notification rows use.
        holder.txtDate.setText(support.convertUTCToLocal(history.getPayment_at(), "dd-MM-yyyy hh:mm a", ""));

        // A ride id of "" or "0" means there is no linked ride. For example, "0" passes the first
        // test, fails the second and gets no listener; "57" passes both and becomes tappable.
        if (!ride_id.equals("") && !ride_id.equals("0")) {
            holder.relativeEarningHistory.setOnClickListener(view -> {
                onClickSpendHistory.onClickWallet(ride_id);
            });
        } else {
            // Clearing is needed because holders are recycled; without it, a row with no ride
            // could keep the listener of an earlier row that had one.
            holder.relativeEarningHistory.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return listHistory.size();
    }

    /**
     * Replaces the list reference and redraws all rows; a null list would fail in getItemCount.
     */
    public void reloadAdapter(ArrayList<Res_Spend_History> listHistory) {
        this.listHistory = listHistory;
        notifyDataSetChanged();
    }

    public interface OnClickSpendHistory {
        void onClickWallet(String ride_id);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeEarningHistory;
        TextView txtDate;
        TextView txtMessage;
        TextView txtAmount;

        public MyViewHolder(View view) {
            super(view);
            relativeEarningHistory = view.findViewById(R.id.relativeEarningHistory);
            txtDate = view.findViewById(R.id.txtDate);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtAmount = view.findViewById(R.id.txtAmount);
        }
    }

}
