/*
 * Passes each request down the OkHttp chain unchanged and returns the response exactly as
 * received.
 */
package com.solrenia.passenger.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        SingleTonSupport.getInstance();

        Response response = chain.proceed(chain.request());

        response.code();

        return response;
    }
}
