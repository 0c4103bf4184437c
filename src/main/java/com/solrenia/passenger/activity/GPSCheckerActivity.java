package com.solrenia.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.Index;
import com.solrenia.passenger.R;

/**
 * Shown by GPSCheckReceiver when GPS goes off while a user is signed in. It asks for location to
 * be turned on and, once the GPS provider is on again (back from Settings, or switched on from the
 * quick settings while this screen shows), restarts the app through Index.
 */
public class GPSCheckerActivity extends BaseActivity {

    private final BroadcastReceiver providersChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            returnIfGpsOn();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_checker);
        activity = this;

        Button btnTurnOnLocation = findViewById(R.id.btnTurnOnLocation);
        btnTurnOnLocation.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(providersChanged, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        returnIfGpsOn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(providersChanged);
    }

    private void returnIfGpsOn() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!isFinishing() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The receiver cleared the task when it opened this screen, so the app starts again.
            startActivity(new Intent(this, Index.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        }
    }
}
