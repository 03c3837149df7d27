/*
 * Lets the user confirm a phone number with a one-time code, either typed into the OTP view and
 * sent with the verify button, or read from an incoming SMS by the registered receiver and sent
 * automatically. Both paths go through handleValidateOTPRequest, which builds a request from the
 * cached msisdn and language, shows the progress bar and blocks touches until onSuccessResponse or
 * onFailResponse clears the flag. The resend link posts a new OTP request through the same
 * RestClient callback. On result code 2000 or 2006 the activity stores login state and the access
 * token in AppPrefs, starts contact syncing and opens the main screen in a fresh task.
 */
package com.calnero.callmanager.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.customviews.OTPTextView;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.OtpRequestResponseModel;
import com.calnero.callmanager.models.responses.ValidateOtpResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.receivers.SMSReciever;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.service.ContactsSyncService;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;
import com.calnero.callmanager.utils.ValidationManager;

import java.util.ArrayList;
import java.util.List;

public class OtpVerificationActivity extends Activity implements View.OnClickListener, SMSReciever.IMessageCallback, ApiHitListener {

    private EditText editCode1, editCode2, editCode3, editCode4;
    private SMSReciever myReceiver;
    private String otp;
    /**
     * Set by the first usable code delivered to getOtp, so any later SMS is ignored even if it
     * arrives before the receiver is unregistered.
     */
    private boolean isAlreadReceiveOTP;

    private List<ValidateOtpResponseModel.DataBean.SubscriptionBean> subscriptionPacks;
    private RelativeLayout otpMainLayout;
    private String strLanguage;

    //widgets
    private RestClient mRestClient;
    private TextView txtResendOtp, btnOtpVerify;
    private OTPTextView otpTextView;
    private ProgressBar progress;

