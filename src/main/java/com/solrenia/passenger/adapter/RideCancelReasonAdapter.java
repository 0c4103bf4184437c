/*
 * Lists cancellation reasons as RecyclerView rows, each with a radio button that reflects that
 * reason's selection flag. A tap on a row is passed to OnClickCancelReason with its position. The
 * adapter never changes the flags itself; the caller updates which reason is selected in the
 * shared list and notifies the adapter so the radio buttons are redrawn.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Cancel_Reason;

import java.util.ArrayList;

public class RideCancelReasonAdapter extends RecyclerView.Adapter<RideCancelReasonAdapter.MyViewHolder> {

    Activity act;
    Context mContext;

    OnClickCancelReason onClickCancelReason;
    /**
     * Held by reference, so selection flags the caller changes in this list are read on the next
     * bind.
     */
    private ArrayList<Res_Cancel_Reason> listReason;


    public RideCancelReasonAdapter(Activity act, ArrayList<Res_Cancel_Reason> listReason, OnClickCancelReason onClickCancelReason) {
        this.act = act;
        this.listReason = listReason;
        this.onClickCancelReason = onClickCancelReason;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_cancel_reason, parent, false);

        mContext = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Res_Cancel_Reason resReason = listReason.get(position);

        holder.txtReason.setText(resReason.getReason_name());

        // Both branches set the radio state because a recycled holder would otherwise keep the
        // checked state of the row it last showed.
        if (resReason.isSelection()) {
            holder.radioSelection.setChecked(true);
        } else {
            holder.radioSelection.setChecked(false);
        }

        // The listener sits on the row layout, not on the radio button, and only forwards the
        // bind-time position.
        holder.relativeReason.setOnClickListener(v -> {
            onClickCancelReason.onChooseCancelReason(position);
        });

    }


    @Override
    public int getItemCount() {
        return listReason.size();
    }

    /**
     * Implemented by the cancellation screen to record which reason was picked.
     */
    public interface OnClickCancelReason {
        void onChooseCancelReason(int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioSelection;
        TextView txtReason;
        RelativeLayout relativeReason;

        public MyViewHolder(View view) {
            super(view);

            radioSelection = view.findViewById(R.id.radioSelection);
            txtReason = view.findViewById(R.id.txtReason);
            relativeReason = view.findViewById(R.id.relativeReason);
        }
    }
}
