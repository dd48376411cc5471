/*
 * Base class for the services. It holds the activity and context that ULEServiceManager injects,
 * remembers the last execute call, and maps that call's parameters onto public fields of the
 * concrete subclass by reflection. Every lifecycle hook is an empty default, the priority defaults
 * to DEFAULT and the service data to null, so a subclass overrides only what it uses.
 */
package com.cynovel.xpdumclr.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public abstract class ULEService implements ULEServiceInterface {

    /**
     * Assigned by ULEServiceManager at registration and whenever ule_setActivity or
     * ule_setApplication runs; null until then.
     */
    public Activity ule_activity;
    public Context ule_context;

    public String ule_identifier;
    public Map<String, Object> ule_parameters;
    public ULEServiceListener ule_listener;

    public static String TAG = "XXService";

    @Override
    public abstract String ule_serviceName();

    @Override
    public ULEServicePriority ule_servicePriority() {
        return ULEServicePriority.DEFAULT;
    }

    @Override
    public void ule_execute(String ule_identifier, Map<String, Object> ule_parameters, ULEServiceListener ule_listener) {
        this.ule_identifier = ule_identifier;
        this.ule_parameters = ule_parameters;
        this.ule_listener = ule_listener;

        // copy each parameter into the public field of the same name
        if (ule_parameters != null) {
            Iterator<Map.Entry<String, Object>> iterator = ule_parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                // Values are converted with toString, so only String fields can receive them; for
                // example {"uid": 5} sets a String uid field to "5".
                String value = entry.getValue() == null ? null : entry.getValue().toString();
                try {
                    // getField finds public fields, inherited ones included; an unknown key or a
                    // field that is not a String throws, the error is logged, and the remaining
                    // entries are still applied.
                    this.getClass().getField(key).set(ULEService.this, value);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    @Override
    public Map<String, Object> ule_getServiceData() {
        return null;
    }

    @Override
    public void ule_onApplicationCreate() {

    }

    @Override
    public void ule_onApplicationResume() {

    }

    @Override
    public void ule_onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void ule_onActivityStart() {

    }

    @Override
    public void ule_onActivityResume() {

    }

    @Override
    public void ule_onActivityPause() {

    }

    @Override
    public void ule_onActivityStop() {

    }

    @Override
    public void ule_onActivityNewIntent(Intent intent) {

    }

    @Override
    public void ule_onActivityRestart() {

    }

    @Override
    public void ule_onActivityDestroyed() {

    }

}
