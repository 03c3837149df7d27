/*
 * Runs the settings tab: three alert toggles plus rows for the account screen, language choice,
 * unsubscribing and logout. init loads the msisdn, access token, language, subscription flag and
 * stored subscription packs from AppPrefs, and then getUserSettingsRequest fetches the saved
 * toggle states. Each REST call is made through callback(this), so every reply returns to
 * onSuccessResponse or onFailResponse and is routed by its ApiIds value. While a call runs, a
 * progress bar is shown and the window is made non-touchable; the callbacks hide the bar and let
 * touches through again. Users who are not subscribed get a pack dialog that opens the dialer with
 * a USSD code, and the unsubscribe confirmation does the same.
 */
package com.calnero.callmanager.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.MyAccountActivity;
import com.calnero.callmanager.activities.SelectLanguageActivity;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.requests.RegisterDeviceRequest;
import com.calnero.callmanager.models.requests.UpdateSettingRequestModel;
import com.calnero.callmanager.models.responses.CheckSubscriptionResponseModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.models.responses.UpdateSettingResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the four rows and ApiHitListener for the replies to its own
 * REST calls, so one fragment instance both starts and receives every request.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, ApiHitListener {

    /**
     * TAG is also sent as the "from" extra to SelectLanguageActivity, so it is more than a log
     * label.
     */
    private String TAG = SettingsFragment.class.getSimpleName(), TAG_EX = SettingsFragment.class.getSimpleName() + "Ex";
    /**
     * Request code used for the CALL_PHONE request in both the subscribe flow and the unsubscribe
     * flow.
     */
    public static final int RequestPermissionCallCode = 1;
    /**
     * Normally the fragment's own bar; logout's Proceed points it at the dialog's bar and Cancel
     * points it back, and every show or hide call goes through this field.
     */
    private ProgressBar progress;
    private ImageView backImg;
    private TextView txtHeading, txtEdit, appVersion_txt;
    private RelativeLayout changeLanguageLay, logoutLay, my_account_lay, unsubscribe_lay;
    /**
     * Set once in init and copied into every request header and body built below.
     */
    private String strLanguageSlected, strMsisdn, strAccessToken;
    private ToggleButton block_call_sms_alert_img, send_sms_alert_img, auto_notification_img;
    private RestClient mRestClient;
    /**
     * One field shared by the unsubscribe, logout and subscription dialogs; each opener overwrites
     * it, and the logout success branch dismisses whatever it holds at that moment.
     */
    private Dialog dialog;
    /**
     * Read once in init from the "isUserSubscribe" preference; it gates the three toggles and the
     * unsubscribe row.
     */
    private boolean isUserSubscribed;
    /**
     * Starts as an empty list in init and is replaced only when stored pack data exists.
     */
    private List<CheckSubscriptionResponseModel.DataBean.SubscriptionBean> subscriptionPacks;
    private RadioGroup subscriptionGroup;
    private CheckSubscriptionResponseModel.DataBean data;
    /**
     * Rebuilt by addRadioButtons each time the pack dialog opens; Proceed reads the checked id
     * from it, and each button's id is its pack id.
     */
    RadioGroup subcriptionDynamicGroup;
    /**
     * USSD code of the pack chosen on Proceed, which goToForward later formats and puts in the
     * dial intent.
     */
    String subscriptionCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // init must run first, since the settings request uses mRestClient, progress and the
        // strings that init loads.
        init(view);
        getUserSettingsRequest();

        return view;
    }

    private void init(View view) {

        mRestClient = new RestClient(getActivity());
        subscriptionPacks = new ArrayList<>();

        // The msisdn and access token are sent with each request; getUserSettingsRequest stops
        // early if the token is null or empty.
        strMsisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");
        strAccessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");

        strLanguageSlected = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
        isUserSubscribed = AppPrefs.getBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe");
        // When no pack data is stored, subscriptionPacks stays empty, so the dialog shows no
        // buttons and Proceed always ends in the select_package toast.
        data = AppPrefs.getSubscriptionPackPrefrence(getActivity(), "subscriptionPacks");
        if (data != null) {
            subscriptionPacks = data.getSubscription();
        }

        progress = (ProgressBar) view.findViewById(R.id.progress);
        backImg = (ImageView) view.findViewById(R.id.backImg);
        txtHeading = (TextView) view.findViewById(R.id.txtHeading);
        txtEdit = (TextView) view.findViewById(R.id.txtEdit);
        appVersion_txt = (TextView) view.findViewById(R.id.appVersion_txt);

        block_call_sms_alert_img = (ToggleButton) view.findViewById(R.id.block_call_sms_alert_img);
        send_sms_alert_img = (ToggleButton) view.findViewById(R.id.send_sms_alert_img);
        auto_notification_img = (ToggleButton) view.findViewById(R.id.auto_notification_img);
        my_account_lay = (RelativeLayout) view.findViewById(R.id.my_account_lay);
        unsubscribe_lay = (RelativeLayout) view.findViewById(R.id.unsubscribe_lay);
        changeLanguageLay = (RelativeLayout) view.findViewById(R.id.changeLanguageLay);
        logoutLay = (RelativeLayout) view.findViewById(R.id.logoutLay);

        // set button always ON for block_call_sms_alert_img
        block_call_sms_alert_img.setChecked(true);

        // The "" + concatenation turns whatever versionName returns into text, so a null would
        // show as "null".
        appVersion_txt.setText("" + ConnectionDetector.versionName(getActivity()));

        my_account_lay.setOnClickListener(this);
        unsubscribe_lay.setOnClickListener(this);
        changeLanguageLay.setOnClickListener(this);
        logoutLay.setOnClickListener(this);

        // A ToggleButton flips its checked state before onClick runs, so isChecked here is the new
        // state. Unsubscribed users have it forced back on and see the pack dialog; subscribed
        // users send all three states through updateUserSetting.
        block_call_sms_alert_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bCallblocksms = block_call_sms_alert_img.isChecked();

                if (isUserSubscribed) {
                    updateUserSetting();
                } else {
                    block_call_sms_alert_img.setChecked(true);
                    openSubscriptionDialog(false);
                }

            }
        });

        // For unsubscribed users this toggle is forced back off before the pack dialog opens, so
        // it cannot stay on without a server call.
        send_sms_alert_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sendSmsAlert = send_sms_alert_img.isChecked();

                if (isUserSubscribed) {
                    updateUserSetting();
                } else {
                    send_sms_alert_img.setChecked(false);
                    openSubscriptionDialog(false);
                }

            }
        });

        // The checked state is sent as disabledAutoNotification, so checked means auto
        // notification is disabled; unsubscribed users have it forced back off.
        auto_notification_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean disableAutoNotification = auto_notification_img.isChecked();

                if (isUserSubscribed) {

                    updateUserSetting();
                } else {
                    auto_notification_img.setChecked(false);
                    openSubscriptionDialog(false);
                }

            }
        });

        // The header views belong to the settings layout; the edit and back controls are hidden
        // and only the tab title is shown.
        setHeaderTitle();
    }

    private void setHeaderTitle() {
        // GONE rather than INVISIBLE, so the hidden controls take no space in the header.
        txtEdit.setVisibility(View.GONE);
        backImg.setVisibility(View.GONE);
        txtHeading.setText(getResources().getString(R.string.tab_setting));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.logoutLay:
                showLogoutConfirmationDialog();
                break;

            case R.id.changeLanguageLay:
                Intent intentLang = new Intent(getActivity(), SelectLanguageActivity.class);
                // Tells SelectLanguageActivity that it was opened from this screen.
                intentLang.putExtra("from", TAG);
                startActivity(intentLang);

                break;

            case R.id.my_account_lay:

                Intent myaccount = new Intent(getActivity(), MyAccountActivity.class);
                startActivity(myaccount);

                break;

            case R.id.unsubscribe_lay:

                // Only subscribed users reach the confirmation dialog, and only once CALL_PHONE is
                // granted. Without the permission this path only requests it, so the user must tap
                // again after granting.
                if (isUserSubscribed) {
                    checkPermissionsUnSubscription();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.you_are_not_subscribed_to_service), Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Shows the confirmation layout with its default text. Proceed reads the code stored under
     * "UnSubsubCode", formats it with AppUtils.formatUSSD and opens the dialer.
     */
    private void showCustomDialog() {

        dialog = new Dialog(getActivity());
        // A window feature must be requested before setContentView, so this call comes first.
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        // Touching outside does not close the dialog; only its buttons or the back key do.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own background shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.confirmation_dialog);

        TextView cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);

        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String unsubCode = AppPrefs.getStringKeyvaluePrefs(getActivity(), "UnSubsubCode");

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + AppUtils.formatUSSD(unsubCode)));
                // The dialog is dismissed only when the permission is held; otherwise Proceed does
                // nothing and the dialog stays open.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                    dialog.dismiss();
                }
            }
        });


        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reuses the confirmation layout and replaces its text with the logout question.
     */
    private void showLogoutConfirmationDialog() {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.confirmation_dialog);

        TextView cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);
        TextView txtConfirmation = (TextView) dialog.findViewById(R.id.txtConfirmation);

        txtConfirmation.setText(getResources().getString(R.string.txt_logout_confirmation));

        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once logout is under way, progress points at this dialog's bar; cancel points it
                // back at the fragment's bar for the settings calls.
                progress = (ProgressBar) dialog.findViewById(R.id.progress);
                // Both requests start together and reply to this fragment, and whichever reply
                // comes first hides the dialog's bar. Only the logout reply decides whether the
                // app leaves for LoginScreen.
                unregisterDevice();
                logoutUser();
            }
        });


        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getView() is the fragment's root, so the bar used by the settings calls is
                // restored before the dialog closes.
                progress = (ProgressBar) getView().findViewById(R.id.progress);
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    //  Api call ///////////////////////////////////////////////////////////////

    //region to get user current settings
    private void getUserSettingsRequest() {

        // Offline, a toast is shown and no request is made, so the toggles keep their initial
        // states.
        if (ConnectionDetector.isNetAvail(getActivity())) {

            // With no token the method returns without a message or request, and the touch flags
            // are never set.
            if (strAccessToken == null || strAccessToken.isEmpty()) {
                return;
            }

            // The casts below mean the host must be MainFrameActivity, otherwise a
            // ClassCastException is thrown. onSuccessResponse clears the flag and calls setOnTouch
            // to undo both steps.
            progress.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ((MainFrameActivity) getActivity()).setOffTouch();

            // The same header fields are built for settings, update and logout requests;
            // appVersion takes the version code.
            OtpRequestModel requestHeader = new OtpRequestModel();
            requestHeader.setChannel("android");
            requestHeader.setMsisdn(strMsisdn);
            requestHeader.setLanguageName(strLanguageSlected);
            requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getActivity()));
            requestHeader.setDeviceType("android");
            requestHeader.setAppName("Callmanager");
            requestHeader.setAppVersion(ConnectionDetector.versionCode(getActivity()));
            requestHeader.setContent_type("application/json");
            requestHeader.setAccess_token(strAccessToken);

            // The reply comes back to onSuccessResponse under ApiIds.ID_GET_USER_SETTINGS.
            mRestClient.callback(this).getUserSettings(requestHeader);

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region to unregister device
    private void unregisterDevice() {

        if (ConnectionDetector.isNetAvail(getContext())) {

            // Firebase is initialized before FirebaseInstanceId.getInstance, so the token lookup
            // does not depend on Firebase already being initialized; getToken may return null if
            // no token exists yet.
            FirebaseApp.initializeApp(getContext());
            RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
            registerDeviceRequest.setDeviceId(ConnectionDetector.getDeviceId(getContext()));
            registerDeviceRequest.setGcmId(FirebaseInstanceId.getInstance().getToken());
            registerDeviceRequest.setAppName("Callmanager");
            registerDeviceRequest.setMsisdn(strMsisdn);
            registerDeviceRequest.setAppVersionName(ConnectionDetector.versionName(getContext()));
            registerDeviceRequest.setAppVersionCode(ConnectionDetector.versionCode(getContext()));
            // false marks this device registration call as a logout rather than a login.
            registerDeviceRequest.setLoginLogoutFlag(false);

            // This local client shadows the field, so the unregister call runs on its own client
            // instance.
            RestClient mRestClient = new RestClient(getContext());
            mRestClient.callback(this).registerDevice(registerDeviceRequest);

        } else {
            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }
    //endregion

    //region to logout user
    private void logoutUser() {

        // Offline, only a toast is shown; the logout dialog stays open and progress still points
        // at the dialog's bar.
        if (ConnectionDetector.isNetAvail(getContext())) {

            // progress is the logout dialog's bar here, because Proceed re-pointed it just before
            // this call.
            progress.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            OtpRequestModel requestHeader = new OtpRequestModel();
            requestHeader.setChannel("android");
            requestHeader.setMsisdn(strMsisdn);
            requestHeader.setLanguageName(strLanguageSlected);
            requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getActivity()));
            requestHeader.setDeviceType("android");
            requestHeader.setAppName("Callmanager");
            requestHeader.setAppVersion(ConnectionDetector.versionCode(getActivity()));
            requestHeader.setContent_type("application/json");
            requestHeader.setAccess_token(strAccessToken);

            // The field is replaced with a fresh client, which later update calls also use.
            mRestClient = new RestClient(getContext());
            mRestClient.callback(this).logoutUser(requestHeader);
        } else {
            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    //  Api call ends //////////////////////////////////////////////////////////


    @Override
    public void onSuccessResponse(int apiId, Object response) {

        // Runs for every reply before apiId is checked, so any finished call hides whichever bar
        // progress points at.
        progress.setVisibility(View.GONE);
        // getActivity() is null once the fragment is detached, so the touch reset is skipped in
        // that case.
        if (getActivity() != null) {
            try {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((MainFrameActivity) getActivity()).setOnTouch();
        }
        if (response != null) {

            Log.e("Response", "onSuccessResponse: " + response);

            // On API_SUCCESS the three toggles take the server's saved settings, which replace the
            // initial states set in init.
            if (apiId == ApiIds.ID_GET_USER_SETTINGS) {

                UpdateSettingResponseModel responseMessage = (UpdateSettingResponseModel) response;

                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {

                    block_call_sms_alert_img.setChecked(responseMessage.getData().getCustomerSettingsInfo().isBlockCallSmsAlert());
                    send_sms_alert_img.setChecked(responseMessage.getData().getCustomerSettingsInfo().isSendSmsAlert());
                    auto_notification_img.setChecked(responseMessage.getData().getCustomerSettingsInfo().isDisabledAutoNotification());

                } else if (responseMessage.getCode() == 2006) {

                    if (getActivity() != null) {
                        AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                    }

                    userIsNotSubscribed();

                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID ||
                        responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (apiId == ApiIds.ID_UPDATE_SETTINGS) {

                // After an update the toggles are reset from the server's reply, so the screen
                // shows what was stored rather than what was tapped.
                UpdateSettingResponseModel responseMessage = (UpdateSettingResponseModel) response;

                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {

                    block_call_sms_alert_img.setChecked(responseMessage.getData().getCustomerSettingsInfo().isBlockCallSmsAlert());
                    send_sms_alert_img.setChecked(responseMessage.getData().getCustomerSettingsInfo().isSendSmsAlert());
                    auto_notification_img.setChecked(responseMessage.getData().getCustomerSettingsInfo().isDisabledAutoNotification());

                } else if (responseMessage.getCode() == 2006) {

                    // Unlike the settings branch, this one also shows the server's message before
                    // turning off the two toggles.
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);

                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    userIsNotSubscribed();

                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID ||
                        responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }

            } else if (apiId == ApiIds.ID_REGISTER_DEVICE) {

                // The device-unregister reply is parsed, but no branch changes state or UI.
                CommonResponseModel responseModel = (CommonResponseModel) response;
                if (responseModel.getCode() == ApiIds.API_SUCCESS) {
                }
            } else if (apiId == ApiIds.ID_LOGOUT) {

                CommonResponseModel responseMessage = (CommonResponseModel) response;

                // On success prefs are cleared, LoginScreen replaces the task, and the logout
                // dialog held in the shared field is dismissed before the activity finishes.
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {

                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    dialog.dismiss();
                    getActivity().finish();

                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID ||
                        responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        } else {

            // A null reply for any call shows the generic server error toast.
            Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns off only the two alert toggles that need a subscription; no server call is made.
     */
    private void userIsNotSubscribed() {
        send_sms_alert_img.setChecked(false);
        auto_notification_img.setChecked(false);
    }

    /**
     * Hides the bar and lets the window take touches again; the error text is not shown to the
     * user.
     */
    @Override
    public void onFailResponse(int apiId, String error) {

        progress.setVisibility(View.GONE);
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // region to update user settings
    public void updateUserSetting() {

        // Sends all three current toggle states, not just the one tapped. Example: block on,
        // auto-notification off, and send-SMS just switched on gives blockCallSmsAlert true,
        // disabledAutoNotification false and sendSmsAlert true.
        if (ConnectionDetector.isNetAvail(getActivity())) {

            OtpRequestModel requestHeader = new OtpRequestModel();
            requestHeader.setChannel("android");
            requestHeader.setMsisdn(strMsisdn);
            requestHeader.setLanguageName(strLanguageSlected);
            requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getActivity()));
            requestHeader.setDeviceType("android");
            requestHeader.setAppName("Callmanager");
            requestHeader.setAppVersion(ConnectionDetector.versionCode(getActivity()));
            requestHeader.setContent_type("application/json");
            requestHeader.setAccess_token(strAccessToken);

            UpdateSettingRequestModel request = new UpdateSettingRequestModel();
            request.setChannel("android");
            request.setMsisdn(strMsisdn);
            request.setBlockCallSmsAlert(block_call_sms_alert_img.isChecked());
            request.setDisabledAutoNotification(auto_notification_img.isChecked());
            request.setSendSmsAlert(send_sms_alert_img.isChecked());
            request.setLanguageName(strLanguageSlected);

            // The bar and the non-touchable flag are set only after both request models are built,
            // just before the call.
            progress.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mRestClient.callback(this).updateSettingRequest(requestHeader, request);

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * isSub true shows the current-package title with an OK row, and false shows the choose title
     * with Cancel and Proceed. The toggle handlers here pass false.
     */
    public void openSubscriptionDialog(boolean isSub) {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.subscription_dialog);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        TextView cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);
        TextView ok_dialog = (TextView) dialog.findViewById(R.id.ok_dialog);

        // Container that addRadioButtons fills with the newly built group of pack buttons.
        subscriptionGroup = (RadioGroup) dialog.findViewById(R.id.subscriptionGroup);

        RelativeLayout canclProceedLay = (RelativeLayout) dialog.findViewById(R.id.canclProceedLay);
        RelativeLayout canclOkLay = (RelativeLayout) dialog.findViewById(R.id.canclOkLay);

        if (isSub) {

            dialogTitle.setText(getResources().getString(R.string.your_subscription_package));
            canclProceedLay.setVisibility(View.GONE);
            canclOkLay.setVisibility(View.VISIBLE);
        } else {
            dialogTitle.setText(getResources().getString(R.string.choose_subscription_option));
            canclProceedLay.setVisibility(View.VISIBLE);
            canclOkLay.setVisibility(View.GONE);
        }

        // Passes the full pack count, so there is one button per stored pack.
        addRadioButtons(subscriptionPacks.size(), dialog);


        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no
                // pack id. Example: packs with ids 3 and 7 and button 7 checked put pack 7's code
                // in subscriptionCode; with duplicate ids, the last match wins.
                int id = subcriptionDynamicGroup.getCheckedRadioButtonId();
                // The code of an earlier Proceed is cleared, so nothing checked asks for a pack.
                subscriptionCode = "";

                for (int i = 0; i < subscriptionPacks.size(); i++) {
                    if (subscriptionPacks.get(i).getPack_id() == id) {
                        subscriptionCode = subscriptionPacks.get(i).getUssd_subsc();
                    }
                }

                // With no code the dialog stays open behind the toast so another pack can be
                // picked.
                if (subscriptionCode.isEmpty())
                    Toast.makeText(getActivity(), getResources().getString(R.string.select_package), Toast.LENGTH_LONG).show();
                else
                    CheckPermissions(dialog);


            }
        });


        ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Without CALL_PHONE this only requests it and leaves the dialog open, so Proceed must be
     * tapped again; with it, goToForward runs.
     */
    public void CheckPermissions(Dialog d) {

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, RequestPermissionCallCode);
        } else {
            goToForward(d);
        }

    }

    /**
     * Closes the pack dialog first, then opens the dialer with the formatted code. ACTION_DIAL
     * only fills in the number and does not place the call.
     */
    private void goToForward(Dialog d) {

        d.dismiss();

        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        String ussdCode = AppUtils.formatUSSD(subscriptionCode);
        callIntent.setData(Uri.parse("tel:" + ussdCode));

        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    public void addRadioButtons(int number, Dialog d) {

        // The outer loop runs exactly once and builds one new vertical group each time the dialog
        // opens.
        for (int row = 0; row < 1; row++) {

            subcriptionDynamicGroup = new RadioGroup(getActivity());
            subcriptionDynamicGroup.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < number; i++) {

                RadioButton rdbtn = new RadioButton(getActivity());
                // The button id is the pack id, which is how Proceed maps the checked button back
                // to its pack. number must not exceed the pack count, or get throws an
                // IndexOutOfBoundsException.
                rdbtn.setId(subscriptionPacks.get(i).getPack_id());
                rdbtn.setTag(subscriptionPacks.get(i).getUssd_subsc());

                int days = subscriptionPacks.get(i).getDays();
                if (days > 1)
                    rdbtn.setText(subscriptionPacks.get(i).getPack_name());
                else
                    rdbtn.setText(subscriptionPacks.get(i).getPack_name());

                // Active packs start checked. When a checked button is added, RadioGroup unchecks
                // the one checked before, so with several active packs the last one stays checked.
                if (subscriptionPacks.get(i).isIs_active()) {
                    rdbtn.setChecked(true);
                } else {
                    rdbtn.setChecked(false);
                }

                // setPadding takes pixels, so the spacing does not scale with screen density.
                rdbtn.setPadding(10, 10, 10, 10);
                subcriptionDynamicGroup.addView(rdbtn);
            }

            ((ViewGroup) d.findViewById(R.id.subscriptionGroup)).addView(subcriptionDynamicGroup);
        }
    }

    /**
     * Same permission gate as the subscribe flow, but it leads to the unsubscribe confirmation
     * dialog.
     */
    public void checkPermissionsUnSubscription() {

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, RequestPermissionCallCode);
        } else {
            goToForwardForUnSub();
        }
    }

    /**
     * Only opens the confirmation dialog; the dialer opens later from that dialog's Proceed.
     */
    private void goToForwardForUnSub() {

        showCustomDialog();

    }

}
