/*
 * Shared keys, intent extra values and activity request codes used across the app. ULEAuthorize is
 * sent as the type extra when other apps are launched, and ULELogin is compared with the host of
 * the launch link.
 */
package com.cynovel.xpdumclr.app;

public class ULEConstants {
    public static final String ULEUpdateKey = "update";
    public static final String ULEDeviceUpdateKey = "deviceUpdateKey";
    public static final String ULEClipboardContentChannelKey = "clipboardContentChannelKey";
    public static final String ULEClipboardContentPIDKey = "clipboardContentPIDKey";

    public static final String ULEAuthorize = "authorize";//授权
    public static final String ULELogin = "login";//登录

    public static final int ULEACTIVITY_CODE_OPEN_ALBUM  = 300;
    public static final int ULEACTIVITY_CODE_RETURN_HALL  = 200;

}
