/*
 * When location providers change, sends a signed-in user to GPSCheckerActivity if GPS is now off;
 * other broadcasts are ignored.
 */
package com.solrenia.passenger.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.solrenia.passenger.activity.GPSCheckerActivity;
import com.solrenia.passenger.utils.SingleTonSupport;

public class GPSCheckReceiver extends BroadcastReceiver {
    public GPSCheckReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SingleTonSupport support = SingleTonSupport.getInstance();
        if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            // An empty Pref_User_Token, which is also the default when none is stored, means
            // nobody is signed in, so no prompt appears.
            if (!support.getPrefDefault(context, "Pref_User_Token", "").equals("")){
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Intent intent1 = new Intent(context, GPSCheckerActivity.class);
                    // NEW_TASK is required to start an activity from a receiver, and with
                    // CLEAR_TASK the existing task is emptied so the checker screen stands alone.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        }
    }
}
