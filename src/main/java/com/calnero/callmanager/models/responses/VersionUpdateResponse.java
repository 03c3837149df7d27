package com.calnero.callmanager.models.responses;

/**
 * Reply of Rest.checkAppUpdateStatus.
 */
public class VersionUpdateResponse {

    private int code;

    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * 0 no update, 1 an optional update, 2 a forced one.
         */
        private int versionUpdateFlag;

        public int getVersionUpdateFlag() {
            return versionUpdateFlag;
        }
    }
}
