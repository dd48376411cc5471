/*
 * Starts login authorization by opening one of several apps through its URL scheme, then turns the
 * uid and token sent back into a completion. ule_execute builds a package-to-scheme map and a
 * parameter map naming this app. onAuthorizeSuccess, reached through the static instance, stores
 * the credentials in ULEAppInfo and reports them to the listener.
 */
package com.cynovel.xpdumclr.operation;

import com.cynovel.xpdumclr.BuildConfig;
import com.cynovel.xpdumclr.app.ULEAppInfo;
import com.cynovel.xpdumclr.app.ULEAppManager;
import com.cynovel.xpdumclr.app.ULEConstants;
import com.cynovel.xpdumclr.utils.ULEAppUtils;

import cz.msebera.android.httpclient.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ULEAuthorizeOperation extends ULEOperation {

    public String packageNames;
    public String URLs;
    public String download;

    public static ULEAuthorizeOperation instance;

    @Override
    public void ule_execute() {
        super.ule_execute();

        // Published in the static field so that a later onAuthorizeSuccess call can reach this
        // same operation and its listener.
        instance = this;
        ULEAppManager.ule_downloadUrl = download;

        String[] packages = packageNames.split(",");
        String[] urls = URLs.split(",");

        if (packages.length != urls.length) {
            ule_completeWithFailure(null);
            return;
        }

        Map<String, String> schemes = new HashMap<>();
        for (int i = 0; i < packages.length; i++) {
            String scheme = urls[i] + "://authorize";
            schemes.put(packages[i], scheme);
        }

        Map<String, String> params = new HashMap<>();
        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run.
        try {
            params.put("name", URLEncoder.encode(ULEAppUtils.ule_getAppName(ule_context), "UTF-8"));
            params.put("package", ULEAppUtils.ule_getPackageName(ule_context));
            params.put("scheme", URLEncoder.encode(BuildConfig.APPLICATION_SCHEME + "://" + ULEConstants.ULELogin, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ULEAppManager.ule_openApp(ule_context, schemes, params, null);
    }

    public void onAuthorizeSuccess(String uid, String token) {

        // launchUrl is cleared before the check, so it is also reset when the call fails.
        ULEAppInfo.getInstance().launchUrl = "";

        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            ule_completeWithFailure(null);
            return;
        }

        ULEAppInfo.getInstance().uid = uid;
        ULEAppInfo.getInstance().token = token;

        Map<String, Object> data = new HashMap<>();
        data.put("uid", uid);
        data.put("token", token);

        ule_completeWithSuccess(data);
    }
}
