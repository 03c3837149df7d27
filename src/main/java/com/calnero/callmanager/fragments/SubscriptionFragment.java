/*
 * Asks the server for the user's subscription status when the view is created, then caches the
 * returned data and a subscribed flag in preferences. It then opens a dialog with one radio button
 * per listed pack. For a subscribed user the active packs are checked and the others disabled, and
 * the dialog shows its OK row. For a user who is not subscribed every pack is selectable and the
 * Proceed row shows. Proceed maps the checked button back to its pack's USSD code, gets CALL_PHONE
 * permission if needed, and opens the dialer with that code. subscriptionPacks, subscriptionCode
 * and subcriptionDynamicGroup carry state between the response handler, the dialog and the
 * permission flow.
 */
package com.calnero.callmanager.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.CheckSubscriptionResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a MainFrameActivity: onActivityCreated casts to it, and the OK and
 * Cancel buttons call into it.
 */
public class SubscriptionFragment extends Fragment implements ApiHitListener {

    private RadioGroup subscriptionGroup;
    private Dialog dialog;
    private String strLanguageSlected;
    private RestClient mRestClient;
    /**
     * Packs the server marks as enabled or active, kept in server order. It is cleared and
     * refilled on each 2000 or 2006 response, and its pack ids become the radio button ids.
     */
    private List<CheckSubscriptionResponseModel.DataBean.SubscriptionBean> subscriptionPacks;
    private ProgressBar progress;
    /**
     * USSD code of the pack chosen on Proceed. An empty value means no pack matched, which stops
     * the flow before any permission request.
     */
    String subscriptionCode = "";
    /**
     * Group built by addRadioButtons. A new one is made each time the dialog opens, so Proceed
     * reads the group of the latest dialog.
     */
    RadioGroup subcriptionDynamicGroup;
    MainFrameActivity activity;
    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCallCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        init(view);
        // Sent from onCreateView, before onActivityCreated sets activity. activity is only read by
        // the dialog buttons, and the dialog opens later, from the response.
        checkUserSubscriptionStatusRequest();
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws a ClassCastException if the host is any other activity type.
        activity = ((MainFrameActivity) getActivity());
    }

    private void init(View view) {
        // One RestClient per created view, used for the status request.
        mRestClient = new RestClient(getActivity());
        // Read once when the view is created; a later language change affects requests only after
        // the view is recreated.
        strLanguageSlected = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
        // Created empty so the response handler can clear and refill it.
        subscriptionPacks = new ArrayList<>();
        progress = (ProgressBar) view.findViewById(R.id.progress);
    }


    /**
     * With no network only a toast appears. With no stored token nothing is sent and no dialog
     * ever opens.
     */
    private void checkUserSubscriptionStatusRequest() {
        if (ConnectionDetector.isNetAvail(getActivity())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            String msisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");

            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                // Blocks touches on the activity window until a response callback clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(msisdn);
                requestHeader.setLanguageName(strLanguageSlected);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getActivity()));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(getActivity()));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);
                // Asynchronous. The result reaches onSuccessResponse, where only api id 3 is
                // handled, or onFailResponse.
                mRestClient.callback(this).getUserSubscriptionStatus(requestHeader);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * isSub picks the title and which button row is visible: the OK row when true, the Proceed row
     * when false. It must run after subscriptionPacks is filled, because the radio buttons are
     * built from it.
     */
    private void openSubscriptionDialog(boolean isSub) {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        // Tapping outside does not close the dialog; the OK, Cancel and Proceed paths dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.subscription_dialog);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        TextView cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);
        TextView ok_dialog = (TextView) dialog.findViewById(R.id.ok_dialog);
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

        // Builds one button for each pack currently in subscriptionPacks.
        addRadioButtons(subscriptionPacks.size(), dialog, isSub);


        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button ids are pack ids (set in addRadioButtons), so the checked id maps
                // straight back to a pack. With nothing checked no pack matches. If pack ids
                // repeat, the last match wins. The code of an earlier Proceed is cleared first.
                int id = subcriptionDynamicGroup.getCheckedRadioButtonId();
                subscriptionCode = "";
                for (int i = 0; i < subscriptionPacks.size(); i++) {
                    if (subscriptionPacks.get(i).getPack_id() == id)
                        subscriptionCode = subscriptionPacks.get(i).getUssd_subsc();
                }
                if (subscriptionCode.isEmpty())
                    Toast.makeText(getActivity(), getResources().getString(R.string.select_package), Toast.LENGTH_LONG).show();
                else
                    CheckPermissions();
            }
        });


        // OK and Cancel behave the same way: each dismisses the dialog and calls back into the
        // host activity without dialing anything.
        ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.setHomePageCall();

            }
        });
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.setHomePageCall();

            }
        });

        dialog.show();


    }

    /**
     * Builds one vertical RadioGroup from the first number packs and appends it to the dialog's
     * subscriptionGroup container, so number must not exceed subscriptionPacks.size(). Each
     * button's id is its pack id and its tag is its USSD code. Example: packs with ids 11 and 12
     * give buttons 11 and 12, and checking the second makes getCheckedRadioButtonId return 12.
     */
    public void addRadioButtons(int number, Dialog d, boolean isSub) {

        for (int row = 0; row < 1; row++) {
            subcriptionDynamicGroup = new RadioGroup(getActivity());
            subcriptionDynamicGroup.setOrientation(RadioGroup.VERTICAL);
            for (int i = 0; i < number; i++) {

                RadioButton rdbtn = new RadioButton(getActivity());
                rdbtn.setId(subscriptionPacks.get(i).getPack_id());
                rdbtn.setTag(subscriptionPacks.get(i).getUssd_subsc());
                int days = subscriptionPacks.get(i).getDays();
                if (days > 1) {
                    rdbtn.setText(subscriptionPacks.get(i).getPack_name());
                } else {
                    rdbtn.setText(subscriptionPacks.get(i).getPack_name());
                }
                // In subscribed mode an active pack is checked and every other pack is disabled,
                // so it is shown but cannot be picked. Otherwise every pack starts unchecked and
                // selectable.
                if (isSub) {
                    if (subscriptionPacks.get(i).isIs_active()) {
                        rdbtn.setChecked(true);
                        rdbtn.setEnabled(true);
                    } else {
                        rdbtn.setChecked(false);
                        rdbtn.setEnabled(false);
                    }
                } else {
                    rdbtn.setChecked(false);
                    rdbtn.setEnabled(true);
                }

                rdbtn.setPadding(10, 25, 10, 20);
                subcriptionDynamicGroup.addView(rdbtn);
            }
            ViewGroup vg = (ViewGroup) d.findViewById(R.id.subscriptionGroup);
            // Added after all buttons are created, so the container gets one complete group per
            // call.
            vg.addView(subcriptionDynamicGroup);
        }


    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // The outer try covers any exception thrown while handling the response, for example from
        // an empty active pack list at get(0). Its catch undoes the spinner and the touch block
        // again.
        try {
            progress.setVisibility(View.GONE);
            try {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                Log.e("Response", "onSuccessResponse: " + response);

                // Any other api id, or any code other than 2000 and 2006 below, only clears the
                // spinner; no dialog or message follows.
                if (apiId == 3) {
                    CheckSubscriptionResponseModel responseMessage = (CheckSubscriptionResponseModel) response;

                    // Code 2000 marks the user subscribed and shows the dialog in its OK form. The
                    // first active pack's unsubscribe code is stored only after the dialog is
                    // showing, so an empty active pack list throws there into the outer catch with
                    // the dialog already open.
                    if (responseMessage.getCode() == 2000) {

                        subscriptionPacks.clear();

                        for (int i = 0; i < responseMessage.getData().getSubscription().size(); i++) {
                            // Keeps a pack if it is enabled or active, so a pack that is active
                            // but not enabled is still listed and can appear checked in subscribed
                            // mode.
                            if (responseMessage.getData().getSubscription().get(i).isIs_enable() || responseMessage.getData().getSubscription().get(i).isIs_active()) {
                                subscriptionPacks.add(responseMessage.getData().getSubscription().get(i));
                            }

                        }

                        // Caches the whole data object from the response, not the filtered list.
                        AppPrefs.setSubscriptionPackPrefrence(getActivity(), "subscriptionPacks", responseMessage.getData());
                        AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", true);
                        openSubscriptionDialog(true);
                        AppPrefs.setStringKeyvaluePrefs(getActivity(), "UnSubsubCode", responseMessage.getData().getActivePack().get(0).getUssd_unsb());

                    } else if (responseMessage.getCode() == 2006) {
                        subscriptionPacks.clear();

                        for (int i = 0; i < responseMessage.getData().getSubscription().size(); i++) {
                            if (responseMessage.getData().getSubscription().get(i).isIs_enable() || responseMessage.getData().getSubscription().get(i).isIs_active()) {
                                subscriptionPacks.add(responseMessage.getData().getSubscription().get(i));
                            }

                        }
                        AppPrefs.setSubscriptionPackPrefrence(getActivity(), "subscriptionPacks", responseMessage.getData());
                        AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                        openSubscriptionDialog(false);

                    }


                }

            } else {
                // A null response shows only the generic server error toast.
                Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            progress.setVisibility(View.GONE);
            // The activity and its window are checked for null here, since this catch may run
            // after the fragment has detached.
            if(getActivity()!=null && getActivity().getWindow()!=null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            ex.printStackTrace();
        }

    }

    @Override
    public void onFailResponse(int apiId, String error) {
        // Logs the error and undoes the spinner and the touch block. No dialog opens and the user
        // sees no message.
        Log.e("Error OnFail", error);
        progress.setVisibility(View.GONE);
        try {

            if(getActivity()!=null&& getActivity().getWindow()!=null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Goes on to dial only when CALL_PHONE is already granted. Otherwise it asks for the
     * permission, and a grant calls back into this method, which then reaches goToForward. A
     * denial does nothing and leaves the dialog open.
     */
    public void CheckPermissions() {

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // The fragment's own requestPermissions is used, so the result is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, RequestPermissionCallCode);

        } else {
            goToForward();
        }
    }


    /**
     * Closes the dialog, then opens the dialer with subscriptionCode formatted by
     * AppUtils.formatUSSD as a tel: URI. ACTION_DIAL only fills in the dialer; the user still
     * places the call.
     */
    private void goToForward() {
        try {
            // A failed dismiss is only logged, so the dialer still opens.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        String ussdCode = AppUtils.formatUSSD(subscriptionCode);
        callIntent.setData(Uri.parse("tel:" + ussdCode));
        startActivity(callIntent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case RequestPermissionCallCode: {

                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CheckPermissions();
                }

                break;
            }
        }
    }
}
