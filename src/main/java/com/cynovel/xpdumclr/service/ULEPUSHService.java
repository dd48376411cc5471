/*
 * Keeps a static foreground flag that other code can read without an instance; within this class
 * it is only set, to false, when an activity pauses.
 */
package com.cynovel.xpdumclr.service;

/**
 * @module 推送
 */
public class ULEPUSHService extends ULEService {

    public static boolean isForeground = false;

    @Override
    public void ule_onApplicationCreate() {
        super.ule_onApplicationCreate();
    }

    @Override
    public void ule_onActivityResume() {
        super.ule_onActivityResume();
    }

    @Override
    public void ule_onActivityPause() {
        super.ule_onActivityPause();
        isForeground = false;
    }

    @Override
    public String ule_serviceName() {
        return "push";
    }
}
