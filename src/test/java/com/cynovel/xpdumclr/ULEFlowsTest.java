/*
 * Drives the game screen through whole flows against a MockWebServer started fresh for each test.
 * The flows are login through an installed authorizer app and back through the splash, the web
 * page with its heartbeat, the update check that runs on resume, the loading dialog, and storing
 * and restoring ULEAppInfo. Server replies are queued before the call that uses them. Asynchronous
 * results are awaited with ule_waitUntil and ule_frames before the asserts read the bridge
 * answers.
 */
package com.cynovel.xpdumclr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cynovel.xpdumclr.activity.ULEAppActivity;
import com.cynovel.xpdumclr.app.ULEAppInfo;
import com.cynovel.xpdumclr.webview.ULEFloatingActionWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Flows that cross screens and the server: login, web view, update check, loading dialog, app info.
 */
public class ULEFlowsTest extends ULEAppHarness {

    /**
     * Its address is known only after start, so addresses are always built from server.url.
     */
    private MockWebServer server = new MockWebServer();

    @Before
    public void ule_startServer() throws Exception {
        server.start();
    }

    @After
    public void ule_stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Leaves the game stopped with the authorizer opened, the state from which a return from the
     * authorizer begins.
     */
    private ActivityController<ULEAppActivity> ule_gameAuthorizing() throws Exception {
        ActivityController<ULEAppActivity> game = ule_launch();
        ComponentName authorizer = ule_installApp("com.example.auth");

        ULEAppActivity.authorizeLogin("com.example.auth", "exauth", "https://example.com/download");
        // Taking the started activity here means later getNextStartedActivity calls see only new
        // starts.
        assertEquals(authorizer, shadowOf(game.get()).getNextStartedActivity().getComponent());
        // the authorizer comes to the front
        return game.pause().stop();
    }

    /**
     * Delivers the return link as the system would. A browsable VIEW intent runs through the
     * splash, and the game intent it forwards reaches the existing game as a new intent before the
     * game restarts and resumes.
     */
    private void ule_returnFromAuthorizer(ActivityController<ULEAppActivity> game, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Intent gameIntent = ule_startSplash(intent);
        game.newIntent(gameIntent).restart().resume();
    }

    private void ule_checkUpdate(ActivityController<ULEAppActivity> game) {
        // An update check runs when the game resumes, so a pause followed by a resume triggers
        // one.
        game.pause().resume();
    }

    private void ule_serveUpdate(ActivityController<ULEAppActivity> game, MockResponse response) {
        // Queued before the check, so the next request gets this reply, which has update set to
        // true and a download url.
        server.enqueue(response.setBody("{\"update\":true,\"url\":\"https://example.com/o272.apk\"}"));
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("url", server.url("/").toString());
        // Points later update checks at the mock server instead of the unreachable address the
        // harness stores.
        game.get().ule_operationManager.ule_asyncInvoke("update", parameters, null);
    }

    @Test
    public void authorizeLoginOpensTheInstalledAuthorizer() throws Exception {
        ShadowActivity game = shadowOf(ule_launch().get());
        ComponentName authorizer = ule_installApp("com.example.auth");

        ULEAppActivity.authorizeLogin("com.example.missing,com.example.auth", "missing,exauth", "https://example.com/download");

        Intent started = game.getNextStartedActivity();
        assertEquals(authorizer, started.getComponent());
        Uri data = started.getData();
        assertEquals("exauth", data.getScheme());
        assertEquals("authorize", data.getHost());
        assertEquals("o272", data.getQueryParameter("name"));
        assertEquals("com.cynovel.xpdumclr", data.getQueryParameter("package"));
        assertEquals(URLEncoder.encode("o272://login", "UTF-8"), data.getQueryParameter("scheme"));
        assertEquals("com.cynovel.xpdumclr", started.getStringExtra("package"));
    }

    /**
     * Two packages with one scheme opens nothing. A single pair whose package is not installed
     * opens the download url in a browser instead.
     */
    @Test
    public void authorizeLoginWithoutAnAuthorizerOpensTheDownload() throws Exception {
        ShadowActivity game = shadowOf(ule_launch().get());

        ULEAppActivity.authorizeLogin("com.example.auth,com.example.other", "exauth", "https://example.com/download");
        assertNull(game.getNextStartedActivity());

        ULEAppActivity.authorizeLogin("com.example.auth", "exauth", "https://example.com/download");
        Intent download = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.com/download", download.getDataString());
    }

