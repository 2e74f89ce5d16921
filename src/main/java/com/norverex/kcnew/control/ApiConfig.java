package com.norverex.kcnew.control;

/**
 * Addresses of the box server. The base URL comes from the system property kcnew.server
 * (default http://127.0.0.1:18080), read when this class loads; every endpoint is built on it
 * and carries no query, since the callers append their own.
 */
public class ApiConfig {
    public static final String baseUrl = System.getProperty("kcnew.server", "http://127.0.0.1:18080");

    private static final String SERVICE = baseUrl + "/api/boxkey/service/";

    public static final String favStrRevUrl = SERVICE + "favStrRev";
    public static final String packageListUrl = SERVICE + "packageList";
    public static final String createPayOrderUrl = SERVICE + "createPayOrder";
    public static final String shareUploadTokenUrl = SERVICE + "shareUploadToken";
    public static final String updatePlaySongUrl = SERVICE + "updatePlaySong";
    public static final String playRecordUrl = SERVICE + "playRecord";
    public static final String rechargeCodeUrl = SERVICE + "rechargeCode";
    public static final String reportedClickAndPlayedUrl = SERVICE + "reportedClickAndPlayed";
    public static final String reportSongClickUrl = SERVICE + "reportSongClick";
    public static final String posterListUrl = SERVICE + "posterList";
    public static final String shareStrRevUrl = SERVICE + "shareStrRev";
    public static final String songIdStrRevUrl = SERVICE + "songIdStrRev";
    public static final String tabletBindingUrl = SERVICE + "tabletBinding";
    public static final String userUrlcodeUrl = SERVICE + "userUrlcode";
}
