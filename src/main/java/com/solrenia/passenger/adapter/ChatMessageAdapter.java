/*
 * Renders chat messages in a list, using either the own-message block or the other-party block.
 * The choice depends on whether the sender id equals "P_" plus the signed-in user's id. For own
 * messages, a tick icon shows the sent, received or read state, worked out from the message's
 * timestamps. Each render also checks whether a message from the other party is still unread and,
 * if so, writes a read_on time to that message's Firebase node under the current ride. getView
 * refreshes the user id and ride id fields that updateRead and UpdateReadOnFriend then read.
 */
package com.solrenia.passenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.solrenia.passenger.MyApplication;
import com.solrenia.passenger.R;
import com.solrenia.passenger.pojo.PojoChatMessage;
import com.solrenia.passenger.utils.SingleTonSupport;
import com.solrenia.passenger.utils.Vars;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMessageAdapter extends BaseAdapter {
    Context mContext;
    private SingleTonSupport support;

    // Declare Variables
    Activity act;
    private ArrayList<PojoChatMessage> chatMessage;
    /**
     * Both are reassigned on every getView call, from the static user info and the "ride_id"
     * preference; the read-marking methods use those latest values.
     */
    private String MyChatUserId, RideId;


    public ChatMessageAdapter(Activity act, ArrayList<PojoChatMessage> chatMessage) {
        this.chatMessage = chatMessage;
        this.act = act;

    }

    @Override
    public int getCount() {
        return chatMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = act.getLayoutInflater();
        support = SingleTonSupport.getInstance();

        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in the view's tag, so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.list_chat_message, null);

            holder.linearOtherMessage = convertView.findViewById(R.id.linearOtherMessage);
            holder.linearMyMessage = convertView.findViewById(R.id.linearMyMessage);
            holder.imgMyMessageReadStatus = convertView.findViewById(R.id.imgMyMessageReadStatus);

            holder.txtOtherMessage = convertView.findViewById(R.id.txtOtherMessage);
            holder.txtOtherMessageDate = convertView.findViewById(R.id.txtOtherMessageDate);
            holder.txtMyMessage = convertView.findViewById(R.id.txtMyMessage);
            holder.txtMyMessageDate = convertView.findViewById(R.id.txtMyMessageDate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The own id carries a "P_" prefix, so user id 42 gives "P_42"; sender ids are compared
        // against that exact string.
        MyChatUserId = "P_"+Vars.staUserInfo.getId();
        RideId = support.getPref(act, "ride_id");
        PojoChatMessage model = chatMessage.get(position);
        // read_status is set below from the timestamps: a non-empty read_on gives "3", otherwise a
        // non-empty receive_on gives "2", otherwise "1". For example, receive_on set with read_on
        // empty gives "2", the received tick.
        String sender_id, message, sent_on, receive_on, read_on, read_status = "1";
        sender_id = model.getSender_id();
        message = model.getMessage();
        sent_on = model.getSent_on();
        receive_on = model.getReceive_on();
        read_on = model.getRead_on();


        // Check for Read Status
        if (!read_on.equals("")) {
            read_status = "3";
        } else if (!receive_on.equals("")) {
            read_status = "2";
        } else {
            read_status = "1";
        }

        // Both block visibilities are set in each branch because the reused row may have shown the
        // other kind of message before.
        if (MyChatUserId.equals(sender_id)) {
            holder.linearMyMessage.setVisibility(View.VISIBLE);
            holder.linearOtherMessage.setVisibility(View.GONE);
            holder.txtMyMessage.setText(message);
            // sent_on is treated as milliseconds and shown as 12-hour time with an AM/PM marker
            // through the "hh:mm a" pattern.
            holder.txtMyMessageDate.setText(support.formatDateTimeFromMilliSec(sent_on, "hh:mm a"));
            if (read_status.equals("1")) {
                holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_sent_24);
            }
            if (read_status.equals("2")) {
                holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_received_24);
            }
            if (read_status.equals("3")) {
                holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_read_24);
            }
        } else {
            holder.linearMyMessage.setVisibility(View.GONE);
            holder.linearOtherMessage.setVisibility(View.VISIBLE);
            holder.txtOtherMessage.setText(message);
            holder.txtOtherMessageDate.setText(support.formatDateTimeFromMilliSec(sent_on, "hh:mm a"));
        }

        // This runs on every render, so a row becoming visible is what marks the other party's
        // message as read.
        updateRead(model);

        return convertView;
    }

    private void updateRead(PojoChatMessage model) {
        String sender_id, read_on, message_id;
        message_id = model.getMessage_id();
        sender_id = model.getSender_id();
        read_on = model.getRead_on();


        // Only messages from someone else with no read_on yet cause a database write; own messages
        // and already-read ones are left alone.
        if (read_on.equals("") && !sender_id.equals(MyChatUserId)) {
            UpdateReadOnFriend(message_id);
        }
    }

    public void UpdateReadOnFriend(String message_id) {
        // For ride R1 and message m9 the path is Taxi/Live/Chats/R1/Messages/m9.
        final String messagePath = "Taxi/Live/Chats" + "/" + RideId + "/Messages" + "/" + message_id;

        MyApplication.getFirebaseRef().child(messagePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The node is read once first and updated only if it still has a message_id
                    // child. This way the write does not create a node holding only read_on when
                    // the message is gone.
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> readOnUpdate = new HashMap<>();
                        readOnUpdate.put("read_on", support.getUTCCurrentTimeMillis());

                        MyApplication.getFirebaseRef().child(messagePath).updateChildren(readOnUpdate);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }


    public static class ViewHolder {
        LinearLayout linearOtherMessage, linearMyMessage;
        ImageView imgMyMessageReadStatus;
        TextView  txtOtherMessage, txtOtherMessageDate, txtChatDate,
                txtMyMessageDate, txtMyMessage;
    }
}
