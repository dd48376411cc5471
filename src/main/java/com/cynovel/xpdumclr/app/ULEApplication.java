/*
 * Application entry point that saves the application context, registers activity lifecycle
 * callbacks, and then hands the application to ULEServiceManager to register and notify its
 * services, in that order. On each activity start, the callbacks replay a login link saved in
 * ULEAppInfo.launchUrl into ULEAuthorizeOperation. They also track the switch between foreground
 * and background in isCurrentRunningForeground by polling the list of running processes.
 */
package com.cynovel.xpdumclr.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cynovel.xpdumclr.operation.ULEAuthorizeOperation;
import com.cynovel.xpdumclr.service.ULEServiceManager;
import com.cynovel.xpdumclr.splash.ULESplashActivity;

import java.util.List;

public class ULEApplication extends Application {
    private static String TAG = "MyApplication";
    /**
     * Static so that the static isRunningForeground check inside the callbacks can use it; it is
     * set before the callbacks are registered.
     */
    private static Context mContext;
    /**
     * Remembers the last known state so the switch to the foreground is logged once per
     * transition.
     */
    private boolean isCurrentRunningForeground = false;
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "application onCreate begin");

        mContext = getApplicationContext();
        configActivityLifecycle();

        // The application must be set before services are registered and before the create
        // notification, which follow in that order.
        ULEServiceManager.getInstance().ule_setApplication(this);
        //注册其他的service 注册的service要在应用创建的时候就执行的
        ULEServiceManager.getInstance().ule_registerServices();
        //应用创建的时候
        ULEServiceManager.getInstance().ule_onApplicationCreate();

        Log.i(TAG, "application onCreate end");

    }

    private void configActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {//回前台
                if (!TextUtils.isEmpty(ULEAppInfo.getInstance().launchUrl)){
                    Uri uri = Uri.parse(ULEAppInfo.getInstance().launchUrl);
                    String host = uri.getHost();
                    if (!(activity instanceof ULESplashActivity)){
                        if (ULEConstants.ULELogin.equals(host)){
                            String uid = uri.getQueryParameter("uid");
                            String token = uri.getQueryParameter("token");
                            ULEAuthorizeOperation.instance.onAuthorizeSuccess(uid,token);
                        }
                    }
                }
                Boolean isFront = isRunningForeground(mContext);
                // Only a change from background to foreground updates the flag, so repeated starts
                // while already in front change nothing.
                if (isFront && (isCurrentRunningForeground == false)) {
                    isCurrentRunningForeground = isFront;
                    Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {//切到后台
                // Polled again on every stop, because stopping one activity may just mean
                // switching to another one in the same app.
                isCurrentRunningForeground = isRunningForeground(mContext);
                if (isCurrentRunningForeground == false) {
                    Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    //判断不同进程
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }
    //判断是前台还是后台
    public static boolean isRunningForeground (Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        String packageName = context.getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                if (appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


}
