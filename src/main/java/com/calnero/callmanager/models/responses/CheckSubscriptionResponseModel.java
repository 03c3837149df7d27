package com.calnero.callmanager.models.responses;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of Rest.checkSubscriiptionStatus. Code 2000 means subscribed, 2006 not subscribed; both
 * carry data.
 */
public class CheckSubscriptionResponseModel {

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

        private boolean checkSub;

        private UserDetailsBean userDetails;

        /**
         * The packs that can be bought.
         */
        private List<SubscriptionBean> subscription;

        /**
         * The packs the user holds now.
         */
        private List<SubscriptionBean> activePack;

        public boolean isCheckSub() {
            return checkSub;
        }

        public UserDetailsBean getUserDetails() {
            return userDetails;
        }

        public List<SubscriptionBean> getSubscription() {
            return subscription;
        }

        public List<SubscriptionBean> getActivePack() {
            return activePack;
        }

        public static class UserDetailsBean {

            private String profilePic;

            private String username;

            public String getProfilePic() {
                return profilePic;
            }

            public String getUsername() {
                return username;
            }
        }

        /**
         * A pack. Serializable, as a list of packs travels as an intent extra.
         */
        public static class SubscriptionBean implements Serializable {

            /**
             * Also used as the id of the pack's radio button.
             */
            private int pack_id;

            private String pack_name;

            private int days;

            /**
             * USSD code that subscribes to the pack.
             */
            private String ussd_subsc;

            /**
             * USSD code that ends the pack.
             */
            private String ussd_unsb;

            private boolean is_enable;

            private boolean is_active;

            public int getPack_id() {
                return pack_id;
            }

            public String getPack_name() {
                return pack_name;
            }

            public int getDays() {
                return days;
            }

            public String getUssd_subsc() {
                return ussd_subsc;
            }

            public String getUssd_unsb() {
                return ussd_unsb;
            }

            public boolean isIs_enable() {
                return is_enable;
            }

            public boolean isIs_active() {
                return is_active;
            }
        }
    }
}
