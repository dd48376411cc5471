package com.cynovel.xpdumclr;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alipay.sdk.app.PayTask;
import com.cynovel.xpdumclr.activity.ULEAppActivity;
import com.cynovel.xpdumclr.app.ULEAppInfo;
import com.cynovel.xpdumclr.service.ULEServiceManager;
import com.cynovel.xpdumclr.splash.ULESplashActivity;
import com.cynovel.xpdumclr.utils.ULEScreenUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does: ULEApplication, the splash from its intent, then the game
 * screen the splash opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ULEAppHarness {
    static {
        // As on a phone: Retrofit hands its callbacks to the main thread only on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected Application app;

    @Before
    public void ule_setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // The loading dialog's animation never ends: its frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // The update check's server setting points at this machine, where nothing listens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update", "http://127.0.0.1:9/").commit();
    }

    /**
     * A phone starts each launch in a new process: the app's singletons go with the test.
     */
    @After
    public void ule_tearDownApp() throws Exception {
        // Each class must keep a static field named "instance"; renaming it makes every test fail
        // here.
        for (Class<?> singleton : new Class<?>[]{ULEServiceManager.class, ULEScreenUtils.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // ULEAppInfo keeps its instance; only its fields are emptied.
        ULEAppInfo.getInstance().uid = "";
        ULEAppInfo.getInstance().token = "";
        ULEAppInfo.getInstance().launchUrl = "";
        // "4000" is the status the unpaid alipay test relies on by default.
        PayTask.ule_setResultStatus("4000");
    }

    /**
     * A new process of the same install: the data stays, the app is created anew.
     */
    protected void ule_restartApp() throws Exception {
        // Teardown first, so onCreate builds fresh singletons while files and preferences stay.
        ule_tearDownApp();
        app.onCreate();
    }

    /**
     * Installs another app with a launcher activity, as the package manager would list it.
     */
    protected ComponentName ule_installApp(String packageName) throws Exception {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        packageManager.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // The launcher filter lets a lookup of the package's launch intent find this activity.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    protected ActivityController<ULEAppActivity> ule_launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The game screen starts with the intent the splash chose, as after a real launch.
        return Robolectric.buildActivity(ULEAppActivity.class, ule_startSplash(intent)).setup();
    }

    /**
     * Runs the splash from the intent until it opens the game screen, and gives that intent.
     */
    protected Intent ule_startSplash(Intent intent) {
        ActivityController<ULESplashActivity> splash = Robolectric.buildActivity(ULESplashActivity.class, intent).setup();
        // 200 frames move the clock 3200 ms.
        ule_frames(200);
        final Intent[] next = new Intent[1];
        // The holder array lets the lambda keep the intent it found.
        ule_waitUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertNotNull("the splash opened no game screen", next[0]);
        // the same start is listed among the starts for result too
        shadowOf(splash.get()).getNextStartedActivityForResult();
        return next[0];
    }

    /**
     * Moves the clock a frame at a time, as on a phone, running what falls due.
     */
    protected static void ule_frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    protected static void ule_waitUntil(BooleanSupplier condition) {
        // Up to 300 rounds of a 10 ms real sleep and one 16 ms frame: about 3 s of wall time and
        // 4800 ms of clock. Real time lets background threads finish. A timeout returns quietly,
        // so callers assert afterwards.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ule_frames(1);
        }
    }

    /**
     * What the game got through cc.nativeBridge.onNativeCallback, in order.
     */
    protected static List<JSONObject> ule_answers() throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            // Parses what lies between the first "(" and the last ")". Each message must hold one
            // JSON object in parentheses; a message without them throws.
            answers.add(new JSONObject(item.msg.substring(item.msg.indexOf('(') + 1, item.msg.lastIndexOf(')'))));
        }
        return answers;
    }
}
