/*
 * Wraps the settings two levels deep, so a reader goes through getData and then
 * getCustomerSettingsInfo to reach the three flags; every level has getters only.
 */
package com.calnero.callmanager.models.responses;

/**
 * Reply of Rest.getUserSettings, Rest.updateSettingsRequest and Rest.updateLanguageRequest: the
 * user's settings after the call.
 */
public class UpdateSettingResponseModel {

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

        private CustomerSettingsInfoBean customerSettingsInfo;

        public CustomerSettingsInfoBean getCustomerSettingsInfo() {
            return customerSettingsInfo;
        }

        public static class CustomerSettingsInfoBean {

            /**
             * The same three switches that UpdateSettingRequestModel sends; as primitive booleans
             * each holds false until a value is filled in, so a missing flag reads as off.
             */
            private boolean blockCallSmsAlert;

            private boolean sendSmsAlert;

            private boolean disabledAutoNotification;

            public boolean isBlockCallSmsAlert() {
                return blockCallSmsAlert;
            }

            public boolean isSendSmsAlert() {
                return sendSmsAlert;
            }

            public boolean isDisabledAutoNotification() {
                return disabledAutoNotification;
            }
        }
    }
}
