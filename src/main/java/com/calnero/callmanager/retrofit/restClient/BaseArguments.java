/*
 * Base URLs and header names and values used to build API requests. Some ARG_ names double as
 * preference keys: ContactsSyncService reads the stored access token and msisdn from AppPrefs
 * under ARG_ACCESS_TOKEN and ARG_MSISDN.
 */
package com.calnero.callmanager.retrofit.restClient;

/**
 * This class is for the maintaining the Constant Header
 */

public class BaseArguments {

   /**
    * Unlike the constants below, both URLs are non-final statics, so a reassignment at runtime
    * changes them for every later reader.
    */
   public static String API_URL = "http://api.example/service/v1/";
   public static String API_URL_notification = "http://203.0.113.10/notification/v1/";

    public final static String CONTENT_TYPE = "application/json";
    public static final String APP_NAME = "Callmanager";

    public static final String ARG_CONTENT_TYPE ="Content-Type";
    /**
     * Also the AppPrefs key under which the session token is stored.
     */
    public static final String ARG_ACCESS_TOKEN ="access_token";
    public static final String ARG_CHANNEL ="channel";
    public static final String ARG_MSISDN ="msisdn";
    public static final String ARG_LANGUAGE_NAME ="languageName";
    public static final String ARG_DEVICE_ID ="deviceId";
    public static final String ARG_DEVICE_TYPE ="deviceType";
    public static final String ARG_APP_NAME ="appName";
    public static final String ARG_APP_VERSION ="appVersion";
    public static final String ARG_TYPE ="type";
    public static final String PROFILE_KEY_IMAGE ="file";


}
