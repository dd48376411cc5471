/*
 * Logs each request URL, then reads the whole response body as a string to log it. Since string()
 * consumes the body, the response is rebuilt with a new body of the same media type and text so
 * callers can still read it.
 */
package com.cynovel.xpdumclr.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ULELoggerInterceptor implements Interceptor {

    private static String TAG = "LoggerInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.i(TAG,"request url: "+request.url().uri().toString());
        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            MediaType mediaType = responseBody.contentType();
            String body = responseBody.string();
            Log.i(TAG, "request response: " + body);
            responseBody = ResponseBody.create(mediaType, body);
            return response.newBuilder().body(responseBody).build();
        } else {
            return response;
        }
    }
}
