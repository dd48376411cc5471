/*
 * Joins a map of query parameters into key=value pairs separated by &, optionally URL-encoding
 * each value as UTF-8.
 */
package com.cynovel.xpdumclr.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ULEURLUtils {
    
    /**
     * 将Map存储的查询参数拼接成字符串
     */
    public static String ule_getRequestQuery(Map paramMap, boolean isEncode) {
        paramMap = new HashMap(paramMap);
        StringBuffer buffer = new StringBuffer();
        // Pairs follow HashMap order, not insertion order; keys are written as given and never
        // encoded, and each value must be a String or the cast fails.
        for (Object key : paramMap.keySet()) {
            String val = (String) paramMap.get(key);
            if (isEncode) {
                try {
                    val = URLEncoder.encode(val, "UTF-8");
                    if (!TextUtils.isEmpty(val))
                    {
                        // Encoded values go into a copy; the caller's map keeps its own.
                        paramMap.put(key, val);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            
            buffer.append(key);
            buffer.append("=");
            buffer.append(val);
            buffer.append("&");
        }

        String requestQuery = buffer.toString();
        // Drops the last &: {a=1, b=2} gives a=1&b=2 or b=2&a=1, and an empty map gives an empty
        // string.
        requestQuery = requestQuery.replaceAll("&$", "");
        
        return requestQuery;
    }
}
