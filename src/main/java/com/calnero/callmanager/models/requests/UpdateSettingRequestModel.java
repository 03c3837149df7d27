/*
 * Carries the channel, msisdn, language and three alert switches, written only through setters;
 * nothing in the class reads them back.
 */
package com.calnero.callmanager.models.requests;

/**
 * Body of Rest.updateSettingsRequest: the three alert settings, all sent each time.
 */
public class UpdateSettingRequestModel {

    private String channel;

    private String msisdn;

    /**
     * Primitive flags start as false, so a switch whose setter is never called goes out as off
     * rather than missing.
     */
    private boolean blockCallSmsAlert;

    private boolean disabledAutoNotification;

    private boolean sendSmsAlert;

    /**
     * Unlike the flags, left null unless set.
     */
    private String languageName;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setBlockCallSmsAlert(boolean blockCallSmsAlert) {
        this.blockCallSmsAlert = blockCallSmsAlert;
    }

    public void setDisabledAutoNotification(boolean disabledAutoNotification) {
        this.disabledAutoNotification = disabledAutoNotification;
    }

    public void setSendSmsAlert(boolean sendSmsAlert) {
        this.sendSmsAlert = sendSmsAlert;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
