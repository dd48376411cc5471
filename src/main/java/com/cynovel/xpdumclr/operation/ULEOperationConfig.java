/*
 * Maps each operation name, which is the field name, to the class the manager instantiates for it.
 * The manager looks names up by reflection, so renaming a field changes the name callers must
 * pass.
 */
package com.cynovel.xpdumclr.operation;

public class ULEOperationConfig {
    public static final String demo = ULEDemoOperation.class.getName();
    public static final String getDeviceInfo = ULEDeviceOperation.class.getName();
    public  static final String getChannelData = ULEChannelOperation.class.getName();
    public static final String userInfo = ULEUserOperation.class.getName();
    public static final String open = ULEOpenOperation.class.getName();
    public static final String alipay = ULEAliPayOperation.class.getName();
    public static final String clearCache = ULECacheOperation.class.getName();
    public static final String openChatWindow = ULEChatOperation.class.getName();
    /**
     * saveImage and openAlbum resolve to the same class; the created instance receives the name
     * used in ule_identifier.
     */
    public static final String saveImage = ULEPhotoOperation.class.getName();
    public static final String openAlbum = ULEPhotoOperation.class.getName();
    public static final String authorizeLogin = ULEAuthorizeOperation.class.getName();
    public static final String update = ULEUpdateOperation.class.getName();
}