    /**
     * A complete return link answers authorizeLogin once with code 0, the uid and the token, and
     * stores both in ULEAppInfo. launchUrl is empty again once the link has been handled.
     */
    @Test
    public void theAuthorizersReturnGivesTheGameTheLogin() throws Exception {
        ActivityController<ULEAppActivity> game = ule_gameAuthorizing();

        ule_returnFromAuthorizer(game, "o272://login?uid=u1001&token=t-77");

        List<JSONObject> answers = ule_answers();
        assertEquals(1, answers.size());
        assertEquals("authorizeLogin", answers.get(0).getString("name"));
        assertEquals("0", answers.get(0).getString("code"));
        assertEquals("u1001", answers.get(0).getJSONObject("data").getString("uid"));
        assertEquals("t-77", answers.get(0).getJSONObject("data").getString("token"));
        assertEquals("u1001", ULEAppInfo.getInstance().uid);
        assertEquals("t-77", ULEAppInfo.getInstance().token);
        assertEquals("", ULEAppInfo.getInstance().launchUrl);
    }

    /**
     * An empty token counts as no login: nothing is answered and ULEAppInfo keeps its empty
     * values.
     */
    @Test
    public void aReturnWithoutTokenStoresNothingAndAnswersNothing() throws Exception {
        ActivityController<ULEAppActivity> game = ule_gameAuthorizing();

        ule_returnFromAuthorizer(game, "o272://login?uid=u1001&token=");

        assertTrue(ule_answers().isEmpty());
        assertEquals("", ULEAppInfo.getInstance().uid);
        assertEquals("", ULEAppInfo.getInstance().launchUrl);
    }

