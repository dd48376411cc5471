/*
 * Stand-in for the MeiQia chat SDK's setup: the chat service can't be reached, so an app key is
 * only checked for being there.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            callback.onFailure(-1, "app key is empty");
        } else {
            callback.onSuccess(UUID.randomUUID().toString());
        }
    }
}
