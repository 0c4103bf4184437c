/*
 * Receives Firebase Cloud Messaging pushes and shows each data message as a notification.
 * onMessageReceived passes only messages whose data map has entries to handleDataMessage, which
 * prefers the title and body of the notification part when there is one. createNotification then
 * builds a notification that opens Index carrying the push's notification_type, and any error
 * along the way is logged rather than thrown.
 */
package com.solrenia.passenger.taxi_notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.passenger.Index;
import com.solrenia.passenger.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_NAME = "TLA";
    /**
     * Used both to create the channel and to post into it, so a different id would make a new
     * channel alongside the old one on devices that already have it.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "TLA_PASSENGER";

    private static final String TAG = "FCM Service";

    private NotificationManager mNotificationManager;

    private NotificationCompat.Builder mBuilder;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage == null) {
            return;
        }
        // Handle data payload of FCM messages.
        if (remoteMessage.getData().size() > 0) {
            try {
                handleDataMessage(remoteMessage);
            } catch (Exception e) {
                // Any exception while building or showing the notification ends here, so one
                // malformed push does not stop the service.
                BaseSupport.Logger(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleDataMessage(RemoteMessage message) {
        // a data-only push carries its title and body among its data
        RemoteMessage.Notification notification = message.getNotification();
        createNotification(message.getData(), notification != null ? notification.getTitle() : message.getData().get("title"),
                notification != null ? notification.getBody() : message.getData().get("body"));
    }

    // Builds and shows a notification that opens Index
    public void createNotification(Map<String, String> map, String title, String body) {
        Intent notificationIntent = new Intent(this, Index.class);
        notificationIntent.putExtra("notification_type", map.get("notification_type"));
        // CLEAR_TOP closes activities stacked above an existing Index instead of placing another
        // copy over them.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The notification replaces the one shown before, so its intent carries this push's type.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // setAutoCancel(false) keeps the notification in the shade after it is tapped.
        mBuilder.setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(intent);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O; creating one whose id already exists keeps the
        // importance and other settings the user already has, so repeating this on every push
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        mNotificationManager.notify(0, mBuilder.build());
    }

}
