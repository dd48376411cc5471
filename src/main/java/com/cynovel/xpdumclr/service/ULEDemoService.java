/*
 * Each override only calls ULEService's empty hook, so the service reports the name "demo" and
 * does nothing else. Declaring the hooks still matters to ULEServiceManager, whose reflective
 * dispatch finds only the methods a class declares itself.
 */
package com.cynovel.xpdumclr.service;

import android.os.Bundle;

public class ULEDemoService extends ULEService {

    @Override
    public void ule_onApplicationCreate() {
        super.ule_onApplicationCreate();
    }

    @Override
    public void ule_onActivityCreate(Bundle savedInstanceState) {
        super.ule_onActivityCreate(savedInstanceState);
    }

    @Override
    public void ule_onActivityStart() {
        super.ule_onActivityStart();
    }

    @Override
    public void ule_onActivityResume() {
        super.ule_onActivityResume();
    }

    @Override
    public void ule_onActivityPause() {
        super.ule_onActivityPause();
    }

    @Override
    public void ule_onActivityStop() {
        super.ule_onActivityStop();
    }


    @Override
    public String ule_serviceName() {
        return "demo";
    }
}
