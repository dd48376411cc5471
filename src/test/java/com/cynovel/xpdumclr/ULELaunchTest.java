/*
 * Checks the app's start under Robolectric in two cases. In the first, the splash unpacks the
 * game's resources into the files folder and hands over to the game activity, whose loading dialog
 * must be showing. In the second, the unpack is blocked, and the splash must finish alone with a
 * failure toast and start nothing.
 */
package com.cynovel.xpdumclr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.cynovel.xpdumclr.activity.ULEAppActivity;
import com.cynovel.xpdumclr.splash.ULESplashActivity;
import com.cynovel.xpdumclr.splash.ULESplashStarting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The app's start, as the README runs it.
 */
public class ULELaunchTest extends ULEAppHarness {

    @Test
    public void splashUnpacksResourcesThenOpensTheGameWithItsLoadingDialog() {
        ActivityController<ULEAppActivity> game = ule_launch();

        assertTrue(new File(app.getFilesDir(), "base/hall/project.manifest").isFile());
        // The static __shareInstance must be the very activity this controller built, not another
        // instance.
        assertEquals(game.get(), ULEAppActivity.__shareInstance);
        // getLatestDialog gives the last dialog shown, so this holds only if no other dialog opens
        // after the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ULESplashStarting);
        assertTrue(loading.isShowing());
        // the services' create hooks ran when the application was created
        assertEquals(1, ShadowLog.getLogsForTag("CrashReport").size());
    }

    @Test
    public void aFailedUnpackClosesTheSplashWithoutOpeningTheGame() throws Exception {
        // a file stands where the resources' folder goes, so the unpack can't write
        new File(app.getFilesDir(), "base").createNewFile();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<ULESplashActivity> splash = Robolectric.buildActivity(ULESplashActivity.class, intent).setup();
        // The failure may finish the splash on a later looper task, so the test waits for that
        // first. The 200 further frames then give a late start of the game time to show up before
        // the checks.
        ule_waitUntil(() -> splash.get().isFinishing());
        ule_frames(200);

        assertTrue(splash.get().isFinishing());
        // getNextStartedActivity is null only when the splash started no activity at all.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertEquals("资源准备失败", ShadowToast.getTextOfLatestToast());
    }
}
