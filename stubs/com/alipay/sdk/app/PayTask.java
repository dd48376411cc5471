/*
 * Stand-in for the Alipay SDK's PayTask: no payment service is reached, so every order is
 * answered unpaid (resultStatus 4000). Only a test's own call to ule_setResultStatus gives
 * another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";
    private static String ule_resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    public static void ule_setResultStatus(String resultStatus) {
        ule_resultStatus = resultStatus;
    }

    /**
     * showLoading is ignored, unlike the real payV2's loading view.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", ule_resultStatus);
        result.put("result", "");
        result.put("memo", "4000".equals(ule_resultStatus) ? "no payment was made" : "");
        Log.i(TAG, "payV2 " + orderInfo + ": " + result);
        return result;
    }
}
