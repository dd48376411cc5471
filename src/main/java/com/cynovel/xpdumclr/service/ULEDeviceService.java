/*
 * Collects app, OS, screen, network and install-attribution details into a map that callers read
 * through ule_getServiceData. On each application resume it posts work to the activity's window.
 * On the first run after install, that work reads the clipboard for a "pid=..." or
 * "channelCode=..." entry and saves it to the default SharedPreferences; later runs load the saved
 * values. pid and channelCode stay empty strings until the posted work has run, so
 * ule_getServiceData called earlier reports them empty. Both ule_context and ule_activity must be
 * injected before these hooks fire.
 */
package com.cynovel.xpdumclr.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cynovel.xpdumclr.app.ULEConstants;
import com.cynovel.xpdumclr.device.ULEDevice;
import com.cynovel.xpdumclr.utils.ULEAppUtils;
import com.cynovel.xpdumclr.utils.ULENetUtils;
import com.cynovel.xpdumclr.utils.ULEScreenUtils;

import java.util.HashMap;
import java.util.Map;

public class ULEDeviceService extends ULEService {

    /**
     * Starts as an empty string, so the service data map holds a string for this key even before
     * attribution is loaded.
     */
    private String pid = "";
    private String channelCode = "";
    /**
     * Holds the preference flag read on the last resume; true means the flag had never been
     * written, which is the first launch after install or after cleared data.
     */
    private Boolean isNewInstall;

    @Override
    public ULEServicePriority ule_servicePriority() {
        return ULEServicePriority.HIGH;
    }

    @Override
    public Map<String, Object> ule_getServiceData() {

        final String bundleIdentifier = ULEAppUtils.ule_getPackageName(ule_context);
        final String version = ULEAppUtils.ule_getVersionName(ule_context);
        final String buildVersion = "" + ULEAppUtils.ule_getVersionCode(ule_context);
        final String osVersion = ULEDevice.ule_getSystemVersion();
        final String deviceModel = ULEDevice.ule_getSystemModel();
        final String deviceBrand = ULEDevice.ule_getDeviceBrand();
        final String deviceId = ULEDevice.ule_getDeviceId(ule_context);
        final String networkType = ULENetUtils.ule_getNetworkType(ule_context);

        // The major OS version is the text before the first dot, so "10.0.1" gives "10", while a
        // version with no dot, such as "12", is kept whole.
        String[] array = osVersion.split("\\.");
        final String sysVersion = array[0];

        int width = ULEScreenUtils.getInstance(ule_context).ule_getDeviceWidth();
        int height = ULEScreenUtils.getInstance(ule_context).ule_getDeviceHeight();

        final String resolution;
        // The resolution lists the longer side first whatever the orientation, so width 1080 and
        // height 2340 give "2340x1080".
        if (width > height) {
            resolution = "" + width + "x" + height;
        } else {
            resolution = "" + height + "x" + width;
        }


        // The map is built on each call, so every caller gets a fresh map holding the current pid
        // and channelCode.
        Map<String, Object> deviceHashMap = new HashMap<String, Object>() {{
            put("platform", "Android");
            put("bundleIdentifier", bundleIdentifier);
            put("version", version);
            put("buildVersion", buildVersion);
            put("osVersion", osVersion);
            put("sysVersion", sysVersion);
            put("deviceModel", deviceModel);
            put("deviceBrand", deviceBrand);
            put("resolution", resolution);
            put("pid", pid);
            put("channelCode", channelCode);
            put("deviceId", deviceId);
            put("networkType", networkType);
        }};

        return deviceHashMap;
    }

    @Override
    public void ule_onApplicationCreate() {
        super.ule_onApplicationCreate();
    }

    @Override
    public void ule_onApplicationResume() {
        super.ule_onApplicationResume();

        // Posting to the decor view runs the check on the main thread after the current message;
        // this needs ule_activity set, not only ule_context.
        ule_activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ule_context);
                // The flag defaults to true when it is absent, so only a fresh install takes the
                // first branch.
                isNewInstall = sharedPreferences.getBoolean(ULEConstants.ULEDeviceUpdateKey, true);
                if (isNewInstall) {
                    SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                    // The flag is cleared whatever the clipboard holds, so the clipboard is read
                    // at most once per install.
                    sharedPreferencesEditor.putBoolean(ULEConstants.ULEDeviceUpdateKey, false);

                    String clipboardContent = ule_getClipboardContent(ule_context);
                    if (!TextUtils.isEmpty(clipboardContent)) {
                        // Only text with exactly one "=" and a non-empty value qualifies. "pid=A7"
                        // sets pid to "A7", while "pid=" splits into one part and "a=b=c" into
                        // three, and both are ignored.
                        String[] array = clipboardContent.split("=");
                        if (array.length == 2) {
                            if (array[0].equals("pid")) {
                                pid = array[1];
                                if (!TextUtils.isEmpty(pid)) {
                                    sharedPreferencesEditor.putString(ULEConstants.ULEClipboardContentPIDKey, pid);
                                }
                            } else if (array[0].equals("channelCode")) {
                                channelCode = array[1];
                                if (!TextUtils.isEmpty(channelCode)) {
                                    sharedPreferencesEditor.putString(ULEConstants.ULEClipboardContentChannelKey, channelCode);
                                }
                            }
                        }
                    }

                    // commit writes synchronously, storing the cleared flag together with any pid
                    // or channel code captured above.
                    sharedPreferencesEditor.commit();
                } else {
                    // Later launches restore the values saved on the first run, defaulting to ""
                    // when nothing was captured.
                    pid = sharedPreferences.getString(ULEConstants.ULEClipboardContentPIDKey, "");
                    channelCode = sharedPreferences.getString(ULEConstants.ULEClipboardContentChannelKey, "");
                }
            }
        });
    }

    @Override
    public void ule_onActivityResume() {
        super.ule_onActivityResume();
    }

    /**
     * Returns the text of the first clip item, or null when there is no clipboard service, no
     * clip, no item, or the item has no text.
     */
    private String ule_getClipboardContent(Context context) {
        String multiClipboard = null;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null) {
                if (clipData.getItemCount() > 0) {
                    ClipData.Item clipBoardItem = clipData.getItemAt(0);
                    if (clipBoardItem != null && clipBoardItem.getText() != null) {
                        multiClipboard = clipBoardItem.getText().toString();
                        // coerceToText is tried only when getText produced an empty string.
                        if (multiClipboard == null || multiClipboard.isEmpty()) {
                            CharSequence charSequence = clipBoardItem.coerceToText(context);
                            if (charSequence != null) {
                                multiClipboard = charSequence.toString();
                            }
                        }
                    }
                }
            }
        }
        return multiClipboard;
    }

    @Override
    public String ule_serviceName() {
        return "device";
    }
}
