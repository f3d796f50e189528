package com.rennonix.happy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.rennonix.happy";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String BUILD_PATH = "/aa/Happy";
    public static final String BUILD_TIME = "2017-08-24 12:15:25";
    public static final boolean SINGLE_APK = false;
    public static final int VERSION_CODE = 100;
    public static final String VERSION_NAME = "1.3";
}
