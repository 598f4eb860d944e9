/*
 * Holds app-wide constants: request codes, string keys, server and asset addresses, and date
 * patterns.
 */
package com.gardanex.ingenium.tca517.Helper;

public class Constant {
    /**
     * The two request codes differ so a result handler can tell a file pick from a camera capture.
     */
    public static final int PICK_FROM_FILE_MANAGER = 101;
    public static final int REQUEST_IMAGE_CAPTURE = 102;
    public static final String NOTIFICATION_CHANNEL_ID="555";
    public static final String LIVE_CONFERENCING_URL = "https://live.tutorapp.example/";
    public static final String INTENT_KEY="INTENT_KEY";
    public static final String QA_ATTEMPT_DATA="QA_ATTEMPT_DATA";
    public static final String QA_DATA="QA_DATA";
    public static final String QA_LIST_DATA="QA_LIST_DATA";
    public static final String QA_ATTEMPT_LIST_DATA="QA_ATTEMPT_LIST_DATA";
    public static final String QUESTION_DATA="QUESTION_DATA";
    public static final String WEBSOCKET_URL="wss://portal.tutorapp.example:3000";
    /**
     * These three asset pages are not final, so any code can reassign them at runtime.
     */
    public static String APP_ERROR_HTML = "file:///android_asset/error.html";
    public static String APP_OFFLINE_HTML = "file:///android_asset/offline.html";
    public static String APP_NO_CACHE_HTML = "file:///android_asset/no_cache.html";
    public static final String QUESTION_FORM_DATA="QUESTION_FORM_DATA";
    public static final String BASE_URL_AWS_S3 = "https://s3.amazonaws.com/YOUR_S3_BUCKET/";
    /**
     * Both are SimpleDateFormat patterns; the second joins the date parts with colons and adds a
     * 24-hour time.
     */
    public static final String DATE_FORMAT_1 = "dd/MM/yyyy";
    public static final String DATE_FORMAT_2 = "yyyy:MM:dd, HH:mm:ss";
}
