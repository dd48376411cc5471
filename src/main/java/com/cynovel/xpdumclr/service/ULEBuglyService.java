/*
 * Sets up Bugly crash reporting when the application is created, tags reports with a user ID once
 * the service is executed, and offers a static helper that files script errors as caught
 * exceptions. ule_onApplicationCreate needs ule_context already injected by ULEServiceManager, and
 * ule_execute relies on the base class first copying a "uid" parameter into the public field.
 */
package com.cynovel.xpdumclr.service;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.cynovel.xpdumclr.device.ULEDevice;
import com.cynovel.xpdumclr.utils.ULEAppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @module 崩溃收集
 */
public class ULEBuglyService extends ULEService {

    public String uid;      //用户标识
    public String version;

    @Override
    public ULEServicePriority ule_servicePriority() {
        return ULEServicePriority.HIGH;
    }

    @Override
    public void ule_onApplicationCreate() {
        super.ule_onApplicationCreate();


        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ule_context.getApplicationContext());
        String channel = ULEAppUtils.ule_getApplicationMetaData(ule_context, "ChannelCode");
        strategy.setAppChannel(channel);
        // Bugly gets the integer version code as its version string, so code 42 becomes "42"; the
        // version name is not used.
        strategy.setAppVersion(Integer.valueOf(ULEAppUtils.ule_getVersionCode(ule_context)).toString());
        strategy.setAppPackageName(ULEAppUtils.ule_getPackageName(ule_context));

        strategy.setDeviceID(ULEDevice.ule_getDeviceId(ule_context));

        String buglyAppKey = ULEAppUtils.ule_getApplicationMetaData(ule_context, "BUGLY_APPKEY");
        // The app key comes from the manifest meta-data "BUGLY_APPKEY", and the third argument
        // false is Bugly's debug flag.
        CrashReport.initCrashReport(ule_context.getApplicationContext(), buglyAppKey, false, strategy);
    }

    @Override
    public void ule_execute(String ule_identifier, Map<String, Object> ule_parameters, ULEServiceListener ule_listener) {
        // super runs first so that a "uid" entry in the parameters is already in this.uid when it
        // is read below; a null or empty value falls back to the device ID.
        super.ule_execute(ule_identifier, ule_parameters, ule_listener);
        String uid = this.uid;
        if (uid == null || uid.isEmpty()) {
            uid = ULEDevice.ule_getDeviceId(ule_context);
        }


        CrashReport.setUserId(uid);

    }

    public static void reportException(String tag, String crashtype, String message, String log) {

        // new Throwable() records the stack at this call, so the detail shows where
        // reportException was invoked, after the message text.
        String detail = message + "\n" + Log.getStackTraceString(new Throwable());

        Map<String, String> categoryMap = new HashMap<String, String>();
        // Null arguments are left out of the category map instead of being stored as nulls.
        if (tag != null)
            categoryMap.put("location", tag);
        if (message != null)
            categoryMap.put("stack", message);
        if (log != null)
            categoryMap.put("log", log);


        // A null crashtype or tag still yields the bare prefixes "JSError:" and "Error Location:".
        CrashReport.postException(
                5,
                crashtype != null ? "JSError:" + crashtype : "JSError:",
                tag != null ? "Error Location:" + tag : "Error Location:",
                detail,
                categoryMap);
    }


    @Override
    public String ule_serviceName() {
        return "bugly";
    }
}
