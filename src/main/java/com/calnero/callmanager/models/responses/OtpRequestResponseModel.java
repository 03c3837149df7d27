/*
 * Carries only a status code and message, with no data object, unlike the OTP validation reply.
 */
package com.calnero.callmanager.models.responses;

/**
 * Reply of Rest.handleUserOtpRequest.
 */
public class OtpRequestResponseModel {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
