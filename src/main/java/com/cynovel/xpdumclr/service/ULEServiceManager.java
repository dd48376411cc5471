/*
 * Singleton that creates every service named in ULEServiceConfig, keys each one by its service
 * name and sorts it into a high, default or low queue by priority. Lifecycle calls from the app
 * are forwarded by method name through reflection to every queued service, high queue first. The
 * application context and current activity are stored here and pushed into every registered
 * service, both when they are set and when services are registered, so either can come first.
 */
package com.cynovel.xpdumclr.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ULEServiceManager {

    private String TAG = "XXServiceManager";


    private static ULEServiceManager instance;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static ULEServiceManager getInstance() {
        if (instance == null) {
            instance = new ULEServiceManager();
        }
        return instance;
    }

    private ULEServiceManager() {

    }

    private Context ule_application;
    /**
     * Also updates the services already registered; services registered later get it in
     * ule_registerServices.
     */
    public void ule_setApplication(Context application) {
        this.ule_application = application;

        Iterator<Map.Entry<String, ULEService>> iterator = ule_services.entrySet().iterator();
        while (iterator.hasNext()) {
            ULEService service = iterator.next().getValue();
            service.ule_context = application;
        }
    }

    private Activity ule_activity;
    public void ule_setActivity(Activity activity) {
        this.ule_activity = activity;

        Iterator<Map.Entry<String, ULEService>> iterator = ule_services.entrySet().iterator();
        while (iterator.hasNext()) {
            ULEService service = iterator.next().getValue();
            service.ule_activity = activity;
        }
    }

    private Map<String, ULEService> ule_services = new HashMap<String, ULEService>();

    /**
     * Each service goes into one queue, chosen once from ule_servicePriority at registration; the
     * order inside a queue is the dispatch order within that priority.
     */
    private List<ULEService> ule_highQueue = new ArrayList<ULEService>();
    private List<ULEService> ule_defaultQueue = new ArrayList<ULEService>();
    private List<ULEService> ule_lowQueue = new ArrayList<ULEService>();

    public ULEService ule_getService(String name) {
        return ule_services.get(name);
    }

    // instantiates every class named by a public field of ULEServiceConfig
    public void ule_registerServices() {
        ule_services.clear();
        Class clazz;
        try {
            Field[] classFields = ULEServiceConfig.class.getFields();
            for (Field classField : classFields) {
                // Field.get ignores its argument for static fields, so this reads each field's
                // class name as text.
                String className = classField.get(ULEServiceConfig.class).toString();
                if (className == null || className.isEmpty()) {
                    continue;
                }

                // The try wraps the whole loop, so an unknown class name or a failing constructor
                // stops registration of every field after it.
                clazz = Class.forName(className);

                if (clazz == null) {
                    continue;
                }

                ULEService service = (ULEService) clazz.newInstance();

                String serviceName = service.ule_serviceName();

                service.ule_context = this.ule_application;
                service.ule_activity = this.ule_activity;

                ule_services.put(serviceName, service);

                ULEServicePriority priority = service.ule_servicePriority();

                // Inside a queue, order follows getFields, which Java does not promise to be
                // declaration order.
                switch (priority) {
                    case HIGH:
                        ule_highQueue.add(service);
                        break;
                    case DEFAULT:
                        ule_defaultQueue.add(service);
                        break;
                    case LOW:
                        ule_lowQueue.add(service);
                        break;
                }

            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void ule_unregisterService(String name) {
        ULEService service = ule_services.get(name);

        // A service sits in at most one queue, so the first match is the only one; an unknown name
        // looks up null, matches nothing and removes nothing.
        if (ule_highQueue.contains(service)) {
            ule_highQueue.remove(service);
        } else if (ule_defaultQueue.contains(service)) {
            ule_defaultQueue.remove(service);
        } else if (ule_lowQueue.contains(service)) {
            ule_lowQueue.remove(service);
        }

        ule_services.remove(name);
    }


    public void ule_onApplicationCreate() {
        ule_invokeServiceMethod("ule_onApplicationCreate", null, null);
    }

    public void ule_onApplicationResume() {
        ule_invokeServiceMethod("ule_onApplicationResume", null, null);
    }

    public void ule_onActivityCreate(Bundle savedInstanceState) {
        ule_invokeServiceMethod("ule_onActivityCreate", Bundle.class, savedInstanceState);
    }

    public void ule_onActivityStart() {
        ule_invokeServiceMethod("ule_onActivityStart", null, null);
    }

    public void ule_onActivityResume() {
        ule_invokeServiceMethod("ule_onActivityResume", null, null);
    }

    public void ule_onActivityPause() {
        ule_invokeServiceMethod("ule_onActivityPause", null, null);
    }

    public void ule_onActivityStop() {
        ule_invokeServiceMethod("ule_onActivityStop", null, null);
    }

    public void ule_onActivityRestart() {
        ule_invokeServiceMethod("ule_onActivityRestart", null, null);
    }

    public void ule_onActivityDestroyed() {
        ule_invokeServiceMethod("ule_onActivityDestroyed", null, null);
    }

    // calls the method on every service in priority order: high, default, low
    private void ule_invokeServiceMethod(String methodName, Class parameterClass, Bundle savedInstanceState) {
        // The combined list is rebuilt on each call, so a registration or unregistration between
        // calls takes effect at the next dispatch.
        List<ULEService> sortArrays = new ArrayList<ULEService>();
        if (ule_highQueue.size() > 0) {
            sortArrays.addAll(ule_highQueue);
        }
        if (ule_defaultQueue.size() > 0) {
            sortArrays.addAll(ule_defaultQueue);
        }
        if (ule_lowQueue.size() > 0) {
            sortArrays.addAll(ule_lowQueue);
        }

        for (ULEService service : sortArrays) {
            try {
                if (parameterClass == null) {
                    // getDeclaredMethod sees only the methods the concrete class declares, so a
                    // service that inherits a hook without overriding it throws
                    // NoSuchMethodException here; for example ULEBuglyService gets
                    // ule_onApplicationCreate but not ule_onActivityResume.
                    service.getClass().getDeclaredMethod(methodName).invoke(service);
                } else {
                    service.getClass().getDeclaredMethod(methodName, parameterClass).invoke(service, savedInstanceState);
                }

            } catch (Exception e) {
                // Errors are caught for each service, so one failing hook does not stop the rest;
                // an exception thrown inside a hook arrives wrapped in InvocationTargetException.
                Log.e(TAG, e.toString());
            }
        }
    }
}
