/*
 * Filled only through its three setters, with no getters; any field whose setter is not called
 * stays null.
 */
package com.calnero.callmanager.models.requests;

/**
 * Body of Rest.updateLanguageRequest: the language chosen for the user.
 */
public class UpdateLanguageRequest {

    private String channel;

    private String msisdn;

    private String languageName;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