    /**
     * With an interval of 2, each 130 frames of 16 ms move the clock 2080 ms, one beat each. After
     * the page closes, 260 more frames (two more intervals) add no third request. takeRequest
     * waits in real time because OkHttp sends from its own threads.
     */
    @Test
    public void openWebViewShowsThePageWithAHeartbeatAndTellsTheGameWhenClosed() throws Exception {
        ActivityController<ULEAppActivity> game = ule_launch();

        ULEAppActivity.openWebView("https://example.com/event", "1", server.url("/beat").toString(), "2");

        ShadowActivity.IntentForResult opened = shadowOf(game.get()).getNextStartedActivityForResult();
        ActivityController<ULEFloatingActionWebActivity> web = Robolectric.buildActivity(ULEFloatingActionWebActivity.class, opened.intent).setup();
        WebView page = web.get().findViewById(R.id.ule_webView);
        assertEquals("https://example.com/event", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals(1, web.get().getRequestedOrientation());
        ule_frames(130);
        assertEquals("/beat", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        ule_frames(130);
        assertEquals("/beat", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        web.get().findViewById(R.id.ule_backButton).performClick();
        assertTrue(web.get().isFinishing());
        web.pause().stop().destroy();
        // Hands the web page's result code and intent to the game's result callback, which
        // produces the returnToHall answer.
        shadowOf(game.get()).receiveResult(opened.intent, shadowOf(web.get()).getResultCode(), shadowOf(web.get()).getResultIntent());

        JSONObject answer = ule_answers().get(0);
        assertEquals("returnToHall", answer.getString("name"));
        assertEquals("0", answer.getString("code"));
        assertEquals("completion", answer.getString("msg"));
        ule_frames(260);
        // Gives any request already in flight time to reach the server before the count is read.
        Thread.sleep(200);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void openWebViewWithoutUrlOpensNothing() {
        ActivityController<ULEAppActivity> game = ule_launch();

        ULEAppActivity.openWebView("", "1", null, null);

        assertNull(shadowOf(game.get()).getNextStartedActivityForResult());
    }

    /**
     * The request sends version, buildVersion and platform as query parameters. The upgrade dialog
     * cannot be cancelled, and one frame after the positive button is clicked the apk url opens in
     * a browser.
     */
    @Test
    public void resumingTheGameAsksTheUpdateServerAndForcesTheUpgrade() throws Exception {
        ActivityController<ULEAppActivity> game = ule_launch();
        ule_serveUpdate(game, new MockResponse());

        ule_checkUpdate(game);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/update.php?version=1.2.0&buildVersion=2024021101&platform=android", request.getPath());
        ule_waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请升级到最新版本", shadowOf(upgrade).getMessage().toString());
        assertFalse(shadowOf(upgrade).isCancelable());
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ule_frames(1);
        Intent browser = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/o272.apk", browser.getDataString());
    }

    /**
     * The 300 ms header delay lets the game finish before the reply arrives. The test waits for
     * the interceptor's response log, then runs ten frames so that any posted dialog would appear.
     */
    @Test
    public void anUpdateThatArrivesAfterTheGameClosedShowsNothing() throws Exception {
        ActivityController<ULEAppActivity> game = ule_launch();
        ule_serveUpdate(game, new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS));

        ule_checkUpdate(game);
        game.get().finish();
        ule_waitUntil(() -> ShadowLog.getLogsForTag("LoggerInterceptor").stream().anyMatch(item -> item.msg.startsWith("request response")));
        ule_frames(10);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The update dialog must be built on the game Activity that came back from the authorizer; the
     * dialog's context wraps it as its base context.
     */
    @Test
    public void anUpdateAfterTheAuthorizersReturnShowsOnTheGameScreen() throws Exception {
        ActivityController<ULEAppActivity> game = ule_gameAuthorizing();
        ule_serveUpdate(game, new MockResponse());

        ule_returnFromAuthorizer(game, "o272://login?uid=u1001&token=t-77");

        ule_waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(game.get(), ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    /**
     * Each loop pass runs one check and waits until that many responses have been logged, so the
     * 500 reply answers the second check. Both requests reach the server and no dialog shows, so a
     * 500 is ignored even when its body says update true. Launching alone sends nothing here,
     * because until the update call the stored address is the harness one.
     */
    @Test
    public void noUpdateOrAServerErrorShowsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"update\":false}"));
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"update\":true,\"url\":\"https://example.com/o272.apk\"}"));
        ActivityController<ULEAppActivity> game = ule_launch();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("url", server.url("/").toString());
        game.get().ule_operationManager.ule_asyncInvoke("update", parameters, null);

        for (int check = 1; check <= 2; check++) {
            final int responses = check;
            ule_checkUpdate(game);
            ule_waitUntil(() -> ShadowLog.getLogsForTag("LoggerInterceptor").stream().filter(item -> item.msg.startsWith("request response")).count() == responses);
            ule_frames(10);
        }

        assertEquals(2, server.getRequestCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * The dialog shown at launch is the loading dialog. hideSplashScreen takes effect after one
     * frame, and showing again builds a new dialog rather than reusing the hidden one.
     */
    @Test
    public void hideSplashScreenClosesTheLoadingDialogAndAShowMakesANewOne() {
        ULEAppActivity game = ule_launch().get();
        Dialog loading = ShadowDialog.getLatestDialog();

        ULEAppActivity.hideSplashScreen();
        ule_frames(1);
        assertFalse(loading.isShowing());

        game.ule_showSplashScreen();
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * After an empty uid is stored, restoring keeps the target's own u2002 while the token is
     * still restored, so stored empty values do not overwrite.
     */
    @Test
    public void appInfoSurvivesARestartWhereItHasValues() {
        ULEAppInfo info = ULEAppInfo.getInstance();
        info.uid = "u1001";
        info.token = "t-77";
        info.launchUrl = "o272://login?uid=u1001&token=t-77";
        info.ule_store(app);

        ULEAppInfo restored = new ULEAppInfo();
        restored.ule_restore(app);
        assertEquals("u1001", restored.uid);
        assertEquals("t-77", restored.token);
        assertEquals("o272://login?uid=u1001&token=t-77", restored.launchUrl);

        info.uid = "";
        info.ule_store(app);
        restored = new ULEAppInfo();
        restored.uid = "u2002";
        restored.ule_restore(app);
        assertEquals("u2002", restored.uid);
        assertEquals("t-77", restored.token);
    }
}
