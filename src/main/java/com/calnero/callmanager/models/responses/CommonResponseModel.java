package com.calnero.callmanager.models.responses;

/**
 * Reply of the calls that return only a status: code (ApiIds values such as 2000) and a message
 * to show.
 */
public class CommonResponseModel {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
