package com.solrenia.passenger;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solrenia.core.utils.BaseSupport;
import com.squareup.picasso.Picasso;

/**
 * The application: Firebase set up from the app's own resource values, the Volley queue the
 * place search uses, and the root of the live database (chat, driver positions, errors).
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        // Picasso.get() finds the app through its content provider; where none was started for it,
        // this instance serves. There is one per process: an earlier start may have set it.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            BaseSupport.Logger("Picasso", alreadySet.getMessage());
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public <T> void addToReqQueue(Request<T> request, String tag) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        request.setTag(tag);
        requestQueue.add(request);
    }

    public static DatabaseReference getFirebaseRef() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
