/*
 * Holds the shared HTTP stack and one helper that runs any Retrofit RxJava call for an activity.
 * Both Retrofit instances share a single OkHttpClient and expose RetrofitObjectAPI, one for the
 * Google Maps web API host and one for the app backend. getRetro_Call subscribes on the io
 * scheduler, delivers on the main thread, shows and hides the progress view when asked, and
 * reports to OnApiResult, keeping retry count in Vars.retryService and call state in onCalling.
 */
package com.solrenia.passenger.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.core.utils.NetworkUtil;
import com.solrenia.passenger.BaseActivity;
import com.solrenia.passenger.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class API_Calls {
    /**
     * True from the start of getRetro_Call until its observer gets a result, error or completion;
     * it is static and shared by all calls, so overlapping calls clear it for each other.
     */
    public static boolean onCalling;
    /**
     * At level NONE the logging interceptor records nothing.
     */
    private static final HttpLoggingInterceptor.Level okHttpLogLevel = HttpLoggingInterceptor.Level.NONE;

    /**
     * MODERN_TLS together with CLEARTEXT lets the client reach both https and plain http hosts;
     * connect and read wait up to 180 s, writes up to 90 s.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectionSpecs(CollectionUtils.listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
            .addInterceptor(new HttpLoggingInterceptor().setLevel(okHttpLogLevel))
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();
    public static Retrofit retrofit_map_development = new Retrofit.Builder()
            .baseUrl(BaseSupport.hostUrl("https://maps.googleapis.com/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build();

    public static Retrofit retrofit_development = new Retrofit.Builder()
            .baseUrl(BaseSupport.hostUrl("http://api.backend.example:6979/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build();
    public static RetrofitObjectAPI service_map_development = retrofit_map_development.create(RetrofitObjectAPI.class);
    public static RetrofitObjectAPI service_development = retrofit_development.create(RetrofitObjectAPI.class);

    public interface OnApiResult {
        void onSuccess(Object response);

        void onFailure(String message);
    }

    public static void getRetro_Call(final Activity activity, Observable<Object> observable, final boolean progress, final OnApiResult onApiResult) {
        SingleTonSupport support = SingleTonSupport.getInstance();
        // Being offline only shows a toast; the request is still made, and any failure then
        // arrives through onError.
        if (!NetworkUtil.isConnected(activity)) {
            support.showToast(activity, activity.getResources().getString(R.string.internet_alert));
        }
        onCalling = true;
        if (progress) BaseActivity.showProgress(activity);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object response) {
                        onCalling = false;
                        try {
                            if (progress) BaseActivity.hideProgress(activity);
                            if (response != null) {
                                // A successful response resets the shared counter, so the next
                                // failure again gets up to five delayed reports.
                                Vars.retryService = 0;
                                onApiResult.onSuccess(response);
                            } else
                                Log.w("API : ", "Response  null ");

                        } catch (Exception e) {
                            if (progress) BaseActivity.hideProgress(activity);
                            e.printStackTrace();
                            Log.w("API Exception : ", e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onCalling = false;
                        // report the failure after a delay while retries remain
                        if (Vars.retryService < 5)
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                onApiResult.onFailure(e.getMessage());
                                ++Vars.retryService;
                            }, 5000);
                        // timeouts count as failures too, so a caller's retries stop after five
                        if (e != null && e.getLocalizedMessage()!=null) {
                            // While a timeout still has retries left the progress view stays up,
                            // so a caller that retries keeps it showing; any other error, or a
                            // timeout once the counter reaches 5, hides it. An error without a
                            // message skips this block and leaves it visible.
                            if (!e.getLocalizedMessage().contains("timeout") || Vars.retryService >= 5)
                                BaseActivity.hideProgress(activity);
                            Log.w("API onFailure :  ", "API call failed! " + e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        onCalling = false;
                    }
                });
    }

}
