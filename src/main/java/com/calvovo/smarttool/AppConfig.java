/*
 * Holds the app's fixed server URLs, object-storage folder paths and local storage paths. It also
 * has a few mutable static fields that the whole process shares: system config, app type, user
 * token, login flag and session count. Every value is set when the class loads, and the storage
 * paths are resolved from external storage at that moment.
 */
package com.calvovo.smarttool;

import android.os.Environment;

import com.calvovo.smarttool.model.SystemConfig;

public class AppConfig {
    public final static boolean isDebug = true;
    public static final String apiBaseUrl = "https://main.example";
    public static final String apiSyncUrl = "https://sync.example";
    /**
     * These endpoints are joined at compile time from apiBaseUrl or apiSyncUrl, so changing a base
     * string moves every URL built on it.
     */
    public static final String livelihoodApiUrl = apiBaseUrl + "/api/livelihood";
    public static final String livelihoodSyncApiUrl = apiSyncUrl + "/api/livelihood";

    public static final String ossApiUrl = apiBaseUrl + "/api/oss";
    public static final String ossCallbackUrl = apiBaseUrl + "/ossPicture/callback";
    public static final String ossEndpoint = "http://oss-cn-shenzhen.aliyuncs.com";
    /**
     * Ends with the query key, so callers append the token value directly.
     */
    public static final String ossTokenUrl = ossApiUrl + "?token=";

    public static final String ossFolder = "livelihood";
    /**
     * Each upload folder is a sub-path of ossFolder; for example, userPicFolder is
     * livelihood/userpic.
     */
    public static final String userPicFolder = ossFolder + "/userpic";
    public static final String userVideoFolder = ossFolder + "/uservideo";
    public static final String userAudioFolder = ossFolder + "/useraudio";
    public static final String userHeadFolder = ossFolder + "/userhead";
    public static final String userAdviceFolder = ossFolder + "/useradvice";
    public static final String birthImageFolder = ossFolder + "/birthimage";
    public static final String todoPicFolder = ossFolder + "/todopic";
    public static final String anniversaryFolder = ossFolder + "/anniversary";

    /**
     * getExternalStorageDirectory is evaluated once at class load, so these paths keep the storage
     * location seen then.
     */
    public static final String voiceDir = Environment.getExternalStorageDirectory() + "/SmartTool/voice"; // 目录
    public static final String focusVoiceDir = Environment.getExternalStorageDirectory() + "/SmartTool/fouces/voice";
    public static final String individuationVoiceDir = Environment.getExternalStorageDirectory() + "/SmartTool/individuation/voice";
    public static final String headerImagePath = Environment.getExternalStorageDirectory() + "/SmartTool/headerimage/headerimage.jpg";

    public static SystemConfig systemConfig = new SystemConfig();
    public static String appType = "1";
    public static String userToken = "";

    public static boolean loggedIn = false;

    /**
     * Set back to zero by SmartToolApplication.resetSession.
     */
    public static int sessionCount = 0;

    /**
     * When set (e.g. "http://127.0.0.1:8080", from the system property smarttool.server), the
     * server hosts (*.planner.example and the object store endpoint) are this address instead.
     */
    public static String serverOverride = System.getProperty("smarttool.server");
}
