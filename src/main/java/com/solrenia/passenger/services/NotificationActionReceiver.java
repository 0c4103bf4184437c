/*
 * Turns taps on notification action buttons into launches of NotificationActionActivity, passing
 * along which action was chosen and the phone number.
 */
package com.solrenia.passenger.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.RemoteInput;

import com.solrenia.passenger.activity.NotificationActionActivity;

public class NotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RemoteInput.getResultsFromIntent(intent);
        // A missing Action extra reads as -1 and matches neither branch; values 1 and 2 are
        // forwarded as the strings "1" and "2", with Number copied to number.
        if(intent.getIntExtra("Action",-1)==1)
        {
            Intent call_intent=new Intent(context, NotificationActionActivity.class);
            call_intent.putExtra("action","1");
            call_intent.putExtra("number",intent.getStringExtra("Number"));
            // NEW_TASK is required because a receiver's context is not an activity.
            call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(call_intent);
        }
        if(intent.getIntExtra("Action",-1)==2)
        {
            Intent call_intent=new Intent(context, NotificationActionActivity.class);
            call_intent.putExtra("action","2");
            call_intent.putExtra("number",intent.getStringExtra("Number"));
            call_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(call_intent);
        }

    }
}
