/*
 * Renders the dashboard tab: it inflates the layout, binds the header and the rows, and routes row
 * taps to the matching settings screens. Each time the fragment resumes, it sends a dashboard
 * request through RestClient, with itself as the ApiHitListener, if the network is up and a stored
 * access token exists. The reply comes back through onSuccessResponse or onFailResponse, keyed by
 * an api id. Depending on the response code, the fragment fills in the counts and enables the
 * rows, greys the rows out, sends the user back to login, or shows the server's message.
 */
package com.calnero.callmanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.AlwaysAllowCallsActivity;
import com.calnero.callmanager.activities.BlockCallersActivity;
import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.ScheduleProfileActivity;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.DashboardResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.ConnectionDetector;

/**
 * A simple {@link Fragment} subclass.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener, ApiHitListener {
    private static final String TAG = "DashboardFragment";
    private ImageView backImg;
    /**
     * The fields ending in _num hold counts from the server, and their plain counterparts are row
     * labels whose colour marks whether the row is enabled; my_profile_status shows the profile
     * name.
     */
    private TextView txtHeading, txtEdit, block_callers_num, block_callers, always_allow_callers_num, always_allow_callers, schedule_profile_num, schedule_profile, my_profile_status;
    private RelativeLayout always_allow_call_row, block_callers_row, schedule_profile_row, my_profile_row;
    private ProgressBar progress;
    private RestClient mRestClient;
    /**
     * Read once in init and sent as the language on every dashboard request, so a language change
     * shows up only after the view is created again.
     */
    private String strLanguageSlected;

    public DashboardFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Every view field is bound here, before the view is returned, so the later network
        // callbacks can rely on them being set.
        init(view);
        return view;
    }


    private void init(View view) {
        // One RestClient is created per view; the dashboard request later registers this fragment
        // on it as the callback.
        mRestClient = new RestClient(getActivity());
        strLanguageSlected = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
        backImg = (ImageView) view.findViewById(R.id.backImg);
        txtHeading = (TextView) view.findViewById(R.id.txtHeading);
        txtEdit = (TextView) view.findViewById(R.id.txtEdit);
        block_callers_num = (TextView) view.findViewById(R.id.block_callers_num);
        block_callers = (TextView) view.findViewById(R.id.block_callers);
        always_allow_callers_num = (TextView) view.findViewById(R.id.always_allow_callers_num);
        always_allow_callers = (TextView) view.findViewById(R.id.always_allow_callers);
        schedule_profile_num = (TextView) view.findViewById(R.id.schedule_profile_num);
        schedule_profile = (TextView) view.findViewById(R.id.schedule_profile);
        my_profile_status = (TextView) view.findViewById(R.id.my_profile_status);

        always_allow_call_row = (RelativeLayout) view.findViewById(R.id.always_allow_call_row);
        block_callers_row = (RelativeLayout) view.findViewById(R.id.block_callers_row);
        schedule_profile_row = (RelativeLayout) view.findViewById(R.id.schedule_profile_row);
        my_profile_row = (RelativeLayout) view.findViewById(R.id.my_profile_row);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // Must run after findViewById, because it dereferences txtEdit, backImg and txtHeading.
        setHeaderTitle();
        always_allow_call_row.setOnClickListener(this);
        block_callers_row.setOnClickListener(this);
        schedule_profile_row.setOnClickListener(this);
        my_profile_row.setOnClickListener(this);
    }


    /* User DashBoardDetailsRequest*/
    private void getUserDashboardDetailsRequest() {
        // Without a connection, the fragment shows a toast and sends no request, so the rows keep
        // whatever state and counts they last had.
        if (ConnectionDetector.isNetAvail(getActivity())) {
            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            String strMsisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");

            // A null or empty token skips the request silently: no toast and no navigation, and
            // the dashboard stays as it was.
            if (strAccessToken != null && !strAccessToken.isEmpty()) {

                // The header model carries the identity of the device and app (msisdn, device id,
                // version code) along with the token the server checks.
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
                // Asynchronous: the result arrives later in onSuccessResponse or onFailResponse
                // with the dashboard api id.
                mRestClient.callback(this).getDashboardDetails(requestHeader);
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }


    private void setHeaderTitle() {
        // The dashboard is a top-level tab, so the back and edit controls are hidden and only the
        // title is shown.
        txtEdit.setVisibility(View.GONE);
        backImg.setVisibility(View.GONE);
        txtHeading.setText(getResources().getString(R.string.tab_dashboard));
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only the allow, block and schedule rows open a screen; each starts a new activity on top
        // of the host activity.
        switch (view.getId()) {
            case R.id.always_allow_call_row:
                intent = new Intent(getActivity(), AlwaysAllowCallsActivity.class);
                // Start the Intent
                startActivity(intent);
                break;
            case R.id.block_callers_row:
                intent = new Intent(getActivity(), BlockCallersActivity.class);
                // Start the Intent
                startActivity(intent);
                break;
            case R.id.schedule_profile_row:
                intent = new Intent(getActivity(), ScheduleProfileActivity.class);
                // Start the Intent
                startActivity(intent);
                break;

        }
    }

    // ApiListner

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // A null response goes to the else branch below and shows a generic server error, but only
        // if the fragment is still attached.
        if (response != null) {
            Log.e("Response", "onSuccessResponse: " + response);
            progress.setVisibility(View.GONE);
            try {
                // Clears the touch block on the host window; the try lets a missing activity be
                // caught instead of crashing, since getActivity() can be null after detach.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The switch only handles the dashboard id; responses for any other id only hide the
            // progress bar and restore touch.
            switch (apiId) {
                // dashboard details request
                case ApiIds.ID_GET_DASHBOARD:
                    DashboardResponseModel responseMessage = (DashboardResponseModel) response;
                    // Returns before any getResources() call, which would need an attached
                    // activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // On success, the three rows become enabled again, their labels go back to the
                    // primary colour, and the counts and profile name are filled from the response
                    // data.
                    if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                        block_callers_row.setEnabled(true);
                        always_allow_call_row.setEnabled(true);
                        schedule_profile_row.setEnabled(true);
                        block_callers.setTextColor(getResources().getColor(R.color.colorPrimary));
                        always_allow_callers.setTextColor(getResources().getColor(R.color.colorPrimary));
                        schedule_profile.setTextColor(getResources().getColor(R.color.colorPrimary));
                        block_callers_num.setText(responseMessage.getData().getBlockedCallersCount());
                        always_allow_callers_num.setText(responseMessage.getData().getAllowedCallersCount());
                        schedule_profile_num.setText(responseMessage.getData().getScheduleProfileCount());
                        my_profile_status.setText(responseMessage.getData().getProfileName());
                    } else if (responseMessage.getCode() == 2006) {
                        block_callers_row.setEnabled(false);
                        block_callers.setTextColor(getResources().getColor(R.color.black_overlay));
                        always_allow_callers.setTextColor(getResources().getColor(R.color.black_overlay));
                        schedule_profile.setTextColor(getResources().getColor(R.color.black_overlay));
                        always_allow_call_row.setEnabled(false);
                        schedule_profile_row.setEnabled(false);
                    } else if ((responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE) ||
                            (responseMessage.getCode() == ApiIds.TOKEN_INVALID) ||
                            (responseMessage.getCode() == ApiIds.TOKEN_INVALID)) {
                        // session no longer valid: clear stored data and return to login
                        AppPrefs.clearPrefsdata(getActivity());
                        Intent intent = new Intent(getActivity(), LoginScreen.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // back cannot return to the dashboard; finish() then ends the host
                        // activity as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Any other code shows the server's own message and leaves the state of
                        // the rows unchanged.
                        Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onFailResponse(int apiId, String error) {
        // Failures only log the error and reset the progress and touch state; no toast is shown
        // and the rows keep their current values.
        Log.e("Error OnFail", error);
        progress.setVisibility(View.GONE);
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Adds nothing to the base behaviour; visibility does not trigger a refresh, only onResume
        // does.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume means that returning from one of the opened activities reloads
        // the counts that activity may have changed.
        getUserDashboardDetailsRequest();
    }

}
