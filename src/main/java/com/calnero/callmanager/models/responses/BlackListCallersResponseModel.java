/*
 * Nests the blocked numbers as data.blockedCallers, each entry wrapping one msisdn, beside the
 * top-level code and message.
 */
package com.calnero.callmanager.models.responses;

import java.util.List;

/**
 * Reply of Rest.getBlackListCallers.
 */
public class BlackListCallersResponseModel {

    private int code;

    private String message;

    private BlockedCallerData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public BlockedCallerData getData() {
        return data;
    }

    public static class BlockedCallerData {

        private List<BlockedCallers> blockedCallers;

        public List<BlockedCallers> getBlockedCallers() {
            return blockedCallers;
        }

        public static class BlockedCallers {

            /**
             * Kept as text, so a leading zero or plus sign survives as sent, unlike the long
             * numbers of the allowed callers' reply.
             */
            private String msisdn;

            public String getMsisdn() {
                return msisdn;
            }

            public void setMsisdn(String msisdn) {
                this.msisdn = msisdn;
            }
        }
    }
}
