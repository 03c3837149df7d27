/*
 * Integer constants shared by request code and response listeners. Request ids arrive as the type
 * argument of ApiHitListener callbacks, so one listener can tell which call answered, and status
 * codes are compared with a response's code. ContactsSyncService, for example, acts only on
 * ID_ADD_CONTACTS and then branches on API_SUCCESS, USER_NOT_SUBSCRIBED and the two token codes.
 */
package com.calnero.callmanager.retrofit.restClient;

/**
 * Class to contains API ids and Success Response Codes
 */

public class ApiIds {

    /**
     * Every request id below has a distinct value, so a listener can switch on type without
     * ambiguity; a new id must not reuse any value, including those outside the 1 to 18 run.
     */
    public static final int ID_REQUEST_OTP_RESPONSE = 1;
    public static final int ID_REQUEST_OTP_VALIDATION_RESPONSE = 2;
    public static final int ID_CHECK_SUBSCRIPTION = 3;
    public static final int ID_UPDATE_SETTINGS = 4;
    public static final int ID_GET_USER_SETTINGS = 5;
    public static final int ID_GET_ALLOW_CALLERS = 6;
    public static final int ID_ADD_ALLOW_CALLERS = 7;

    public static final int ID_DELETE_ALLOW_CALLERS = 8;
    public static final int ID_EDIT_USER_PROFILE_PIC = 9;
    public static final int ID_GET_BLACKLIST_CALLERS = 10;
    public static final int ID_ADD_BLOCK_CALLERS = 11;
    public static final int ID_DELETE_BLOCK_CALLERS = 12;

    public static final int ID_GET_DASHBOARD = 13;
    public static final int ID_GET_CALL_LOGS = 14;
    public static final int ID_DELETE_CALL_LOGS = 15;
    public static final int ID_DELETE_ALL_CALL_LOGS = 16;
    public static final int ID_UPDATE_LANGUAGE = 17;

    /**
     * ContactsSyncService ignores any response whose type is not this id.
     */
    public static final int ID_ADD_CONTACTS = 18;

    //PROFILES
    public static final int ID_GET_ACTIVE_PROFILE = 22;
    public static final int ID_GET_FUTURE_PROFILE = 24;

    public static final int ID_GET_PHONEBOOK_PROFILES = 27;
    public static final int ID_SCHEDULE_PROFILE = 26;
    public static final int ID_DELETE_SCHEDULE_PROFILE = 37;

    public static final int ID_APP_UPDATE =40;
    public static final int ID_GET_DEFAULT_PROFILES = 35;


    public static final int  ID_REGISTER_DEVICE = 38;
    public static final int ID_LOGOUT = 39;


    //constant status
    public static final int API_SUCCESS = 2000;
    /**
     * ContactsSyncService answers this code by setting the "isUserSubscribe" preference to false.
     */
    public static final int USER_NOT_SUBSCRIBED = 2006;
    public static final int API_NO_DATA_FOUND = 2004;
    /**
     * Either this code or TOKEN_INVALID makes ContactsSyncService clear all preferences and open
     * the login screen.
     */
    public static final int TOKEN_EXPIRE_CODE = 4001;
    public static final int TOKEN_INVALID = 4012;

    //constant Error Codes
    public static final int INVALID_USER_ACCESS = 2008;

    public static final int INTERNAL_SERVER_ERROR=5000;
    public static final int TOKEN_REQUIRED =4011;


    /**
     * Sent as both the channel and the device type of a request header.
     */
    public static final String USER_CHANNEL = "android";


}
