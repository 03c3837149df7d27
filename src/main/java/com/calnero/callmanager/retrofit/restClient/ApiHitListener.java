package com.calnero.callmanager.retrofit.restClient;

/**
 * This is the Base Interface contains the basic methods which have to be Implemented in every Screen.
 */

public interface ApiHitListener {
    /**
     * This method should be implement to get successfully Response.
     * @param type  must be returned api type.
     * @param response must be Object response.
     */
    void onSuccessResponse(int type,Object response);

    /**
     * THis method should be implement to get error Response.
     * @param type must be returned api type.
     * @param error if its null returned the some thing went wrong
     */

    void onFailResponse(int type,String error);
}
