/*
 * Calls the static entry points of ULEAppActivity on a game screen launched through the harness,
 * as the game's bridge would. It checks what follows in the bridge answers, the crash-report log,
 * started activities, dialogs, toasts, the clipboard and files. It also covers the
 * clipboard-supplied channel and pid, the storage permission round trip for saving images, and
 * payment outcomes driven by the result status set on PayTask. ule_lastAnswer reads only the
 * newest answer, so each check runs right after the call it is about.
 */
package com.cynovel.xpdumclr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;

import com.alipay.sdk.app.PayTask;
import com.cynovel.xpdumclr.activity.ULEAppActivity;
import com.cynovel.xpdumclr.device.ULEDevice;
import com.cynovel.xpdumclr.service.ULEBuglyService;
import com.cynovel.xpdumclr.utils.ULENetUtils;
import com.meiqia.meiqiasdk.util.MQChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's calls, made as the bridge makes them on the game screen the app opened.
 */
public class ULEGameCallsTest extends ULEAppHarness {

    /**
     * Both storage permissions are granted together and answered together in the permission
     * results.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private JSONObject ule_lastAnswer() throws Exception {
        List<JSONObject> answers = ule_answers();
        // Throws if the game has received no answer yet.
        return answers.get(answers.size() - 1);
    }

    private void ule_setClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    private JSONObject ule_deviceInfo() throws Exception {
        ULEAppActivity.getDeviceInfo();
        return ule_lastAnswer().getJSONObject("data");
    }

    private String ule_channel() throws Exception {
        ULEAppActivity.getChannelData();
        return ule_lastAnswer().getJSONObject("data").getString("channelCode");
    }

    /**
     * Crash-report calls show up as log lines under this tag, for example setUserId u1001.
     */
    private List<ShadowLog.LogItem> ule_crashReports() {
        return ShadowLog.getLogsForTag("CrashReport");
    }

    /**
     * Writes a small file into the app cache for the save tests to copy and compare.
     */
    private File ule_image(String name) throws Exception {
        File image = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        return image;
    }

