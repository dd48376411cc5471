/*
 * Static helpers that read the app's label, package name, manifest meta-data and version from the
 * PackageManager. Failed lookups of the app's own package are logged and turned into defaults
 * instead of being thrown.
 */
package com.cynovel.xpdumclr.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ULEAppUtils {
    private static String TAG = "ULEAppUtils";

    /**
     * 获取应用名称
     */
    public static String ule_getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String ule_getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取manifest中的meta-data，没有则返回null
     */
    public static String ule_getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all. toString turns values
            // that are not strings into text, so an integer 5 comes back as "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public static int ule_getVersionCode(Context context) {
        PackageInfo info = ule_getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String ule_getVersionName(Context context) {
        PackageInfo info = ule_getPackageInfo(context);
        // Returns an empty string when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    /**
     * Flags 0 are enough, because only the basic fields versionCode and versionName are read.
     */
    private static PackageInfo ule_getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }
}
