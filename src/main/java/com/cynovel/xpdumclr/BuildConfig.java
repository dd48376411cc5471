package com.cynovel.xpdumclr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynovel.xpdumclr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "o272";
  public static final int VERSION_CODE = 2024021101;
  public static final String VERSION_NAME = "1.2.0";
  public static final String APPLICATION_SCHEME = "o272";
  public static final String SERVER_DEBUG_URL = "http://debug.server.example";
  public static final String SERVER_URL = "http://server.example";
  public static final String SPLASH = "image";
}