    /**
     * resolution is width x height with the longer side first. With nothing on the clipboard, pid
     * is empty and channelCode is the manifest's official; the default network reports WWAN.
     */
    @Test
    public void getDeviceInfoAnswersDeviceAppAndNetworkData() throws Exception {
        ule_launch();
        ULEAppActivity.getDeviceInfo();

        JSONObject answer = ule_lastAnswer();
        assertEquals("getDeviceInfo", answer.getString("name"));
        assertEquals("0", answer.getString("code"));
        assertEquals("completion", answer.getString("msg"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("Android", data.getString("platform"));
        assertEquals("com.cynovel.xpdumclr", data.getString("bundleIdentifier"));
        assertEquals("1.2.0", data.getString("version"));
        assertEquals("2024021101", data.getString("buildVersion"));
        assertEquals(Build.VERSION.RELEASE, data.getString("osVersion"));
        assertEquals(Build.VERSION.RELEASE.split("\\.")[0], data.getString("sysVersion"));
        assertEquals(Build.MODEL, data.getString("deviceModel"));
        assertEquals(Build.BRAND, data.getString("deviceBrand"));
        String[] resolution = data.getString("resolution").split("x");
        assertTrue(Integer.parseInt(resolution[0]) >= Integer.parseInt(resolution[1]));
        assertEquals("", data.getString("pid"));
        assertEquals("official", data.getString("channelCode"));
        assertEquals(ULEDevice.ule_getDeviceId(app), data.getString("deviceId"));
        assertEquals("WWAN", data.getString("networkType"));
    }

    /**
     * A 360 x 640 dp screen answers 640x360, so the size is in dp with the longer side first.
     * Removing the active network's capabilities gives NONE, and the wifi check returns false.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-440dpi")
    public void getDeviceInfoGivesTheScreenInDpAndNoNetworkOnceItIsLost() throws Exception {
        ule_launch();
        assertEquals("640x360", ule_deviceInfo().getString("resolution"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), null);
        assertEquals("NONE", ule_deviceInfo().getString("networkType"));
        assertFalse(ULENetUtils.ule_isWifiConnected(app));
    }

    /**
     * With no clipboard input, the channel comes from the manifest.
     */
    @Test
    public void getChannelDataGivesTheManifestChannel() throws Exception {
        ule_launch();
        ULEAppActivity.getChannelData();

        JSONObject answer = ule_lastAnswer();
        assertEquals("getChannelData", answer.getString("name"));
        assertEquals("official", answer.getJSONObject("data").getString("channelCode"));
    }

    /**
     * channelCode=shop7 on the clipboard at first launch sets the channel. After a restart the
     * stored shop7 wins over new clipboard text, and pid stays empty.
     */
    @Test
    public void firstLaunchTakesTheClipboardChannelAndLaterLaunchesRestoreIt() throws Exception {
        ule_setClipboard("channelCode=shop7");
        ule_launch();
        assertEquals("shop7", ule_channel());

        ule_restartApp();
        ule_setClipboard("channelCode=other");
        ule_launch();
        assertEquals("shop7", ule_channel());
        assertEquals("", ule_deviceInfo().getString("pid"));
    }

    /**
     * pid=42 sets only pid; the channel stays official.
     */
    @Test
    public void firstLaunchTakesTheClipboardPid() throws Exception {
        ule_setClipboard("pid=42");
        ule_launch();

        JSONObject data = ule_deviceInfo();
        assertEquals("42", data.getString("pid"));
        assertEquals("official", data.getString("channelCode"));
    }

    /**
     * The text must split into exactly one key and one value. channelCode=a=b has two equals
     * signs, so the channel stays official.
     */
    @Test
    public void clipboardTextWithMoreThanOneEqualsSignIsIgnored() throws Exception {
        ule_setClipboard("channelCode=a=b");
        ule_launch();

        assertEquals("official", ule_channel());
    }

    /**
     * A non-empty uid becomes the crash-report user, and an empty one falls back to the device id.
     * The static call with a null uid and version reports nothing at all.
     */
    @Test
    public void userInfoSetsTheCrashReportUserOrTheDeviceId() throws Exception {
        ULEAppActivity game = ule_launch().get();

        ULEAppActivity.userInfo("u1001", "1.0");
        assertEquals("setUserId u1001", ule_crashReports().get(ule_crashReports().size() - 1).msg);
        ULEAppActivity.userInfo("", "1.0");
        assertEquals("setUserId " + ULEDevice.ule_getDeviceId(app), ule_crashReports().get(ule_crashReports().size() - 1).msg);
        int reports = ule_crashReports().size();
        ULEAppActivity.userInfo(null, null);
        assertEquals(reports, ule_crashReports().size());
        // a null uid reaches the crash report service as no uid
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("uid", null);
        parameters.put("version", "1.0");
        game.ule_operationManager.ule_asyncInvoke("userInfo", parameters, null);
        // The report added by the operation-manager call sits at index reports, the first one
        // after the null call.
        assertEquals("setUserId " + ULEDevice.ule_getDeviceId(app), ule_crashReports().get(reports).msg);
    }

    /**
     * Error type, location and message each go on their own line of the report, and null arguments
     * appear as empty strings.
     */
    @Test
    public void reportExceptionPostsAJsErrorReport() throws Exception {
        ule_launch();

        ULEBuglyService.reportException("main.js:12", "TypeError", "x is undefined", "trace");
        assertTrue(ule_crashReports().get(ule_crashReports().size() - 1).msg
                .contains("\nJSError:TypeError\nError Location:main.js:12\nx is undefined\n"));
        ULEBuglyService.reportException(null, null, null, null);
        assertTrue(ule_crashReports().get(ule_crashReports().size() - 1).msg.contains("\nJSError:\nError Location:\n"));
    }

    /**
     * A url opens a browser view, and an installed package name opens that package's launcher
     * activity. An unknown package or an empty string starts nothing.
     */
    @Test
    public void openStartsTheBrowserOrTheInstalledApp() throws Exception {
        ShadowActivity game = shadowOf(ule_launch().get());
        ComponentName launcher = ule_installApp("com.example.partner");

        ULEAppActivity.open("https://example.com/news");
        Intent browser = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());

        ULEAppActivity.open("com.example.partner");
        assertEquals(launcher, game.getNextStartedActivity().getComponent());

        ULEAppActivity.open("com.example.unknown");
        ULEAppActivity.open("");
        assertNull(game.getNextStartedActivity());
    }

    /**
     * The harness leaves the PayTask result status at 4000, so the payment fails and the dialog
     * shows the failure with its memo.
     */
    @Test
    public void alipayShowsTheFailureWithItsMemoWhenUnpaid() throws Exception {
        ule_launch();

        ULEAppActivity.alipay("out_trade_no=1001");
        ule_waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("支付失败：no payment was made", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Status 9000 shows a success dialog. With 6001 the test waits for the second PayTask log,
     * then sleeps and runs frames so any late dialog would appear; the success dialog is still the
     * latest. An empty order never reaches PayTask, so its log stays at two calls.
     */
    @Test
    public void alipayShowsSuccessAndNothingOnCancel() throws Exception {
        ule_launch();

        PayTask.ule_setResultStatus("9000");
        ULEAppActivity.alipay("out_trade_no=1002");
        ule_waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付成功", shadowOf(success).getMessage().toString());

        PayTask.ule_setResultStatus("6001");
        ULEAppActivity.alipay("out_trade_no=1003");
        ule_waitUntil(() -> ShadowLog.getLogsForTag("PayTask").size() == 2);
        Thread.sleep(100);
        ule_frames(10);
        assertEquals(success, ShadowAlertDialog.getLatestAlertDialog());

        ULEAppActivity.alipay("");
        Thread.sleep(100);
        assertEquals(2, ShadowLog.getLogsForTag("PayTask").size());
    }

    /**
     * Only update/games is removed; other files under update and the base hall manifest remain.
     */
    @Test
    public void clearCacheDeletesTheUpdatedGamesOnly() throws Exception {
        ule_launch();
        File game = new File(app.getFilesDir(), "update/games/fish/main.js");
        game.getParentFile().mkdirs();
        game.createNewFile();
        File kept = new File(app.getFilesDir(), "update/version.txt");
        kept.createNewFile();

        ULEAppActivity.clearCache();

        assertFalse(new File(app.getFilesDir(), "update/games").exists());
        assertTrue(kept.exists());
        assertTrue(new File(app.getFilesDir(), "base/hall/project.manifest").exists());
    }

    /**
     * With no arguments the chat opens with no extras; with them it carries the customer id and
     * the scheduled agent.
     */
    @Test
    public void openChatWindowOpensTheChatForTheCustomerAndAgent() throws Exception {
        ShadowActivity game = shadowOf(ule_launch().get());

        ULEAppActivity.openChatWindow();
        Intent chat = game.getNextStartedActivity();
        assertEquals(MQChatActivity.class.getName(), chat.getComponent().getClassName());
        assertNull(chat.getExtras());

        ULEAppActivity.openChatWindow("u1001", "agent9");
        chat = game.getNextStartedActivity();
        assertEquals("u1001", chat.getStringExtra("customizedId"));
        assertEquals("agent9", chat.getStringExtra("scheduledAgent"));
    }

    /**
     * With storage granted, the copy lands in Pictures under the same name. ISO-8859-1 maps each
     * byte to one char, so the byte comparison holds even for bytes above 0x7F.
     */
    @Test
    public void saveImageCopiesTheImageIntoPictures() throws Exception {
        ule_launch();
        shadowOf(app).grantPermissions(STORAGE);
        File image = ule_image("shot.png");

        ULEAppActivity.saveImage(image.getAbsolutePath());

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");
        assertTrue(saved.isFile());
        assertEquals(new String(Files.readAllBytes(image.toPath()), "ISO-8859-1"), new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1"));
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without permission, saveImage asks for it with request code 100 and saves nothing yet. A
     * denied answer shows the failure toast, and a granted one runs the pending save.
     */
    @Test
    public void saveImageAsksForStorageAndRunsWhenGrantedOrFailsWhenRefused() throws Exception {
        ULEAppActivity game = ule_launch().get();
        File image = ule_image("ask.png");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ask.png");

        ULEAppActivity.saveImage(image.getAbsolutePath());
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
        assertFalse(saved.exists());

        game.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        shadowOf(app).grantPermissions(STORAGE);
        game.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(saved.isFile());
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A path that names no file fails even with permission granted.
     */
    @Test
    public void saveImageOfAMissingFileFails() throws Exception {
        ule_launch();
        shadowOf(app).grantPermissions(STORAGE);

        ULEAppActivity.saveImage(new File(app.getCacheDir(), "missing.png").getAbsolutePath());

        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The picker is started for a result with request code 300.
     */
    @Test
    public void openAlbumStartsThePicturePicker() throws Exception {
        ShadowActivity game = shadowOf(ule_launch().get());

        ULEAppActivity.openAlbum();

        ShadowActivity.IntentForResult picker = game.getNextStartedActivityForResult();
        assertEquals(300, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
    }

    /**
     * Empty text leaves the clipboard unchanged.
     */
    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        ule_launch();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        ULEAppActivity.copy("invite-7788");
        assertEquals("invite-7788", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ULEAppActivity.copy("");
        assertEquals("invite-7788", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
