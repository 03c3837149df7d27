/*
 * Holds the fields of a device registration, which Rest.registerDevice sends as its request body
 * through the Retrofit converter. Each field is a plain get/set pair with no validation or
 * defaults beyond Java's own, so whatever the caller sets is what gets sent.
 */
package com.calnero.callmanager.models.requests;

public class RegisterDeviceRequest {

    private String msisdn;

    private String deviceId;

    private String appVersionName;

    private String appName;

    /**
     * Stays false unless setLoginLogoutFlag is called, so a request built without touching it
     * always reports false.
     */
    private boolean loginLogoutFlag;

    private String gcmId;

    /**
     * Stays 0 unless setAppVersionCode is called, and a receiver cannot tell that apart from a
     * real version code of 0.
     */
    private int appVersionCode;

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isLoginLogoutFlag() {
        return loginLogoutFlag;
    }

    public void setLoginLogoutFlag(boolean loginLogoutFlag) {
        this.loginLogoutFlag = loginLogoutFlag;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
