/*
 * Keeps the device's latest position in shared preferences while the service runs. Each start
 * registers a high-accuracy fused location request with the callback below and also asks once for
 * the last known fix, so a value can be stored before the first update arrives. Both paths end in
 * LocationChanged, which writes latitude and longitude as strings. The fused client is created
 * lazily and reused, and onDestroy removes the callback's updates.
 */
package com.solrenia.passenger.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.solrenia.passenger.utils.SingleTonSupport;

public class LocationPickService extends Service {

    /**
     * Both intervals are in milliseconds, so updates are requested about once a second and
     * accepted no faster than that.
     */
    private static final long INTERVAL = 1000;
    private static final long FASTEST_INTERVAL = 1000;

    private FusedLocationProviderClient fusedLocationProviderClient = null;
    SingleTonSupport support = SingleTonSupport.getInstance();
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            LocationChanged(locationResult.getLastLocation());
        }
    };

    public LocationPickService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        registerForLocationUpdates();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand and so registers for updates again.
        return START_STICKY;
    }

    /**
     * Null fixes, which getLastLocation can deliver, are skipped; otherwise each coordinate is
     * stored through string concatenation, so 51.5 becomes "51.5".
     */
    protected void LocationChanged(Location loc) {
        if (loc != null) {
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();

            support.setPref(getApplicationContext(),"Pref_Current_Latitude",""+latitude);
            support.setPref(getApplicationContext(),"Pref_Current_Longitude",""+longitude);

        }
    }

    void registerForLocationUpdates() {
        final FusedLocationProviderClient client = getFusedLocationProviderClient();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        // Looper.myLooper() is the looper of the thread running onStartCommand, the main thread,
        // so location results are delivered there.
        client.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                LocationChanged(location);
            }
        });

    }

    private FusedLocationProviderClient getFusedLocationProviderClient() {
        if (fusedLocationProviderClient == null) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        }
        return fusedLocationProviderClient;
    }

    @Override
    public void onDestroy() {
        unregisterForLocationUpdates();
        super.onDestroy();
    }

    void unregisterForLocationUpdates() {
        // The client only exists once registration has run, so a service destroyed before that has
        // no updates to remove.
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }
}
