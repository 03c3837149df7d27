package com.calnero.callmanager.models.responses;

import java.util.List;

/**
 * Reply of Rest.getAllDefaultProfiles: the profiles that can be scheduled.
 */
public class GetDefaultProfileResponseModel {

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

        private List<ProfileInfo> profileInfo;

        public List<ProfileInfo> getProfileInfo() {
            return profileInfo;
        }

        public static class ProfileInfo {

            private String profileName;

            /**
             * Image of the profile's tile.
             */
            private String img_url;

            /**
             * Image of the profile's dialogs.
             */
            private String profileImgPath2;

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

            public String getImg_url() {
                return img_url;
            }

            public String getProfileImgPath2() {
                return profileImgPath2;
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
