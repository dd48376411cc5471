/*
 * Serializable result of the update request: server version, update flag and download URL.
 */
package com.cynovel.xpdumclr.service.request;

import java.io.Serializable;

public class ULEUpdateObj implements Serializable {
    public String version; // 服务器版本号
    public boolean update; // 是否有更新
    public String url; // 更新地址
}
