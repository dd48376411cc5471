/*
 * Supplies only the name "wechat"; every hook keeps ULEService's empty default.
 */
package com.cynovel.xpdumclr.service;

public class ULEWechatService extends ULEService {

    @Override
    public String ule_serviceName() {
        return "wechat";
    }
}
