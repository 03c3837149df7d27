/*
 * Shows the user's call history, fetched from a server, as a list of checkable entries and deletes
 * the checked ones on the server. onCreateView binds the views, attaches an adapter over
 * callLogsList and starts the fetch; RestClient reports back through onSuccessResponse or
 * onFailResponse, which branch on the api id. The floating button takes a snapshot of the checked
 * entries into needTodeleteList plus an id list, and a confirmation dialog then sends either a
 * delete-all or a delete-by-id request. Each request that is sent shows the progress bar and
 * blocks window touches, and both callbacks undo that first. An expired or invalid token on any
 * request clears preferences and restarts at LoginScreen.
 */
package com.calnero.callmanager.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.adapters.CallHistoryAdapter;
import com.calnero.callmanager.models.requests.AddAllowCallersRequest;
import com.calnero.callmanager.models.requests.DeleteLogsRequest;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.CallLogsResponseModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the two header texts, as the checkbox listener handed to
 * CallHistoryAdapter, and as the callback for all three requests, so every server response arrives
 * in onSuccessResponse.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ApiHitListener {

    private static final String TAG = "HistoryFragment";
    FloatingActionButton fab;
    private Dialog dialog;
    private RecyclerView recyclerView;
    private CallHistoryAdapter mAdapter;
    private TextView txtSelectAll, txtHeading, txtCancel, tvNoNumberHistory;
    private ProgressBar progress;
    /**
     * Backing list of the adapter; a successful fetch replaces it with the server's list, so an
     * adapter built earlier still points at the old instance, which is why updateList rebuilds the
     * adapter.
     */
    private List<CallLogsResponseModel.CallLogData.CallLogsInfos> callLogsList = new ArrayList<>();
    /**
     * Snapshot of the checked entries taken when the floating button is pressed; the delete-by-id
     * success handler removes exactly these instances from callLogsList.
     */
    private List<CallLogsResponseModel.CallLogData.CallLogsInfos> needTodeleteList = new ArrayList<>();
    /**
     * These only decide which of the two header texts gets the highlight color; nothing else reads
     * them.
     */
    private boolean isSeletAll = false,isCancelAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        init(view);
        return view;
    }

    /**
     * Binds views, attaches an adapter over the still empty list and wires the listeners before
     * any data arrives.
     */
    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        txtSelectAll = (TextView) view.findViewById(R.id.txtSelectAll);
        txtHeading = (TextView) view.findViewById(R.id.txtHeading);
        txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        tvNoNumberHistory = (TextView) view.findViewById(R.id.tvNoNumberHistory);
        progress = (ProgressBar) view.findViewById(R.id.progress_history);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        setHeaderTitle();
        updateList();
        //Ask to delete the selected numbers from the list
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Integer> listNumbers = getCheckedList();
                // With nothing checked only a toast shows and no dialog opens.
                if (listNumbers.size() <= 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.select_contact), Toast.LENGTH_SHORT).show();
                } else {
                    showDeleteConfirmationDialog(listNumbers);
                }
            }
        });
        txtSelectAll.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        // The fetch is started last, once all views and listeners are bound, since its callback
        // uses the progress bar, the list and the floating button.
        getCallLogs();

    }

    /**
     * Rebuilds needTodeleteList and the id list in one pass over callLogsList, in list order; for
     * example with entries of ids 4, 7 and 9 and only the first and third checked, it returns [4,
     * 9] and needTodeleteList holds those two entries.
     */
    private List<Integer> getCheckedList() {
        List<Integer> listNumbers = new ArrayList<>();
        needTodeleteList.clear();
        for (int i = 0; i < callLogsList.size(); i++) {
            if (callLogsList.get(i).isChecked()) {
                needTodeleteList.add(callLogsList.get(i));
                // Ids go through Integer.valueOf because the request body takes a list of Integer.
                listNumbers.add(Integer.valueOf(callLogsList.get(i).getId()));

            }
        }
        return listNumbers;
    }

    /**
     * Creates a fresh adapter on every call, bound to whatever list callLogsList references at
     * that moment, with this fragment as the checkbox listener; it has to run again whenever
     * callLogsList is reassigned.
     */
    private void updateList() {
        mAdapter = new CallHistoryAdapter(getContext(), callLogsList, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void setHeaderTitle() {
        txtHeading.setText(getResources().getString(R.string.tab_history));
    }

    /**
     * Does nothing when no access token is stored, so the progress bar and touch block are set
     * only when a request is really sent.
     */
    private void getCallLogs() {
        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                //Prevent screen touch input on api hit
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String msisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
                // The header model gets the same fields in all three request methods; only the
                // body and the endpoint differ.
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
                // The result arrives asynchronously in onSuccessResponse with
                // ApiIds.ID_GET_CALL_LOGS, or in onFailResponse.
                mRestClient.callback(this).getCallHistory(requestHeader);
            }
        } else
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes the given entry ids; needTodeleteList must already hold the matching entries, since
     * the success handler removes those from the list.
     */
    private void deleteCallLogs(List<Integer> idList) {
        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                //Prevent screen touch input on api hit
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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
                DeleteLogsRequest request = new DeleteLogsRequest();
                request.setMsisdn(msisdn);
                // The body carries the msisdn and the ids produced by getCheckedList.
                request.setListNum(idList);

                RestClient mRestClient = new RestClient(getContext());
                mRestClient.callback(this).deleteCallLogs(requestHeader, request);
            }
        } else
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();

    }

    /**
     * Overload with no ids that clears the whole history; the dialog picks it only when every
     * entry is checked.
     */
    private void deleteCallLogs() {
        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                //Prevent screen touch input on api hit
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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
                // The delete-all body reuses AddAllowCallersRequest and sets only the msisdn.
                AddAllowCallersRequest request = new AddAllowCallersRequest();
                request.setMsisdn(msisdn);
                RestClient mRestClient = new RestClient(getContext());
                mRestClient.callback(this).deleteAllCallLogs(requestHeader, request);
            }
        } else
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();

    }

    /**
     * Empty state: the placeholder text takes the list's place and the floating button is hidden,
     * so no delete can be started from here.
     */
    private void hideList() {
        recyclerView.setVisibility(View.GONE);
        tvNoNumberHistory.setVisibility(View.VISIBLE);
        fab.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Both branches only change the local checked flags and redraw; nothing is sent to the
        // server.
        switch (view.getId()) {
            case R.id.txtCancel:
                // The flags are set inside the loop, so with an empty list they keep their
                // previous values and the header colors stay as they were.
                for (int i = 0; i < callLogsList.size(); i++) {
                    callLogsList.get(i).setChecked(false);
                    isCancelAll = true;
                    isSeletAll = false;
                }
                if (isCancelAll) {
                    txtSelectAll.setTextColor(getResources().getColor(R.color.black_overlay));
                    txtCancel.setTextColor(getResources().getColor(R.color.colorPrimary));
                }

                // Whole-list refresh so every row's checkbox shows its new flag.
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.txtSelectAll:
                for (int i = 0; i < callLogsList.size(); i++) {
                    callLogsList.get(i).setChecked(true);
                    isSeletAll = true;
                    isCancelAll = false;
                }

                if (isSeletAll) {
                    txtSelectAll.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtCancel.setTextColor(getResources().getColor(R.color.black_overlay));
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The adapter has to tag each checkbox with its Integer row position; that position
        // indexes callLogsList directly, so the tag must match the list the adapter currently
        // shows.
        int pos = (int) compoundButton.getTag();
        callLogsList.get(pos).setChecked(b);
    }

    /**
     * A new dialog is built on each press and kept in the dialog field, which both button
     * listeners dismiss.
     */
    private void showDeleteConfirmationDialog(final List<Integer> listNumbers) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so it ends through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Transparent window background so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.confirmation_dialog);
        // The dialog's own bar; the dialog closes as the delete is sent, so the fragment's bar
        // shows its progress.
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progress);
        TextView cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);
        TextView txtConfirmation = (TextView) dialog.findViewById(R.id.txtConfirmation);
        txtConfirmation.setText(getResources().getString(R.string.delete_confirmation));
        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Everything selected: clear the whole history, otherwise delete by id
                if (listNumbers.size() > 0 && (listNumbers.size()==callLogsList.size())) {
                    // For example 5 of 5 checked takes this branch, while 3 of 5 takes the by-id
                    // branch below.
                    deleteCallLogs();
                    dialog.dismiss();
                } else  if (listNumbers.size() > 0){
                    deleteCallLogs(listNumbers);
                    dialog.dismiss();
                }
            }
        });
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * All three request types land here; the loading state is reset first, then the response is
     * cast to the model type that matches apiId.
     */
    @Override
    public void onSuccessResponse(int apiId, Object response) {
        progress.setVisibility(View.GONE);
        try {
            // Wrapped so that an exception here, such as getActivity() returning null after the
            // fragment has detached, is printed instead of stopping the handler.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null) {
            if (apiId == ApiIds.ID_GET_CALL_LOGS) {
                CallLogsResponseModel responseMessage = (CallLogsResponseModel) response;
                Log.d("CallLogHistory", responseMessage.toString());
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // Clearing before the reassignment also empties the list the current adapter
                    // holds, so when the server list is empty and updateList is skipped, the old
                    // adapter shows no rows.
                    callLogsList.clear();
                    callLogsList = responseMessage.getData().getCallLogsInfos();
                    if (callLogsList.size() > 0) {
                        // Rebuilt because callLogsList now references the server's list, not the
                        // one the old adapter holds.
                        updateList();
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNoNumberHistory.setVisibility(View.GONE);
                        fab.setVisibility(View.VISIBLE);
                    } else {
                        hideList();
                    }
                } else if (responseMessage.getCode() == 2006) {
                    // For code 2006 only this stored flag changes; the list and views stay as they
                    // are.
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // On an expired or invalid token the stored preferences are wiped, LoginScreen
                    // starts in a new task that clears the back stack, and this activity finishes.
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getContext(), LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
            if (apiId == ApiIds.ID_DELETE_CALL_LOGS) {
                CommonResponseModel responseMessage = (CommonResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // needTodeleteList holds the same instances taken from callLogsList, so
                    // removeAll drops exactly the deleted rows; the adapter is then rebuilt rather
                    // than notified.
                    callLogsList.removeAll(needTodeleteList);
                    updateList();
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getContext(), LoginScreen.class);
                    // Unlike the fetch path, the delete paths tell LoginScreen which screen sent
                    // the user there.
                    loginIntent.putExtra("from",TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
            if (apiId == ApiIds.ID_DELETE_ALL_CALL_LOGS) {
                CommonResponseModel responseMessage = (CommonResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // The size is read before clear() so that the removal notice covers the old
                    // row count, for example 5 rows removed starting at position 0.
                    int removedCount = callLogsList.size();
                    callLogsList.clear();
                    mAdapter.notifyItemRangeRemoved(0,removedCount);
                    hideList();
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getContext(), LoginScreen.class);
                    loginIntent.putExtra("from",TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        } else {
            // A null response shows a generic server error whatever the api id.
            Toast.makeText(getContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the loading state is undone; no message is shown, and the list and checked flags stay
     * as they were.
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

}
