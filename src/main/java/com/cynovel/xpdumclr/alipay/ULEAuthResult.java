package com.cynovel.xpdumclr.alipay;

import java.util.Map;

/**
 * Reads the resultStatus entry of a raw Alipay auth result; removeBrackets strips the braces
 * around the value.
 */
public class ULEAuthResult {
    private String ule_resultStatus;

    public ULEAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        ule_resultStatus = rawResult.get("resultStatus");
        if (removeBrackets && ule_resultStatus != null) {
            // Strips at most one leading "{" and one trailing "}", each on its own: "{9000}" and
            // "{9000" both give "9000". A null map leaves the status null.
            ule_resultStatus = ule_resultStatus.replaceAll("^\\{|\\}$", "");
        }
    }

    /**
     * 获取返回状态码
     */
    public String getResultStatus() {
        return ule_resultStatus;
    }
}
