package com.solrenia.passenger;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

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
