package com.calnero.callmanager.models.responses;

/**
 * Reply of Rest.getDashboardDetails. The counts are text, as they go straight to the screen.
 */
public class DashboardResponseModel {

    private int code;

    private String message;

    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String blockedCallersCount;

        private String allowedCallersCount;

        private String scheduleProfileCount;

        /**
         * Name of the profile in force now.
         */
        private String profileName;

        public String getBlockedCallersCount() {
            return blockedCallersCount;
        }

        public String getAllowedCallersCount() {
            return allowedCallersCount;
        }

        public String getScheduleProfileCount() {
            return scheduleProfileCount;
        }

        public String getProfileName() {
            return profileName;
        }
    }
}
