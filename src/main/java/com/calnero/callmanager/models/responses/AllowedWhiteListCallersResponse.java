/*
 * Nests the allowed numbers as data.allowedCallers, each entry wrapping one msisdn, beside the
 * top-level code and message.
 */
package com.calnero.callmanager.models.responses;

import java.util.List;

/**
 * Reply of Rest.getAllowedWhiteListCallers.
 */
public class AllowedWhiteListCallersResponse {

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

        private List<AllowedCallersBean> allowedCallers;

        public List<AllowedCallersBean> getAllowedCallers() {
            return allowedCallers;
        }

        public static class AllowedCallersBean {

            /**
             * A long, so a number kept here has no leading zeros or plus sign; the blocked
             * callers' reply holds its numbers as String instead.
             */
            private long msisdn;

            public long getMsisdn() {
                return msisdn;
            }

            public void setMsisdn(long msisdn) {
                this.msisdn = msisdn;
            }
        }
    }
}
