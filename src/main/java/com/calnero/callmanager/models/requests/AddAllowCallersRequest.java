package com.calnero.callmanager.models.requests;

import java.util.List;

/**
 * Body of the allowed and blocked callers' add and delete calls, and of Rest.deleteAllCallLogs,
 * which sets only msisdn.
 */
public class AddAllowCallersRequest {

    private String msisdn;

    /**
     * The callers' numbers. Left null when not set.
     */
    private List<Long> listNum;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setListNum(List<Long> listNum) {
        this.listNum = listNum;
    }
}
