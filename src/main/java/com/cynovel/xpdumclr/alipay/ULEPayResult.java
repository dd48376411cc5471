/*
 * Holds the three fields of an Alipay result map, picking resultStatus, result and memo by key and
 * ignoring other keys; a null map leaves all three null.
 */
package com.cynovel.xpdumclr.alipay;

import android.text.TextUtils;

import java.util.Map;

public class ULEPayResult {
    private String ule_resultStatus;
    private String ule_result;
    private String ule_memo;

    public ULEPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                ule_resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                ule_result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                ule_memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Example: status 9000, empty memo and no result give
        // resultStatus={9000};memo={};result={null}.
        return "resultStatus={" + ule_resultStatus + "};memo=" + "{" + ule_memo + "};result=" + "{" + ule_result
                + "}";
    }

    /**
     * 获取返回状态码
     */
    public String getResultStatus() {
        return ule_resultStatus;
    }

    /**
     * 获取支付宝返回的描述信息
     */
    public String getMemo() {
        return ule_memo;
    }

    /**
     * 获取支付宝反馈内容
     */
    public String getResult() {
        return ule_result;
    }

}
