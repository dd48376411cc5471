/*
 * Contract between ULEServiceManager and each service: a name that keys the registry, a priority
 * that picks the dispatch queue, an execute call with a listener, a data query and lifecycle
 * hooks.
 */
package com.cynovel.xpdumclr.service;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public interface ULEServiceInterface {

    String ule_serviceName();

    ULEServicePriority ule_servicePriority();

    void ule_execute(String ule_identifier, Map<String, Object> ule_parameters, ULEServiceListener ule_listener);

    Map<String, Object> ule_getServiceData();

    void ule_onApplicationCreate();

    void ule_onApplicationResume();

    void ule_onActivityCreate(Bundle savedInstanceState);

    void ule_onActivityStart();

    void ule_onActivityResume();

    void ule_onActivityPause();

    void ule_onActivityStop();

    void ule_onActivityNewIntent(Intent intent);

    void ule_onActivityRestart();

    void ule_onActivityDestroyed();

}
