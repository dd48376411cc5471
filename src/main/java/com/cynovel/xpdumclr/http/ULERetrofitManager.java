/*
 * Holds one Retrofit whose base URL is the static serverUrl, backed by an OkHttp client with
 * 15-second connect, read and write timeouts and retry on connection failure. Callers set
 * serverUrl, call getInstance, then call ule_api to get a service implementation.
 */
package com.cynovel.xpdumclr.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ULERetrofitManager {
    private OkHttpClient ule_httpClient;
    private Retrofit ule_retrofit;
    private String ule_serverUrl;

    private static final int ULEDEFAULT_CONN_TIME_OUT = 15;
    private static final int ULEDEFAULT_READ_TIME_OUT = 15;
    private static final int ULEDEFAULT_WRITE_TIME_OUT = 15;
    /**
     * Must hold a base URL before getInstance is called, since both getInstance and the
     * constructor read it.
     */
    public static String serverUrl;
    private static ULERetrofitManager instance;

    /**
     * Creates the instance on the first call, and again whenever serverUrl has changed since, so
     * the constructor's baseUrl always follows serverUrl.
     */
    public static ULERetrofitManager getInstance() {
        if (instance == null || !serverUrl.equals(instance.ule_serverUrl)) {
            instance = new ULERetrofitManager();
        }
        return instance;

    }

    public ULERetrofitManager() {
        ule_serverUrl = serverUrl;
        ULECommonInterceptor interceptor = new ULECommonInterceptor.Builder()
                .addQueryParam("platform", "android")
                .build();

        // Interceptors run in the order added, so the logger sees the request before the
        // platform=android parameter is added, while the common interceptor logs the final URL.
        ule_httpClient = new OkHttpClient.Builder()
                .connectTimeout(ULEDEFAULT_CONN_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(ULEDEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(ULEDEFAULT_WRITE_TIME_OUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new ULELoggerInterceptor())
                .addInterceptor(interceptor)
                .build();

        ule_retrofit = new Retrofit.Builder().client(ule_httpClient)
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call asks Retrofit for a new implementation of the given interface.
     */
    public <T> T ule_api(Class<T> service) {
        return ule_retrofit.create(service);
    }

}
