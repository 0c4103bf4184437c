/*
 * Runs the in-ride chat between a passenger and a driver. It shows messages read from the local
 * database, sends new ones to Firebase and to the backend, and shows a typing indicator based on
 * Firebase. Ids and names come from the launching intent and must be read before anything else,
 * because every Firebase path is built from the ride id and the prefixed chat ids. Each edit of
 * the message box rewrites this user's typing node. A child listener on the driver's typing node
 * shows "typing" for two seconds. A SharedPreferences change reloads the message list, and that
 * listener is only active from onResume until onDestroy.
 */
package com.solrenia.passenger.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.MyApplication;
import com.solrenia.passenger.R;
import com.solrenia.passenger.adapter.ChatMessageAdapter;
import com.solrenia.passenger.pojo.PojoChatMessage;
import com.solrenia.passenger.pojo.PojoChatTyping;
import com.solrenia.passenger.utils.API_Calls;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack, imgSend;
    TextView txtTyping, txtRiderName;
    ListView listMessages;
    EditText edtMessage;

    SharedPreferences sharedpreferences;
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    /**
     * Replaced wholesale on each reload rather than appended to, so the adapter always reflects
     * the database snapshot for this ride.
     */
    ArrayList<PojoChatMessage> listChat = new ArrayList<>();
    ChildEventListener FirebaseTypingListener;

    /**
     * Static, so one timer thread serves every instance of this screen. Each typing change
     * schedules a separate hide task on it.
     */
    static Timer timer = new Timer();
    /**
     * Set when the typing listener is attached and reused in onDestroy, so the listener is removed
     * from the same node it was added to.
     */
    String RoomPath = "";
    String strFriendChatId = "";
    String strFriendId = "";
    String strMyChatId = "";
    String strMyId = "";
    String strRideId = "";
    String strName = "";
    /**
     * Guards RefreshRoom so repeated onResume calls attach only one typing listener.
     */
    boolean TypeListener = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);

        sharedpreferences = getSharedPreferences("TaxiLiveAfrica", MODE_PRIVATE);
        activity = this;

        // Must run before getMessageList and before any path is built, since they all read
        // strRideId and the chat ids.
        PrepareBundleData();

        imgAppBack = findViewById(R.id.imgAppBack);
        txtRiderName = findViewById(R.id.txtRiderName);
        edtMessage = findViewById(R.id.edtMessage);
        imgSend = findViewById(R.id.imgSend);
        listMessages = findViewById(R.id.listMessages);
        txtTyping = findViewById(R.id.txtTyping);

        listChat = new ArrayList<>();
        getMessageList();
        txtRiderName.setText(strName);

        // Only the "Pref_RefreshChat" key triggers a reload; writes to any other preference key in
        // this file are ignored.
        listener = (sharedPreferences, key) -> {
            switch (key) {
                case "Pref_RefreshChat":
                    getMessageList();
                    break;
            }
        };

        imgAppBack.setOnClickListener(view -> finish());

        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Fires on every edit, including the programmatic clear after sending, so sending
                // also writes one typing update.
                SendTypingToFriend();
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        imgSend.setOnClickListener(this);
    }

    private void PrepareBundleData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            strMyId = b.getString("passenger_id");
            // Firebase paths use the prefixed ids ("P_" for this user, "D_" for the driver). The
            // backend call uses the bare driver id.
            strMyChatId = "P_" + b.getString("passenger_id");
            strFriendId = b.getString("driver_id");
            strFriendChatId = "D_" + b.getString("driver_id");
            strRideId = b.getString("ride_id");
            strName = b.getString("name");
        }
    }

    private void SendTypingToFriend() {
        String ref_chat_room = "Taxi/Live/Chats/" + strRideId + "/Typing/" + strMyChatId;

        PojoChatTyping pojoChatTyping = new PojoChatTyping();
        // A fresh timestamp on each call makes the stored value change, which is what raises
        // onChildChanged on the other side.
        pojoChatTyping.setDatetime(support.getCurrentUTCTimeFormat());

        MyApplication.getFirebaseRef().child(ref_chat_room).setValue(pojoChatTyping).addOnSuccessListener(aVoid -> {
        }).addOnCompleteListener(task -> {
            BaseSupport.Logger("Success", task.toString());
        }).addOnFailureListener(Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        // Called on each resume, but the TypeListener flag keeps it to a single attach for the
        // activity's lifetime.
        RefreshRoom();
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        // The listener is removed only if it was ever attached; RoomPath is empty until then.
        if (FirebaseTypingListener != null)
            MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(FirebaseTypingListener);
        super.onDestroy();
    }

    public void getMessageList() {
        listChat = db.AccessRideMessage(strRideId);
        ChatMessageAdapter adapter = new ChatMessageAdapter(ChatRoomActivity.this, listChat);
        listMessages.setAdapter(adapter);
    }

    public void RefreshRoom() {
        if (!TypeListener) {
            TypeListener = true;
            StartTypeListener();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgSend:
                String strMessage = edtMessage.getText().toString();
                // The box is cleared before the blank check, so whitespace-only input is discarded
                // and also wiped.
                edtMessage.setText("");
                if (!strMessage.trim().equals("")) {
                    // The key is the current millis plus the driver chat id, e.g. millis 12345 and
                    // "D_7" give "12345_D_7". This lets keys sort by send time.
                    String strChatRoom = support.getCurrentTimeMillis() + "_" + strFriendChatId;
                    String ref_chat_room = "Taxi/Live/Chats/" + strRideId + "/Messages/" + strChatRoom;

                    PojoChatMessage pojoChatMessage = new PojoChatMessage();
                    pojoChatMessage.setMessage_id(strChatRoom);
                    pojoChatMessage.setRead_on("");
                    pojoChatMessage.setReceive_on("");
                    pojoChatMessage.setMessage(strMessage);
                    pojoChatMessage.setSender_id(strMyChatId);
                    pojoChatMessage.setType("1");
                    pojoChatMessage.setRide_id(strRideId);
                    pojoChatMessage.setReceiver_id(strFriendChatId);
                    pojoChatMessage.setSent_on(support.getUTCCurrentTimeMillis());

                    // The same text goes both to Firebase and to the backend API; neither result
                    // is checked here.
                    MyApplication.getFirebaseRef().child(ref_chat_room).setValue(pojoChatMessage);
                    getRetro_SendMessages(support.buildAccessToken(this), strFriendId, "rider", strMessage);
                }
                break;
        }
    }

    private void StartTypeListener() {
        // Watches the driver's typing node, which has the same shape this activity writes for its
        // own user, so a changed field means the driver typed.
        RoomPath = "Taxi/Live/Chats/" + strRideId + "/Typing/" + strFriendChatId;
        FirebaseTypingListener = MyApplication.getFirebaseRef().child(RoomPath).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                try {
                    txtTyping.setVisibility(View.VISIBLE);
                    txtTyping.setText(getString(R.string.typing));
                    // Hide the typing indicator again after two seconds
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Timer tasks run on the timer's own thread, so the view change is
                            // posted back to the UI thread.
                            runOnUiThread(() -> updateOffTyping());
                        }
                    }, 2000);
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    public void updateOffTyping() {
        txtTyping.setText("");
        txtTyping.setVisibility(View.GONE);
    }

    public void getRetro_SendMessages(String strAccess_Token, String mobile_id, String user_type, String mobile_message) {
        // The empty callbacks mean the send's outcome does not change the screen; the message is
        // already shown through Firebase and the local list.
        API_Calls.getRetro_Call(ChatRoomActivity.this,
                API_Calls.service_development.getSendMessage(support.buildDBString(this), strAccess_Token, strRideId, mobile_id, mobile_message),
                false, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure(String strResponse) {

            }
        });
    }
}
