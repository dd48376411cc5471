/*
 * Lists service classes by their fully qualified names; ULEServiceManager.ule_registerServices
 * creates one service for each public field, so a class not named here is never registered by it.
 */
package com.cynovel.xpdumclr.service;

public class ULEServiceConfig {

    /**
     * @module 版本更新
     */
    public static final String update = ULEUpdateService.class.getName();

    /**
     * @module 崩溃收集
     */
    public static final String bugly = ULEBuglyService.class.getName();

    /**
     * @module 推送
     */
    public static final String push = ULEPUSHService.class.getName();

    /**
     * @module 用户聊天
     */
    public static final String meiqia = ULEMeiQiaService.class.getName();

    public static final String device = ULEDeviceService.class.getName();

}
