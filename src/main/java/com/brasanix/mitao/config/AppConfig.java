/*
 * Holds app-wide values as static fields: a few final constants for the WeChat id and the storage
 * folders, and mutable strings that one screen writes and a later one reads. The mutable fields
 * live as long as the process and start as empty strings, so every reader must cope with an empty
 * value.
 */
package com.brasanix.mitao.config;

import android.os.Environment;

/**
 * App-wide constants and the small pieces of state that screens hand to each other.
 */
public class AppConfig {
    public static final String WX_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * Not final: it starts equal to WX_APP_ID but can be reassigned while the app runs.
     */
    public static String wechatAppId = WX_APP_ID;

    /**
     * Computed once, when the class loads, from the external storage root. The other folders build
     * on it, so IMAGE_CACHE_DIR is that root followed by "/mitao/cache/image/".
     */
    public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mitao/";
    public static final String CACHE_DIR = APP_DIR + "cache/";
    public static final String IMAGE_CACHE_DIR = CACHE_DIR + "image/";
    public static final String VIDEO_CACHE_DIR = CACHE_DIR + "video/";
    /**
     * Unlike the constants above, these two can be reassigned; cachePath starts as CACHE_DIR.
     */
    public static String draftDir = APP_DIR + "draft/";
    public static String cachePath = CACHE_DIR;

    // user-centre client credentials sent with the login calls
    public static String applicationType = "android";
    public static String clientId = "YOUR_CLIENT_ID";
    public static String clientSecret = "YOUR_CLIENT_SECRET";

    /**
     * Login state shared between screens; all three start empty.
     */
    public static String authCode = "";
    public static String loginFlag = "";
    public static String userStatus = "";

    /**
     * Hand-off values between screens; each keeps its last written value until something
     * overwrites it.
     */
    public static String searchKeyword = "";
    public static String searchContent = "";
    public static String queryName = "";
    public static String targetCategory = "";
    public static String groupId = "";
    public static String relationId = "";
    public static String pendingImagePath = "";
    public static String pendingUrl = "";
    public static String wechatOrderId = "";

    /**
     * Health report and test ids handed between screens, empty until set.
     */
    public static String healthReportId = "";
    public static String healthReportCode = "";
    public static String healthVisitorId = "";
    public static String testResultId = "";
}