    /**
     * Cached once in initializeView and used for validation, while the resend path reads the
     * preference again each time.
     */
    private String strMsisdn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        initializeView();
        // Registered after initializeView so that an SMS callback always finds otpTextView already
        // bound.
        handleRegisterOtpReceiver();

    }


    /**
     * Listens for SMS_RECEIVED broadcasts and routes the extracted code to getOtp. A registration
     * failure is caught and printed, and the screen then works with manual entry only.
     */
    private void handleRegisterOtpReceiver() {
        IntentFilter filter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        // Here SMSReceiver is our receiver that extends BroadcastReceiver
        myReceiver = new SMSReciever();
        // The callback is attached before registering, so no broadcast can reach the receiver
        // without a listener.
        myReceiver.setMessageCallable(OtpVerificationActivity.this);

        try {
            registerReceiver(myReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initializeView() {
        mRestClient = new RestClient(this);

        subscriptionPacks = new ArrayList<>();

        strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");

        strLanguage = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

        btnOtpVerify = (TextView) findViewById(R.id.btnOtpVerify);
        txtResendOtp = (TextView) findViewById(R.id.txtResendOtp);
        otpMainLayout = (RelativeLayout) findViewById(R.id.otpMainLayout);
        progress = (ProgressBar) findViewById(R.id.progress);
        otpTextView = (OTPTextView) findViewById(R.id.otpTextView);
        otpTextView.setFocusable(true);
        btnOtpVerify.setOnClickListener(this);
        txtResendOtp.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getOtp may already have unregistered the receiver; a second unregisterReceiver throws
        // IllegalArgumentException, which unRegisterReceiver catches and ignores.
        unRegisterReceiver();
    }

    private void unRegisterReceiver() {
        try {
            if (myReceiver != null) {
                unregisterReceiver(myReceiver);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnOtpVerify:
                String otpString = otpTextView.getText();

                // Emptiness is checked before format, so blank input shows the empty message
                // rather than the length message.
                if (AppUtils.isStringEmpty(otpString)) {
                    Toast.makeText(this, getResources().getString(R.string.validation_otp_empty_message), Toast.LENGTH_SHORT).show();
                } else if (ValidationManager.isOTPNotValid(otpString)) {
                    Toast.makeText(this, getResources().getString(R.string.validation_otp_length), Toast.LENGTH_SHORT).show();
                } else {
                    handleValidateOTPRequest(otpString);
                }
                break;
            case R.id.txtResendOtp:
                // The number is read from preferences at click time, not taken from strMsisdn.
                handleUserLoginRequest(AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn"));
                break;

            default:
                break;
        }

    }


    /**
     * Without a network connection only a toast is shown and nothing is sent. FLAG_NOT_TOUCHABLE
     * makes the window ignore all touches, so the user cannot submit twice while a request is
     * pending. Both response callbacks clear the flag.
     */
    private void handleValidateOTPRequest(String otpString) {
        if (ConnectionDetector.isNetAvail(this)) {
            OtpRequestModel request = new OtpRequestModel();
            request.setChannel("android");
            request.setMsisdn(strMsisdn);
            request.setDeviceId(ConnectionDetector.getDeviceId(this));
            request.setDeviceType("android");
            request.setAppName("Callmanager");
            request.setAppVersion(ConnectionDetector.versionCode(this));
            request.setOtp(otpString);
            request.setLanguageName(strLanguage);
            progress.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // callback(this) makes this activity the ApiHitListener, so the result comes back to
            // onSuccessResponse or onFailResponse tagged with an api id.
            mRestClient.callback(this).validateOtpRequest(request);
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void getOtp(String otp) {

        // Empty codes and any code after the first are dropped without action.
        if (isAlreadReceiveOTP || AppUtils.isStringEmpty(otp)) {
        } else {
            otpTextView.setEnabled(true);
            isAlreadReceiveOTP = true;
            // Unregistering straight away stops further SMS from reaching this callback.
            unRegisterReceiver();
            this.otp = otp;
            // The code is shown in the view and then validated without waiting for the verify
            // button.
            otpTextView.setText(otp);
            handleValidateOTPRequest(otp);
        }

    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {

        // Progress is hidden and touches are restored before the response is inspected, so the
        // screen unlocks for every outcome, including a null response.
        progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            Log.e("Response", "onSuccessResponse: " + response);
            if (apiId == ApiIds.ID_REQUEST_OTP_VALIDATION_RESPONSE) {
                ValidateOtpResponseModel responseMessage = (ValidateOtpResponseModel) response;
                // Code 2000 marks the user as logged in and subscribed, and stores the token and
                // the language returned by the server. Picture and name are written only when
                // present, so older values survive a response that lacks them.
                if (responseMessage.getCode() == 2000) {

                    AppPrefs.setBooleanKeyvaluePrefs(OtpVerificationActivity.this, "isUserLogin", true);
                    AppPrefs.setBooleanKeyvaluePrefs(getApplicationContext(), "isUserSubscribe", true);
                    AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "access_token", responseMessage.getData().getUserDetails().getAccessToken());
                    AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED, responseMessage.getData().getLanguageName());
                    if (responseMessage.getData().getUserDetails().getProfilePic() != null) {
                        AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "profilePicture", responseMessage.getData().getUserDetails().getProfilePic().toString());
                    }
                    if (responseMessage.getData().getUserDetails().getUsername() != null) {
                        AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "profileName", responseMessage.getData().getUserDetails().getUsername().toString());
                    }

                    Intent intent = new Intent(this, ContactsSyncService.class);
                    startService(intent);

                    Intent i = new Intent(this, MainFrameActivity.class);
                    // NEW_TASK together with CLEAR_TASK discards the current task, including this
                    // activity, so Back from the main screen does not return here.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(OtpVerificationActivity.this, "isUserLogin", true);
                    AppPrefs.setBooleanKeyvaluePrefs(getApplicationContext(), "isUserSubscribe", false);
                    AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "access_token", responseMessage.getData().getUserDetails().getAccessToken());
                    if (responseMessage.getData().getUserDetails().getProfilePic() != null) {
                        AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "profilePicture", responseMessage.getData().getUserDetails().getProfilePic().toString());
                    }
                    if (responseMessage.getData().getUserDetails().getUsername() != null) {
                        AppPrefs.setStringKeyvaluePrefs(getApplicationContext(), "profileName", responseMessage.getData().getUserDetails().getUsername().toString());
                    }

                    Intent intent = new Intent(this, ContactsSyncService.class);
                    startService(intent);

                    Intent i = new Intent(this, MainFrameActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                } else {
                    // For any other code the server message is shown and the OTP view is cleared,
                    // so the user can enter a new code.
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    otpTextView.clear();
                }

            } else if (apiId == ApiIds.ID_REQUEST_OTP_RESPONSE) {
                // The server message is shown whether or not the code equals API_SUCCESS.
                OtpRequestResponseModel responseMessage = (OtpRequestResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {

            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Failures only unlock the UI; no message is shown to the user.
     */
    @Override
    public void onFailResponse(int apiId, String error) {
        progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request fields as validation except the OTP itself, and uses the same touch
     * blocking and no-network toast.
     */
    private void handleUserLoginRequest(String strMobileNumber) {
        if (ConnectionDetector.isNetAvail(this)) {
            OtpRequestModel request = new OtpRequestModel();
            request.setChannel("android");
            request.setMsisdn(strMobileNumber);
            request.setDeviceId(ConnectionDetector.getDeviceId(this));
            request.setDeviceType("android");
            request.setAppName("Callmanager");
            request.setLanguageName(strLanguage);
            request.setAppVersion(ConnectionDetector.versionCode(this));
            progress.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mRestClient.callback(this).sendOtpRequest(request);
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

}
