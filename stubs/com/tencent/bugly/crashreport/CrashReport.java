/*
 * Stand-in for Tencent Bugly's CrashReport: Bugly's server can't be reached, so the settings and
 * the user id are kept here and each report is written to the log.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sAppId;
    private static UserStrategy sStrategy;
    private static String sUserId;

    public static class UserStrategy {
        private String ule_channel;
        private String ule_version;
        private String ule_packageName;
        private String ule_deviceId;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            ule_channel = channel;
        }

        public void setAppVersion(String version) {
            ule_version = version;
        }

        public void setAppPackageName(String packageName) {
            ule_packageName = packageName;
        }

        public void setDeviceID(String deviceId) {
            ule_deviceId = deviceId;
        }

        @Override
        public String toString() {
            return "channel=" + ule_channel + ", version=" + ule_version + ", package=" + ule_packageName
                    + ", deviceId=" + ule_deviceId;
        }
    }

    /**
     * Here the context and isDebug are ignored; Bugly itself uses isDebug to turn on its debug
     * logging.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
        Log.i(TAG, "initCrashReport appId=" + appId + ", " + strategy);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
        Log.i(TAG, "setUserId " + userId);
    }

    public static void postException(int category, String errorType, String errorMsg, String stack, Map<String, String> extraInfo) {
        Log.i(TAG, "postException [" + sAppId + ", user " + sUserId + "] category=" + category + "\n" + errorType
                + "\n" + errorMsg + "\n" + stack + "\n" + extraInfo);
    }
}
