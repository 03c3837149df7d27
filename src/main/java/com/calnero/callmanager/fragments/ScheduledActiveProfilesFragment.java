/*
 * Shows the user's future scheduled profiles in a RecyclerView and lets a row ask to delete one.
 * Each time the fragment resumes it refetches the list. Both the fetch and the delete show a
 * progress bar and block touches on the activity window. Their results come back through
 * ApiHitListener, where the api id tells the two apart and both callbacks undo the spinner and the
 * touch block. profileInfos and mAdapter are filled by a successful fetch, and deletedPosition is
 * set by deleteProfile. A delete response reads all three, so it depends on an earlier successful
 * fetch.
 */
package com.calnero.callmanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.adapters.DividerItemDecoration;
import com.calnero.callmanager.adapters.ScheduledActiveProfilesAdapter;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.requests.ScheduleProfileRequestModel;
import com.calnero.callmanager.models.responses.ActiveProfileResponseModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.ConnectionDetector;

import java.util.List;

/**
 * Passed to each adapter as itself, so list rows can call deleteProfile. As the ApiHitListener it
 * receives the responses to both the fetch and the delete requests.
 */
public class ScheduledActiveProfilesFragment extends Fragment implements ApiHitListener {

    private static final String TAG = "ScheduledActivityProfilesFragment";
    private RecyclerView recyclerView;
    private ScheduledActiveProfilesAdapter mAdapter;
    /**
     * Replaced as a whole by each successful fetch and shrunk in place by each successful delete.
     * The same reference is handed to every new adapter in updateList.
     */
    List<ActiveProfileResponseModel.Data.CustomerInfo.ProfileInfos> profileInfos;
    private ProgressBar progress;
    private TextView tvNoActiveProfile;
    private String selectedHrs;
    private String selectedMin;
    private String endDate;
    /**
     * Adapter position of the row whose delete is pending. It is written when the request is sent
     * and read when the response arrives, so it only ever holds the position of the latest delete
     * request.
     */
    private int deletedPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scheduled_active_profile, container, false);
        // Views are bound here, before onResume runs getFutureProfiles, because that method and
        // the response handlers use progress and recyclerView.
        init(view);
        return view;
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Added once with the view; updateList only swaps the adapter.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                2));
        progress = (ProgressBar) view.findViewById(R.id.progress_active_profile);
        tvNoActiveProfile = (TextView)view.findViewById(R.id.tvNoActiveProfile);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the list from the server and
        // builds a new adapter.
        getFutureProfiles();

    }

    /**
     * Called after each successful fetch. It builds a new adapter over the current profileInfos
     * and sets it on the RecyclerView; the divider was added once, in init.
     */
    private void updateList() {
        mAdapter = new ScheduledActiveProfilesAdapter(getActivity(), profileInfos, ScheduledActiveProfilesFragment.this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    private void getFutureProfiles() {
        // With no network only a toast is shown. The progress bar and the touch block are not set,
        // so there is nothing to undo.
        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            // A missing or empty stored token sends no request and shows nothing; the views keep
            // whatever they last displayed.
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                // Blocks every touch on the activity window until onSuccessResponse or
                // onFailResponse clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                String msisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

                // Built the same way as in deleteProfile. Only the stored msisdn, language and
                // access token vary between calls.
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(msisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getActivity()));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(getActivity()));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);


                RestClient mRestClient = new RestClient(getContext());
                // Asynchronous. The result is handled in onSuccessResponse under
                // ApiIds.ID_GET_FUTURE_PROFILE, or in onFailResponse.
                mRestClient.callback(ScheduledActiveProfilesFragment.this).getFutureProfiles(requestHeader);
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from a list row with its profile and adapter position. It sends the msisdn, profile
     * name and profile id. The row leaves the list only when the server answers success. Example:
     * deleting position 2 of 5 stores 2, and on success profileInfos drops to 4 items.
     */
    public void deleteProfile(ActiveProfileResponseModel.Data.CustomerInfo.ProfileInfos profileInfos, int position) {
        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                String msisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(msisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getActivity()));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(getActivity()));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);

                ScheduleProfileRequestModel request = new ScheduleProfileRequestModel();
                request.setMsisdn(msisdn);
                request.setProfileName(profileInfos.getProfileName());
                request.setProfileId(profileInfos.getId());

                RestClient mRestClient = new RestClient(getContext());
                mRestClient.callback(ScheduledActiveProfilesFragment.this).deleteProfile(requestHeader, request);
                // Stored after the request is handed to RestClient; the delete branch of
                // onSuccessResponse reads it to know which row to remove.
                deletedPosition = position;
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Runs first for every response, whatever its id or content. This way the spinner and the
        // touch block are undone even when a branch below shows only a toast or opens the login
        // screen.
        progress.setVisibility(View.GONE);
        try {
            // getActivity() can be null once the fragment has detached; catching here lets the
            // rest of the handler still run.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null response to either request shows only the generic server error toast.
        if (response != null) {
            if (apiId == ApiIds.ID_GET_FUTURE_PROFILE) {
                ActiveProfileResponseModel responseMessage = (ActiveProfileResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // Takes the server's list as it is. An empty list shows the empty-state text
                    // and hides the RecyclerView, and no adapter is built for it.
                    profileInfos = responseMessage.getData().getCustomerInfo().getProfileInfos();
                    if (profileInfos.size() > 0) {
                        updateList();
                        tvNoActiveProfile.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvNoActiveProfile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE ||
                        responseMessage.getCode() == ApiIds.TOKEN_INVALID ||
                        responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            // Delete result. On success the stored position is removed from profileInfos, and the
            // adapter is told about the removal and about the rows that shift.
            if (apiId == ApiIds.ID_DELETE_SCHEDULE_PROFILE) {
                CommonResponseModel responseMessage = (CommonResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    profileInfos.remove(deletedPosition);
                    mAdapter.notifyItemRemoved(deletedPosition);
                    // Rebinds the rows from the removed position onward so they show their new
                    // positions. Example: removing index 1 of 4 leaves 3 items and calls
                    // notifyItemRangeChanged(1, 3).
                    mAdapter.notifyItemRangeChanged(deletedPosition, profileInfos.size());
                    // Deleting the last remaining row switches the view to the empty-state text.
                    if (profileInfos.size() > 0) {
                        tvNoActiveProfile.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvNoActiveProfile.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE ||
                        responseMessage.getCode() == ApiIds.TOKEN_INVALID ||
                        responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onFailResponse(int apiId, String error) {
        // Failure only undoes the spinner and the touch block. No message is shown, and the list
        // and deletedPosition stay unchanged.
        progress.setVisibility(View.GONE);
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
