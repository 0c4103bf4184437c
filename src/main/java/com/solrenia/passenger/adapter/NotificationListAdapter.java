/*
 * Binds each Res_Notifications item into a row, converting its creation time through
 * SingleTonSupport and loading its image from a server path built by the same helper. The image
 * and the link are shown or hidden per item on every bind. The two tap targets call different
 * methods on OnClickNotificationList: the row opens details, and the link text triggers
 * onClickNotification.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.passenger.R;
import com.solrenia.passenger.api_response.Res_Notifications;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification rows with a title, a body, a local creation time, an optional image and an optional
 * link. The row and the link each report a tap.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {
    Context mContext;
    SingleTonSupport support;
    Activity act;
    private OnClickNotificationList onClickNotificationList;
    private List<Res_Notifications> listNotification;

    public NotificationListAdapter(Activity act, ArrayList<Res_Notifications> listNotification, OnClickNotificationList onClickNotificationList) {
        this.act = act;
        this.listNotification = listNotification;
        this.onClickNotificationList = onClickNotificationList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Res_Notifications notifications = listNotification.get(position);
        support = SingleTonSupport.getInstance();
        String date = support.convertUTCToLocal(notifications.getCreated_at(), "dd-MM-yyyy hh:mm a", "");
        // An image value of exactly "notify/" counts as no image and hides the view; any other
        // value, including an empty one, is shown.
        if (notifications.getImage().equals("notify/"))
            holder.imgNotification.setVisibility(View.GONE);
        else {
            // Visibility is set in both branches because rows are recycled; a row that hid its
            // image for one item must show it again for the next.
            holder.imgNotification.setVisibility(View.VISIBLE);
            // buildServerImage turns the stored path into the value passed to showImage, with
            // ic_dummy_user passed as the default drawable.
            support.showImage(holder.imgNotification, support.buildServerImage(notifications.getImage()), R.drawable.ic_dummy_user);
        }
        // An empty web url hides the link text; otherwise the url itself is displayed as the link.
        if (notifications.getWeb_url().equals("")) {
            holder.txtNotificationLink.setVisibility(View.GONE);
        } else {
            holder.txtNotificationLink.setVisibility(View.VISIBLE);
            holder.txtNotificationLink.setText(notifications.getWeb_url());
        }
        holder.txtNotificationHeader.setText(notifications.getTitle());
        holder.txtNotificationBody.setText(notifications.getMessage());
        holder.txtNotificationDate.setText(date);
        // Tapping the row opens the notification on its own screen.
        holder.linearNotification.setOnClickListener(view -> onClickNotificationList.onClickOpenNotificationDetails(notifications));
        // The link listener is attached even when the link is hidden, but a view set to GONE
        // receives no taps.
        holder.txtNotificationLink.setOnClickListener(view -> {
            try {
                // Any exception from the callback is caught and dropped here, so a failure while
                // handling the link tap does not propagate out of the click.
                onClickNotificationList.onClickNotification(notifications);
            } catch (Exception e) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return listNotification.size();
    }

    /**
     * Replaces the list reference and redraws every row; a null list would fail in getItemCount.
     */
    public void reloadAdapter(ArrayList<Res_Notifications> listNotification) {
        this.listNotification = listNotification;
        notifyDataSetChanged();
    }

    public interface OnClickNotificationList {
        void onClickNotification(Res_Notifications notification);

        void onClickOpenNotificationDetails(Res_Notifications notification);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearNotification;
        ImageView imgNotification;
        TextView txtNotificationHeader;
        TextView txtNotificationBody;
        TextView txtNotificationLink;
        TextView txtNotificationDate;

        public MyViewHolder(View view) {
            super(view);
            linearNotification = view.findViewById(R.id.linearNotification);
            imgNotification = view.findViewById(R.id.imgNotification);
            txtNotificationHeader = view.findViewById(R.id.txtNotificationHeader);
            txtNotificationBody = view.findViewById(R.id.txtNotificationBody);
            txtNotificationLink = view.findViewById(R.id.txtNotificationLink);
            txtNotificationDate = view.findViewById(R.id.txtNotificationDate);
        }
    }

}
