/*
 * Launches other installed apps by package name and reports the outcome to a listener held in
 * static state. Each public ule_openApp overload first stores the listener and context and checks
 * installation with ule_isInstalled. It then builds an Intent and needs both a package context
 * from ule_getPackageContext and a launcher entry from ule_getAppOpenIntent before starting it
 * from that package context. Any missing piece goes to ule_onOpenAppFailure, which calls the
 * listener's ule_onFailure; with no listener it opens ule_downloadUrl instead. Success is reported
 * only when ule_appWillResignActive is called.
 */
package com.cynovel.xpdumclr.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cynovel.xpdumclr.utils.ULEURLUtils;

import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ULEAppManager {
    //APP启动监听器
    public interface ULEOpenListener {
        public void ule_onSuccess();
        public void ule_onFailure();
        public void ule_onUninstall();
    }
    /**
     * Static and shared by all overloads: each ule_openApp call replaces the listener and context
     * stored by the previous one.
     */
    private static ULEOpenListener ule_openListener;
    //定时器
    private static Timer ule_timer;
    private static Context ule_ctx;
    /**
     * Fallback link opened through ule_gotoUrl on failure, and only when no listener is set.
     */
    public static String ule_downloadUrl;
    private static void ule_onOpenAppSuccess() {
        if (ule_timer != null) {
            ule_timer.cancel();
            ule_timer = null;
        }
        if (ule_openListener != null) {
            ule_openListener.ule_onSuccess();
        }
    }
    /**
     * The listener takes precedence: while one is set, the download link is not opened.
     */
    private static void ule_onOpenAppFailure() {
        if (ule_timer != null) {
            ule_timer.cancel();
            ule_timer = null;
        }
        if (ule_openListener != null) {
            ule_openListener.ule_onFailure();
        } else {
            if (TextUtils.isEmpty(ule_downloadUrl) == false) {
                ule_gotoUrl(ule_downloadUrl);
            }
        }
    }
    //判断应用是否安装
    public static boolean ule_isInstalled(Context ctx, String packageName) {
        // Null or empty names return false without asking the PackageManager; otherwise any
        // package the manager resolves counts as installed, and NameNotFoundException means it is
        // not.
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            ctx.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    //应用将要退到后台
    public static void ule_appWillResignActive() {
        ule_onOpenAppSuccess();
    }
    //应用切换到前台
    public static void ule_appDidBecomeActive() {

    }
    //遍历打开应用
    public static void ule_openApp(Context ctx, String[] packages, ULEOpenListener listener) {
        ule_openListener = listener;
        ule_ctx = ctx;
        String pname = "";
        // 找到第一个安装的软件打开
        for(String item : packages) {
            if(ule_isInstalled(ctx, item)) {
                pname = item;
                break;
            }
        }

        if(!pname.isEmpty()) {
            ule_openApp(ctx, pname, listener);
        } else {
            ule_onOpenAppFailure();
        }
    }
    //打开应用
    public static void ule_openApp(Context ctx, String packageName, ULEOpenListener listener) {
        ule_openListener = listener;
        ule_ctx = ctx;
        if (ule_isInstalled(ctx, packageName)) {
            // 获取此应用程序的启动Activity并启动它
            PackageManager packageManager = ctx.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.putExtra("type", ULEConstants.ULEAuthorize);
                // NEW_TASK is needed because the start may come from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context packageContext = ule_getPackageContext(ctx, packageName);
                Intent openIntent = ule_getAppOpenIntent(ctx, packageName);
                if (packageContext != null && openIntent != null) {
                    packageContext.startActivity(intent);
                } else {
                    ule_onOpenAppFailure();
                }
            } else {
                ule_onOpenAppFailure();
            }
        } else {
            ule_onOpenAppFailure();
        }
    }
    //打开应用 用户中心使用
    public static void ule_openApp(Context ctx, String packageName, String launchActivity, ULEOpenListener listener) {

        ule_openListener = listener;
        ule_ctx = ctx;
        if (ule_isInstalled(ctx, packageName)) {
            ComponentName cName = new ComponentName(packageName, launchActivity);
            Intent intent = new Intent();
            intent.setComponent(cName);
            intent.putExtra("type", ULEConstants.ULEAuthorize);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context packageContext = ule_getPackageContext(ctx, packageName);
            Intent openIntent = ule_getAppOpenIntent(ctx, packageName);
            if (packageContext != null && openIntent != null) {
                packageContext.startActivity(intent);
            } else {
                ule_onOpenAppFailure();
            }
        } else {
            ule_onOpenAppFailure();
        }
    }
    //打开指定activity中执行指定action
    public static void ule_openApp(Context ctx, String marketUrl, String packageName, String launchActivity, ULEOpenListener listener) {
        ule_openListener = listener;
        ule_ctx = ctx;
        if (marketUrl != null && ule_isInstalled(ctx, packageName)) {
            Intent intent = new Intent();
            intent.setAction(marketUrl);//action
            if (packageName != null && launchActivity != null) {
                intent.setComponent(new ComponentName(packageName, launchActivity));//Activity
            }
            intent.putExtra("type", ULEConstants.ULEAuthorize);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context packageContext = ule_getPackageContext(ctx, packageName);
            Intent openIntent = ule_getAppOpenIntent(ctx, packageName);
            if (packageContext != null && openIntent != null) {
                packageContext.startActivity(intent);
            } else {
                ule_onOpenAppFailure();
            }
        } else {
            ule_onOpenAppFailure();
        }
    }
    //遍历打开应用
    public static void ule_openApp(Context ctx, Map<String, String> packages, Map<String, String> params, ULEOpenListener listener) {
        ule_openListener = listener;
        ule_ctx = ctx;
        for (Map.Entry<String, String> entry : packages.entrySet()) {
            String history = entry.getValue();
            String name = entry.getKey();
            if (ULEAppManager.ule_isInstalled(ctx, name)) {
                ule_openApp(ctx, name, history, params);
                return;
            }
        }
        ule_onOpenAppFailure();
    }
    //打开应用，带跳转历史记录
    public static void ule_openApp(Context ctx, String packageName, String history, Map<String, String> params, ULEOpenListener listener) {
        ule_openListener = listener;
        ule_ctx = ctx;
        if (ule_isInstalled(ctx, packageName)) {
            ule_openApp(ctx, packageName, history, params);
        } else {
            ule_onOpenAppFailure();
        }
    }
    //打开应用，带跳转历史记录
    public static void ule_openApp(Context ctx, String packageName, String history, Map<String, String> params) {
        if (params != null) {
            String param = ULEURLUtils.ule_getRequestQuery(params, true);
            if (TextUtils.isEmpty(param) == false) {
                history += "?" + param;
            }
        }

        // Used only to carry extras: putExtras(Intent) copies its extras onto openIntent, and this
        // intent is never started.
        Intent extrasIntent = new Intent();
        extrasIntent.setData(Uri.parse(history));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                extrasIntent.putExtra(entry.getKey(),entry.getValue());
            }
        }
        extrasIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context packageContext = ule_getPackageContext(ctx, packageName);
        Intent openIntent = ule_getAppOpenIntent(ctx, packageName);
        if (openIntent != null) {
            openIntent.setData(Uri.parse(history));
            openIntent.putExtras(extrasIntent);
        }
        if (packageContext !=null && openIntent !=null) {
            packageContext.startActivity(openIntent);
        } else {
            ule_onOpenAppFailure();
        }
    }
    // 获取此应用程序的启动Activity并启动它
    public static Intent ule_getAppOpenIntent(Context context, String pname) {
        PackageManager pManager = context.getPackageManager();
        String className = null;
        // 查询所有启动器Activity，找出目标包的入口
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo ri = apps.get(i);
            if (ri.activityInfo.packageName.equals(pname)) {
                // get the class name
                className = ri.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        ComponentName component = new ComponentName(pname, className);
        resolveIntent.setComponent(component);
        return resolveIntent;
    }
    // 根据包名获取包上下文
    public static Context ule_getPackageContext(Context context, String pname) {
        Context packageContext = context;
        try {
            if (!context.getPackageName().equals(pname)) {
                packageContext=context.createPackageContext(pname, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageContext = null;
        }
        return packageContext;
    }
    // 打开某个包名的应用
    public static boolean ule_openPackage(Context context, String pname) {
        Context packageContext = ule_getPackageContext(context, pname);
        Intent openIntent = ule_getAppOpenIntent(context, pname);
        if (packageContext != null  && openIntent != null) {
            packageContext.startActivity(openIntent);
            return true;
        } else {
            return false;
        }
    }
    /**
     * Does nothing until some ule_openApp call has stored a context.
     */
    private static void ule_gotoUrl(String url) {
        if (ule_ctx == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ule_ctx.startActivity(intent);
    }

}
