/*
 * Mirrors the chat of the current ride from Firebase into the local database. Each start opens
 * DBAdapter, reads ride_id and the user id from preferences, and attaches a child listener to that
 * ride's message list. Every added or changed message is stored through InsertChat and stamps
 * Pref_RefreshChat with the current time, and added messages from the other party with no
 * receive_on yet get one written back. No listener is attached while ride_id is empty.
 */
package com.solrenia.passenger.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.MyApplication;
import com.solrenia.passenger.database.DBAdapter;
import com.solrenia.passenger.pojo.PojoChatMessage;
import com.solrenia.passenger.utils.SingleTonSupport;

import java.util.HashMap;

public class MessageService extends IntentService {

    public MessageService() {
        super("MessageService");
    }

    /**
     * RoomPath stays null until a ride id is found, and onDestroy relies on that to decide whether
     * there is a listener to detach.
     */
    String RideId = "", RoomPath, MyUserChatId = "";
    SingleTonSupport support = SingleTonSupport.getInstance();
    DBAdapter db;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // If DBAdapter or prepareDatabase throws, the error is ignored and the listener is
            // still started.
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ignored) {
        }
        StartMessageListener();
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    ChildEventListener FirebaseMessageListener;

    private void StartMessageListener() {
        // a new start (a new ride) replaces the listener of the one before
        if (FirebaseMessageListener != null)
            MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(FirebaseMessageListener);
        RideId = support.getPref(getApplicationContext(), "ride_id");
        // The user's own chat id is the user id with a "P_" prefix; for user id 42 it is "P_42",
        // and updateReceive skips messages whose sender_id equals it.
        MyUserChatId = "P_" + support.getPref(getApplicationContext(), "Pref_User_ID");

        // Loading Messages

        if (!RideId.equals("")) {

            RoomPath = "Taxi/Live/Chats/" + RideId + "/Messages/";

            // Firebase calls onChildAdded once for each message already in the room when the
            // listener is attached and then for each new one, so the whole history passes through
            // InsertChat on every start.
            FirebaseMessageListener = MyApplication.getFirebaseRef().child(RoomPath).addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    PojoChatMessage object = dataSnapshot.getValue(PojoChatMessage.class);
                    String messageid = dataSnapshot.getKey();

                    db.InsertChat(messageid, object);
                    updatePref();
                    updateReceive(object);

                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    PojoChatMessage object = dataSnapshot.getValue(PojoChatMessage.class);
                    String messageid = dataSnapshot.getKey();

                    db.InsertChat(messageid, object);
                    updatePref();
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    BaseSupport.Logger("error", databaseError.getDetails());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RoomPath != null && !RoomPath.equals(""))
            MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(FirebaseMessageListener);
    }

    private void updateReceive(PojoChatMessage object) {
        if (object != null && object.getReceive_on() != null && object.getSender_id() != null) {
            // Only the first receipt is recorded: a message that already has a receive_on value,
            // or that this user sent, is left alone.
            if (object.getReceive_on().equals("") && !object.getSender_id().equals(MyUserChatId)) {
                // The path uses the message_id field stored inside the message, not the snapshot
                // key that InsertChat receives.
                String path = "Taxi/Live/Chats/" + RideId + "/Messages/" + object.getMessage_id();
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("receive_on", support.getCurrentTimeMillis());
                MyApplication.getFirebaseRef().child(path).updateChildren(hashMap);
            }
        }

    }

    public void updatePref() {
        support.setPref(getApplicationContext(), "Pref_RefreshChat", support.getCurrentTimeMillis());
    }
}
