/*
 * Loads the "NativeKey" native library when the class is initialized and exposes its two key
 * getters as static native methods; executing the service only logs.
 */
package com.cynovel.xpdumclr.service;

import android.util.Log;

import java.util.Map;

public class ULEKeyService extends ULEService {

    static {
        // Runs once, at class initialization; if loading fails, an UnsatisfiedLinkError is thrown.
        System.loadLibrary("NativeKey");
    }

    public static native String getKey();
    public static native String getSafeKey(Object context);

    @Override
    public void ule_execute(String ule_identifier, Map<String, Object> ule_parameters, ULEServiceListener ule_listener) {
        super.ule_execute(ule_identifier, ule_parameters, ule_listener);
        Log.i("XXKeyService", "native keys loaded");
    }


    @Override
    public String ule_serviceName() {
        return "safeKey";
    }
}
