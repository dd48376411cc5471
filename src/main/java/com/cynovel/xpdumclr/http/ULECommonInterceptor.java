/*
 * An OkHttp interceptor that adds a fixed set of headers, query parameters and form fields to each
 * request before passing it on. Instances come only from the nested Builder, whose add methods
 * fill the three maps that intercept later reads. intercept adds the headers to a copy of the
 * original headers and rebuilds the URL with the query parameters. For urlencoded POST bodies it
 * also appends the extra fields to the existing body text. The request built last is logged and
 * sent down the chain.
 */
package com.cynovel.xpdumclr.http;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;

public class ULECommonInterceptor implements Interceptor {

    private static String TAG = "CommonInterceptor";

    /**
     * Filled only by the Builder. HashMap order is unspecified, so added names appear in no fixed
     * order, and a repeated key keeps only its last value.
     */
    private Map<String, String> ule_queryParams = new HashMap<>();
    private Map<String, String> ule_bodyParams = new HashMap<>();
    private Map<String, String> ule_headerParams = new HashMap<>();

    private ULECommonInterceptor() {
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder newRequestBuilder = originalRequest.newBuilder();
        //add custom header
        if (ule_headerParams.size() > 0) {
            // Headers.Builder.add keeps any existing header of the same name and adds a second
            // value instead of replacing it.
            Headers.Builder headerBuilder = originalRequest.headers().newBuilder();
            Iterator<Map.Entry<String, String>> iterator = ule_headerParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> element = iterator.next();
                headerBuilder.add(element.getKey(), element.getValue());
            }
            newRequestBuilder.headers(headerBuilder.build());
        }
        //add custom get param
        Request newRequest = originalRequest;
        if (ule_queryParams.size() > 0) {
            newRequest = ule_appendParamsToUrl(newRequest, newRequestBuilder, ule_queryParams);
        }
        //add custom post param
        if (newRequest.method().equals("POST") && newRequest.body().contentType() != null && newRequest.body().contentType().subtype().equals("x-www-form-urlencoded")) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (ule_bodyParams.size() > 0) {
                for (Map.Entry<String, String> element : ule_bodyParams.entrySet()) {
                    formBuilder.add(element.getKey(), element.getValue());
                }
            }
            FormBody thisForm = formBuilder.build();
            // The old body text and the new fields are joined with an ampersand only when the old
            // body is not empty. For example, "a=1" plus a field b=2 gives "a=1&b=2", and an empty
            // old body gives "b=2".
            String bodyStr = ule_bodyToString(newRequest.body()) + ((ule_bodyToString(newRequest.body()).length() > 0) ? "&" : "")
                    + (ule_bodyToString(thisForm));
            newRequestBuilder.post(RequestBody.create(bodyStr, MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")));
        }

        newRequest = newRequestBuilder.build();
        Log.i(TAG, "request url: " + newRequest.url().uri().toString());
        return chain.proceed(newRequest);
    }

    /**
     * addQueryParameter encodes values and keeps existing parameters, so a name already in the URL
     * gets a second value. The returned request comes from the shared builder and so also carries
     * any headers set earlier.
     */
    private Request ule_appendParamsToUrl(Request request, Request.Builder newRequestBuilder, Map<String, String> queryParams) {
        if (queryParams.size() > 0) {
            HttpUrl.Builder newUrlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> element : queryParams.entrySet()) {
                newUrlBuilder.addQueryParameter(element.getKey(), element.getValue());
            }
            newRequestBuilder.url(newUrlBuilder.build());
            return newRequestBuilder.build();
        }
        return request;
    }

    /**
     * Serializes a body to its UTF-8 text. A null body gives an empty string, and a write failure
     * gives the fixed text below.
     */
    private static String ule_bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }


    /**
     * Every add call writes into the one interceptor made in the constructor, and build returns
     * that same object, so calls made after build still change it.
     */
    public static class Builder {

        ULECommonInterceptor ule_interceptor;

        public Builder() {
            ule_interceptor = new ULECommonInterceptor();
        }

        public Builder addHeaderParam(String key, String value) {
            ule_interceptor.ule_headerParams.put(key, value);
            return this;
        }

        public Builder addHeaderParams(Map<String, String> params) {
            ule_interceptor.ule_headerParams.putAll(params);
            return this;
        }

        public Builder addQueryParam(String key, String value) {
            ule_interceptor.ule_queryParams.put(key, value);
            return this;
        }

        public Builder addQueryParams(Map<String, String> params) {
            ule_interceptor.ule_queryParams.putAll(params);
            return this;
        }

        public Builder addBodyParam(String key, String value) {
            ule_interceptor.ule_bodyParams.put(key, value);
            return this;
        }

        public Builder addBodyParams(Map<String, String> params) {
            ule_interceptor.ule_bodyParams.putAll(params);
            return this;
        }

        public ULECommonInterceptor build() {
            return ule_interceptor;
        }
    }
}
