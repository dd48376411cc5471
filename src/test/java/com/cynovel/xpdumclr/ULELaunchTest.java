package com.cynovel.xpdumclr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cynovel.xpdumclr.activity.ULEAppActivity;
import com.cynovel.xpdumclr.splash.ULESplashStarting;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The app's start, as the README runs it.
 */
public class ULELaunchTest extends ULEAppHarness {

    @Test
    public void splashUnpacksResourcesThenOpensTheGameWithItsLoadingDialog() {
        ActivityController<ULEAppActivity> game = ule_launch();

        assertTrue(new File(app.getFilesDir(), "base/hall/project.manifest").isFile());
        assertEquals(game.get(), ULEAppActivity.__shareInstance);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ULESplashStarting);
        assertTrue(loading.isShowing());
        // the services' create hooks ran when the application was created
        assertEquals(1, ShadowLog.getLogsForTag("CrashReport").size());
    }
}
