package com.calnero.callmanager.models.responses;

/**
 * Reply of Rest.handleUserOtpValidationRequest. With code 2000 or 2006 data carries the session
 * token and the user's details.
 */
public class ValidateOtpResponseModel {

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

        private String languageName;

        private UserDetailsBean userDetails;

        public String getLanguageName() {
            return languageName;
        }

        public UserDetailsBean getUserDetails() {
            return userDetails;
        }

        public static class UserDetailsBean {

            private String accessToken;

            private String profilePic;

            private String username;

            public String getAccessToken() {
                return accessToken;
            }

            public String getProfilePic() {
                return profilePic;
            }

            public String getUsername() {
                return username;
            }
        }

        /**
         * Only the element type of a list that OtpVerificationActivity keeps; nothing fills that
         * list or reads a pack from it.
         */
        public static class SubscriptionBean {
        }
    }
}
