package com.calnero.callmanager.models.responses;

/**
 * Reply of Rest.getPhoneBookProfile: the "phonebook only" profile.
 */
public class GetPhoneBookProfileResponseModel {

    private int code;

    private String message;

    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private ProfileInfo profileInfo;

        public ProfileInfo getProfileInfo() {
            return profileInfo;
        }

        public static class ProfileInfo {

            private String profileName;

            /**
             * A colour that Color.parseColor reads, such as "#FF0000", or null.
             */
            private String color;

            /**
             * URL of the tune that callers hear.
             */
            private String recordingUrl;

            public String getProfileName() {
                return profileName;
            }

            public String getColor() {
                return color;
            }

            public String getRecordingUrl() {
                return recordingUrl;
            }
        }
    }
}
