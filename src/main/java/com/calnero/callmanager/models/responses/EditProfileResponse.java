package com.calnero.callmanager.models.responses;

/**
 * Reply of Rest.handleSaveUserProfileInfoRequest: the user's details as saved.
 */
public class EditProfileResponse {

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

        private UserDetailsBean userDetails;

        public UserDetailsBean getUserDetails() {
            return userDetails;
        }

        public static class UserDetailsBean {

            /**
             * URL of the picture, or null or empty when there is none.
             */
            private String profilePic;

            private String username;

            public String getProfilePic() {
                return profilePic;
            }

            public String getUsername() {
                return username;
            }
        }
    }
}
