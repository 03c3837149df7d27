package com.calnero.callmanager.models.responses;

import java.util.List;

/**
 * Reply of Rest.getCallLogs: the calls that the network handled for the user.
 */
public class CallLogsResponseModel {

    private int code;

    private String message;

    private CallLogData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CallLogData getData() {
        return data;
    }

    public static class CallLogData {

        private List<CallLogsInfos> callLogsInfos;

        public List<CallLogsInfos> getCallLogsInfos() {
            return callLogsInfos;
        }

        public static class CallLogsInfos {

            /**
             * Sent back in DeleteLogsRequest.listNum to delete the entry.
             */
            private int id;

            private String callerMsisdn;

            /**
             * Date and time as "yyyy-MM-dd HH:mm:ss".
             */
            private String callDateTime;

            /**
             * The profile that handled the call, or null.
             */
            private ProfileInfo profileInfo;

            /**
             * The row's check box in the history list; the server does not send it.
             */
            private boolean checked;

            public int getId() {
                return id;
            }

            public String getCallerMsisdn() {
                return callerMsisdn;
            }

            public String getCallDateTime() {
                return callDateTime;
            }

            public ProfileInfo getProfileInfo() {
                return profileInfo;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public static class ProfileInfo {

                private String profileName;

                private String img_url;

                /**
                 * A colour that Color.parseColor reads, such as "#FF0000".
                 */
                private String color;

                public String getProfileName() {
                    return profileName;
                }

                public String getImg_url() {
                    return img_url;
                }

                public String getColor() {
                    return color;
                }
            }
        }
    }
}
