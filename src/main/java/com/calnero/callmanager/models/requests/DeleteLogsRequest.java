package com.calnero.callmanager.models.requests;

import java.util.List;

/**
 * Body of Rest.deleteCallLogs: the ids of the call log entries to delete.
 */
public class DeleteLogsRequest {

    private String msisdn;

    private List<Integer> listNum;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setListNum(List<Integer> listNum) {
        this.listNum = listNum;
    }
}
