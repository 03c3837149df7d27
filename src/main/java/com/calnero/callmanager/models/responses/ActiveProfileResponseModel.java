package com.calnero.callmanager.models.responses;

import java.util.List;

/**
 * Reply of Rest.getActiveProfile (the profile in force now) and Rest.getFutureProfiles (the
 * scheduled ones). Both list the profiles in data.customerInfo.profileInfos.
 */
public class ActiveProfileResponseModel {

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

        private CustomerInfo customerInfo;

        public CustomerInfo getCustomerInfo() {
            return customerInfo;
        }

        public static class CustomerInfo {

            private List<ProfileInfos> profileInfos;

            public List<ProfileInfos> getProfileInfos() {
                return profileInfos;
            }

            public static class ProfileInfos {

                /**
                 * Sent back as profileId to delete the schedule.
                 */
                private int id;

                private String profileName;

                /**
                 * Date and time as "yyyy-MM-dd HH:mm:ss".
                 */
                private String startDate;

                private String endDate;

                public int getId() {
                    return id;
                }

                public String getProfileName() {
                    return profileName;
                }

                public String getStartDate() {
                    return startDate;
                }

                public String getEndDate() {
                    return endDate;
                }
            }
        }
    }
}
