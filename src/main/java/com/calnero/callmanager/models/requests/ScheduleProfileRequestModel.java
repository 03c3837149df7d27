package com.calnero.callmanager.models.requests;

/**
 * Body of Rest.scheduleProfile and Rest.deleteProfile. A schedule sets the dates, duration and
 * minutes; a delete sets profileId instead.
 */
public class ScheduleProfileRequestModel {

    private String msisdn;

    private String profileName;

    /**
     * Date and time as "yyyy-MM-dd HH:mm:ss".
     */
    private String startDate;

    private String endDate;

    /**
     * Whole hours of the schedule; minutes holds the rest.
     */
    private int duration;

    private int minutes;

    private int profileId;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }
}
