/*
 * Pins down rules that game calls and the app's helpers rest on. The cases cover an operation name
 * with no configuration, the order of the services' create hooks read back from the log, what zip
 * extraction skips, opening another installed app and the callback when this app leaves, the
 * common OkHttp interceptor on a body with no media type, and the device id staying fixed. Several
 * checks read ShadowLog, so they depend on the log text the services and stubs write.
 */
package com.cynovel.xpdumclr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.cynovel.xpdumclr.activity.ULEAppActivity;
import com.cynovel.xpdumclr.app.ULEAppManager;
import com.cynovel.xpdumclr.device.ULEDevice;
import com.cynovel.xpdumclr.http.ULECommonInterceptor;
import com.cynovel.xpdumclr.operation.ULEOperationListener;
import com.cynovel.xpdumclr.utils.ULEZipUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The rules the game calls rest on.
 */
public class ULERulesTest extends ULEAppHarness {

    @Test
    public void anOperationThatIsNotConfiguredDoesNothingAndAnswersNothing() throws Exception {
        ULEAppActivity game = ule_launch().get();
        final List<Map<String, Object>> results = new ArrayList<>();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("url", "https://example.com/");

        // The same unconfigured name is invoked both async and sync. Neither listener callback may
        // fire, the sync call must return null, and the harness's ule_answers must stay empty.
        game.ule_operationManager.ule_asyncInvoke("format", parameters, new ULEOperationListener() {
            @Override
            public void ule_onSuccess(Map<String, Object> data) {
                results.add(data);
            }

            @Override
            public void ule_onCompletion(Map<String, Object> data) {
                results.add(data);
            }
        });

        assertNull(game.ule_operationManager.ule_syncInvoke("format"));
        assertTrue(results.isEmpty());
        assertTrue(ule_answers().isEmpty());
    }

    @Test
    public void servicesRunTheirHooksHighPriorityFirst() {
        // ULEServiceConfig names the update service (DEFAULT) before bugly (HIGH)
        int buglyCreate = -1;
        int updateCreate = -1;
        // The loop keeps the index of the last matching line of each kind. For example, if bugly's
        // initCrashReport sits at index 3 and the update hook at 7, then 3 < 7 passes. That shows
        // HIGH ran first, even though it is configured second.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).msg.startsWith("initCrashReport")) {
                buglyCreate = i;
            } else if (logs.get(i).msg.contains("ULEUpdateService.ule_onApplicationCreate")) {
                updateCreate = i;
            }
        }
        assertTrue(buglyCreate >= 0 && updateCreate >= 0);
        assertTrue(buglyCreate < updateCreate);
    }

    @Test
    public void unzipSkipsMacMetadataAndEntriesOutsideTheTarget() throws Exception {
        File zip = new File(app.getCacheDir(), "game.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // There are three entries: a normal file, a __MACOSX metadata copy, and a ../ name.
        // Against the target cache/out, the ../ name would land in the cache folder itself, which
        // is what the check on escaped.js looks at.
        for (String name : new String[]{"hall/main.js", "__MACOSX/hall/._main.js", "../escaped.js"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        File target = new File(app.getCacheDir(), "out");

        ULEZipUtils.ule_decompressFile(zip.getAbsolutePath(), target.getAbsolutePath());

        assertTrue(new File(target, "hall/main.js").isFile());
        assertFalse(new File(target, "__MACOSX").exists());
        assertFalse(new File(app.getCacheDir(), "escaped.js").exists());
        // the archive is closed again
        for (File handle : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(zip.getCanonicalPath(), handle.getCanonicalPath());
        }
    }

    @Test
    public void openAppStartsTheAskedActivityWithItsTypeAndReportsSuccessWhenTheAppLeaves() throws Exception {
        ComponentName launcher = ule_installApp("com.example.partner");
        ComponentName login = new ComponentName("com.example.partner", "com.example.partner.LoginActivity");
        final List<String> calls = new ArrayList<>();
        ULEAppManager.ULEOpenListener listener = new ULEAppManager.ULEOpenListener() {
            @Override
            public void ule_onSuccess() {
                calls.add("success");
            }

            @Override
            public void ule_onFailure() {
                calls.add("failure");
            }

            @Override
            public void ule_onUninstall() {
                calls.add("uninstall");
            }
        };

        // Three overloads are tried: the package alone, which must start the launcher activity
        // from ule_installApp; the package and class; and the action, package and class. The first
        // two must tag the intent with type authorize.
        ULEAppManager.ule_openApp(app, "com.example.partner", listener);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        assertEquals("authorize", started.getStringExtra("type"));

        ULEAppManager.ule_openApp(app, "com.example.partner", login.getClassName(), listener);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(login, started.getComponent());
        assertEquals("authorize", started.getStringExtra("type"));

        ULEAppManager.ule_openApp(app, "com.example.partner.LOGIN", "com.example.partner", login.getClassName(), listener);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.partner.LOGIN", started.getAction());
        assertEquals(login, started.getComponent());

        // Equality with a one-item list means the three opens together give exactly one success,
        // and no failure or uninstall call.
        ULEAppManager.ule_appWillResignActive();
        assertEquals(Collections.singletonList("success"), calls);
    }

    @Test
    public void theCommonInterceptorSendsAPostWithoutAMediaType() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse());
        server.start();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ULECommonInterceptor.Builder().addQueryParam("platform", "android").build())
                .build();

        // RequestBody.create(byte[]) makes a body with a null media type. The interceptor must
        // still add the query parameter and pass both bytes on.
        client.newCall(new Request.Builder().url(server.url("/report")).post(RequestBody.create(new byte[]{1, 2})).build()).execute().close();

        RecordedRequest request = server.takeRequest();
        // getPath includes the query string, so this shows platform=android was appended to a URL
        // that had no query.
        assertEquals("/report?platform=android", request.getPath());
        assertEquals(2, request.getBodySize());
        server.shutdown();
    }

    @Test
    public void theDeviceIdStaysOnceMade() {
        String deviceId = ULEDevice.ule_getDeviceId(app);
        assertEquals(32, deviceId.length());

        // The second call must return the first id even though ANDROID_ID now differs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "another-android-id");
        assertEquals(deviceId, ULEDevice.ule_getDeviceId(app));
    }
}
