package com.calnero.callmanager.models.requests;

import java.util.List;

/**
 * Body of Rest.addContacts: the numbers of the device's phone book.
 */
public class ContactsRequest {

    private String msisdn;

    private List<String> listNum;

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setListNum(List<String> listNum) {
        this.listNum = listNum;
    }
}
