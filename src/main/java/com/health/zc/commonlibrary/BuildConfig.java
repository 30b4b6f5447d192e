package com.health.zc.commonlibrary;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean Encryption = false;
    public static final String IP = "https://api.example/api";
    public static final String IP_IMG = "https://img.example/";
    public static final String LIBRARY_PACKAGE_NAME = "com.health.zc.commonlibrary";

}
