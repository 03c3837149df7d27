/*
 * Plain mutable holder: every field has a setter and all but otp a getter, so callers fill it
 * field by field and then read it back or hand it to Gson.
 */
package com.calnero.callmanager.models.requests;

/**
 * Holds the header values of every call, and is also the body of Rest.handleUserOtpRequest and
 * Rest.handleUserOtpValidationRequest. As a body Gson writes all of its fields, leaving out the
 * String ones that stay null.
 */
public class OtpRequestModel {

    /**
     * Gson by default takes each field's own name as its JSON key, so renaming content_type,
     * access_token or any other field changes the body it sends.
     */
    private String content_type;

    private String access_token;

    private String languageName;

    private String appName;

    private String deviceType;

    private String deviceId;

    private String channel;

    /**
     * An int is never null, so as a body it is always written, as 0 if setAppVersion was never
     * called.
     */
    private int appVersion;

    private String msisdn;

    /**
     * Set only for validateOtp.
     */
    private String otp;

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * There is no getter, so other classes can see this value only through reflection, as Gson
     * does when it writes the body.
     */
    public void setOtp(String otp) {
        this.otp = otp;
    }
}
