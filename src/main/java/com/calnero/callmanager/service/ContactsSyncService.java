/*
 * Uploads the phone numbers in the device's contacts to the server in the background.
 * onHandleIntent calls addContacts, which needs a network connection and a stored access token. It
 * builds the request header from preferences and device data, takes the keys of the contact map as
 * the number list, and sends both through RestClient with this service as the callback. The reply
 * comes back through onSuccessResponse or onFailResponse. These log success, mark the user
 * unsubscribed, or clear all preferences and open the login screen when the token is expired or
 * invalid.
 */
package com.calnero.callmanager.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.models.requests.ContactsRequest;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.BaseArguments;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Intent service class for contacts sync services
 */

public class ContactsSyncService extends IntentService implements ApiHitListener {


    /**
     * Used only to log the server's success message.
     */
    private String TAG= ContactsSyncService.class.getSimpleName();
    /**
     * IntentService requires a name for its worker thread.
     */
    public ContactsSyncService() {
        super("ContactsSyncService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The intent's contents are never read, so every start runs a full sync of all contacts.
        addContacts();
    }


    /**
     * Method for fetch phone book numbers and sync at server end
     */
    private void addContacts() {
        if (ConnectionDetector.isNetAvail(this)) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), BaseArguments.ARG_ACCESS_TOKEN);

            // With no stored token nothing is sent and no message is shown, so a logged-out user
            // gets a silent no-op.
            if (accessToken != null && !accessToken.isEmpty()) {
                String strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), BaseArguments.ARG_MSISDN);
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel(ApiIds.USER_CHANNEL);
                requestHeader.setMsisdn(strMsisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
                // The channel constant is reused as the device type.
                requestHeader.setDeviceType(ApiIds.USER_CHANNEL);
                requestHeader.setAppName(BaseArguments.APP_NAME);
                requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
                requestHeader.setContent_type(BaseArguments.CONTENT_TYPE);
                requestHeader.setAccess_token(accessToken);
                // Only the map's keys are sent, so each number appears once however many times it
                // is stored.
                HashMap<String, String> phoneContacts = AppUtils.getContactList(getContentResolver());
                List<String> phoneNumbers = new ArrayList<>(phoneContacts.keySet());
                ContactsRequest request = new ContactsRequest();
                request.setListNum(phoneNumbers);
                // The msisdn goes both in the header model and in the body.
                request.setMsisdn(strMsisdn);
                RestClient mRestClient = new RestClient(this);
                // callback(this) makes this service receive the result for ID_ADD_CONTACTS.
                mRestClient.callback(this).addContact(requestHeader, request);
            }


        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onSuccessResponse(int type, Object response) {
        // A null response, or a response for any other type, is ignored.
        if (response != null && type==ApiIds.ID_ADD_CONTACTS) {
            // The cast assumes that a response for this id is always a CommonResponseModel.
            CommonResponseModel responseMessage = (CommonResponseModel) response;
            if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                Log.d(TAG,responseMessage.getMessage());
            } else if (responseMessage.getCode() == ApiIds.USER_NOT_SUBSCRIBED) {
                // Anything that reads the "isUserSubscribe" key will now treat the user as not
                // subscribed.
                AppPrefs.setBooleanKeyvaluePrefs(this, "isUserSubscribe", false);
            }
            else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE||responseMessage.getCode()==ApiIds.TOKEN_INVALID) {
                Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                // This also removes the access token, so later syncs stop at the token check until
                // the user logs in again.
                AppPrefs.clearPrefsdata(this);
                Intent loginIntent = new Intent(this, LoginScreen.class);
                // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
                // drops the existing back stack so Back cannot return to logged-in screens.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
            }
            else {
                // For any other code, the server's own message is shown.
                Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailResponse(int type, String error) {
        // The error text is ignored, and every failure shows the same generic server-error
        // message.
        Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();

    }
}
