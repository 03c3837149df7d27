package com.calnero.callmanager.models.requests;

import java.io.File;

/**
 * Values of the profile upload. RestClient turns them into the multipart parts of
 * Rest.handleSaveUserProfileInfoRequest; this class itself never travels as JSON.
 */
public class EditProfileRequestModel {

    private String channel;

    private String msisdn;

    private String userName;

    /**
     * The picture to upload, or null to send only the name.
     */
    private File file;

    private String deviceId;

    private String deviceType;

    private String appName;

    private int appVersion;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }
}
