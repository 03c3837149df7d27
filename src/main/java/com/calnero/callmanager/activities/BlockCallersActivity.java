/*
 * Shows the user's blocked-caller list from the server and lets them add a number (typed, picked
 * from contacts, or chosen from the call log) or remove one by swiping its row. init binds the
 * views and starts the list load. Each of the three request methods builds the same request
 * header, shows the progress bar and blocks touches before calling RestClient. onSuccessResponse
 * and onFailResponse then unblock the window and, on success, branch on the API id to update the
 * list. The pending add (callersBean) and the swiped row index (deletedPosition) are stored when a
 * request is sent and are only used when its success response arrives.
 */
package com.calnero.callmanager.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.adapters.BlockCallAdapter;
import com.calnero.callmanager.models.requests.AddAllowCallersRequest;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.BlackListCallersResponseModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;
import com.calnero.callmanager.utils.SwipeController;
import com.calnero.callmanager.utils.SwipeControllerActions;
import com.calnero.callmanager.utils.ValidationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ApiHitListener so RestClient can deliver every API result of this screen to
 * onSuccessResponse or onFailResponse.
 */
public class BlockCallersActivity extends Activity implements View.OnClickListener, ApiHitListener {

    private static final String TAG = BlockCallersActivity.class.getSimpleName();
    /**
     * Used for the READ_CONTACTS request both at startup and from the phonebook button; a grant
     * under this code triggers no follow-up step.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * A grant under this code makes onRequestPermissionsResult call CheckCallLogPermissions again,
     * which now finds the permission and opens the call log.
     */
    public static final int RequestPermissionCallLogContacts = 4;
    /**
     * An activity result with this code only clears the number field.
     */
    private static final int PICK_CONTACT_REQUEST = 2;
    private TextView txtHeading;
    private ImageView backImg, addNumber;
    private EditText inputNumber;
    private RecyclerView recyclerView;
    private TextView txtEdit;
    private TextView openPhonebook;
    private ProgressBar progress;
    private TextView openCallLog;
    private TextView tvNoNumber;
    /**
     * Replaced by the server list on load, appended to on a successful add, and shrunk by index on
     * a successful delete; the adapter is built on whichever list object is current when
     * updateCallerList runs.
     */
    private List<BlackListCallersResponseModel.BlockedCallerData.BlockedCallers> blackListCallers = new ArrayList<>();
    private BlockCallAdapter blockCallAdapter;
    /**
     * Set when a row is swiped and read only when the delete response succeeds, to remove the same
     * index from the list and adapter.
     */
    private int deletedPosition;
    private RelativeLayout blockMainLayout;
    /**
     * Entry prepared by addNumberToBlockList; it joins the list only if the add response reports
     * success.
     */
    private BlackListCallersResponseModel.BlockedCallerData.BlockedCallers callersBean;

    /**
     * Holds the contact-picker intent launched from onClick.
     */
    Intent intent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_callers);
        init();
    }

    /**
     * Binds every view first, so the later steps and the response handlers can use them. It then
     * sets the header, asks for contacts permission, wires the click listeners, and finally starts
     * the list load.
     */
    private void init() {
        backImg = findViewById(R.id.backImg);
        txtHeading = findViewById(R.id.txtHeading);
        txtEdit = findViewById(R.id.txtEdit);
        openPhonebook = findViewById(R.id.openPhonebook);
        openCallLog = findViewById(R.id.openCallLog);
        tvNoNumber = findViewById(R.id.tvNoNumberBlockCall);
        inputNumber = findViewById(R.id.inputNumber);
        addNumber = findViewById(R.id.addNumber);
        blockMainLayout = findViewById(R.id.blockMainLayout);
        recyclerView = findViewById(R.id.recycler_view_block_calls);
        progress = findViewById(R.id.block_call_progress);

        setHeaderTitle();
        EnableRuntimePermission();
        AppUtils.setupUI(blockMainLayout, this);
        backImg.setOnClickListener(this);
        openPhonebook.setOnClickListener(this);
        openCallLog.setOnClickListener(this);
        addNumber.setOnClickListener(this);
        // The result arrives asynchronously in onSuccessResponse, which builds the adapter.
        getBlackListCallers();
    }

    /**
     * Builds a new adapter over the current blackListCallers object. It must run after the list
     * reference is replaced, because an older adapter would keep showing the old list. It also
     * attaches the swipe handling.
     */
    private void updateCallerList() {
        blockCallAdapter = new BlockCallAdapter(this, blackListCallers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(blockCallAdapter);
        setSwipeView();
    }


    //Implement horizontal swipe to delete functionality
    SwipeController swipeController = null;

    /**
     * Swiping a row calls the delete API for that row's number and records its position. The item
     * decoration hands each draw pass to swipeController, with the allow string as the label.
     */
    private void setSwipeView() {
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                deletedPosition = position;
                // Appending "" turns the msisdn into a String whatever its type;
                // deleteBlockCallers parses it back to a long.
                deleteBlockCallers(blackListCallers.get(position).getMsisdn() + "");
            }
        }, getApplicationContext());

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(recyclerView);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c, getString(R.string.allow));
            }
        });

    }

    /**
     * This screen has no edit action, so the header's edit text is hidden.
     */
    private void setHeaderTitle() {
        txtEdit.setVisibility(View.GONE);
        txtHeading.setText(getResources().getString(R.string.block_callers));
    }

    /*Block Call API Integration*/
    private void getBlackListCallers() {

        // Does nothing, and shows no message, when the stored access token is null or empty;
        // without a network it only shows a toast.
        if (ConnectionDetector.isNetAvail(BlockCallersActivity.this)) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {

                progress.setVisibility(View.VISIBLE);
                // The window ignores touches until onSuccessResponse or onFailResponse clears this
                // flag, so no second request can start meanwhile.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                String strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

                // The same header fields are filled in all three request methods; the stored
                // msisdn, language and token come from AppPrefs.
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(strMsisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);

                RestClient mRestClient = new RestClient(BlockCallersActivity.this);
                // Handled in onSuccessResponse under ApiIds.ID_GET_BLACKLIST_CALLERS.
                mRestClient.callback(BlockCallersActivity.this).getBlackListCallers(requestHeader);
            }
        } else {
            Toast.makeText(BlockCallersActivity.this, getResources().getString(R.string.text_no_internet_connection),
                    Toast.LENGTH_LONG).show();
        }
    }


    /*Delete Black List Caller API Integration*/
    private void deleteBlockCallers(String strMobileNum) {

        // Sends one number for removal. It is reached only from a swipe, after deletedPosition has
        // been set, and follows the same network and token checks as the list load.
        if (ConnectionDetector.isNetAvail(BlockCallersActivity.this)) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {

                progress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                String strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(strMsisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);

                List<Long> blockCallerList = new ArrayList<>();
                // The number must parse as a long: text with a plus sign or any other non-digit
                // throws NumberFormatException here.
                blockCallerList.add(Long.parseLong(strMobileNum));

                // The body carries the list of numbers (here one) plus the user's own msisdn; the
                // add call uses the same request type.
                AddAllowCallersRequest request = new AddAllowCallersRequest();
                request.setListNum(blockCallerList);
                request.setMsisdn(strMsisdn);

                RestClient mRestClient = new RestClient(BlockCallersActivity.this);
                // Handled in onSuccessResponse under ApiIds.ID_DELETE_BLOCK_CALLERS, which removes
                // the row at deletedPosition.
                mRestClient.callback(BlockCallersActivity.this).deleteBlockListCallersRequest(requestHeader, request);
            }
        } else {
            Toast.makeText(BlockCallersActivity.this, getResources().getString(R.string.text_no_internet_connection),
                    Toast.LENGTH_LONG).show();
        }
    }

    //Add blocked call API

    private void addNumberToBlockList(String strMobileNum) {
        // Called from onClick with a number that has already passed validation and
        // formatPhoneNumber.
        if (ConnectionDetector.isNetAvail(BlockCallersActivity.this)) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {

                progress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                String strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

                List<Long> blockCallerList = new ArrayList<>();
                // Same parse rule as in deleteBlockCallers: any non-digit character throws before
                // a request is sent.
                blockCallerList.add(Long.parseLong(strMobileNum));

                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(strMsisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);

                AddAllowCallersRequest request = new AddAllowCallersRequest();
                request.setListNum(blockCallerList);
                request.setMsisdn(strMsisdn);

                RestClient mRestClient = new RestClient(BlockCallersActivity.this);
                // Handled in onSuccessResponse under ApiIds.ID_ADD_BLOCK_CALLERS.
                mRestClient.callback(BlockCallersActivity.this).addBlockedCallers(requestHeader, request);

                // Holds only the msisdn; it is appended to blackListCallers once the add response
                // reports success.
                callersBean = new BlackListCallersResponseModel.BlockedCallerData.BlockedCallers();
                callersBean.setMsisdn(strMobileNum);
            }

        } else {
            Toast.makeText(BlockCallersActivity.this, getResources().getString(R.string.text_no_internet_connection),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for READ_CONTACTS unless the system says a rationale should be shown, in which case
     * nothing is requested. When the permission is already granted, the rationale check also
     * returns false, so the request is made and is answered as granted without a prompt.
     */
    private void EnableRuntimePermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(BlockCallersActivity.this, Manifest.permission.READ_CONTACTS)) {
        } else {
            ActivityCompat.requestPermissions(BlockCallersActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, RequestPermissionCode);
        }
    }


    /**
     * Opens the call log at once when READ_CALL_LOG is held; otherwise it asks, and a grant brings
     * control back here through onRequestPermissionsResult.
     */
    public void CheckCallLogPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BlockCallersActivity.this, new String[]{Manifest.permission.READ_CALL_LOG}, RequestPermissionCallLogContacts);
        } else {
            openCallLog();
        }
    }


    private void openCallLog() {
        Intent intent = new Intent(this, MyCallLogActivity.class);
        // Request code 8 matches the onActivityResult branch that reads the SELECTED_NUMBER extra.
        startActivityForResult(intent, 8);
    }

    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {

        switch (RC) {

            case RequestPermissionCode:

                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            case RequestPermissionCallLogContacts:

                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {
                    CheckCallLogPermissions();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent ResultIntent) {
        super.onActivityResult(RequestCode, ResultCode, ResultIntent);
        // Codes 7 and 8 are the ones used by the contact picker and the call-log screen launched
        // from this activity.
        switch (RequestCode) {
            case PICK_CONTACT_REQUEST:
                inputNumber.setText("");
                break;
            // The picked contact's URI gives its ID and HAS_PHONE_NUMBER. A second query then
            // reads every phone row for that ID, and each number cleaned up overwrites the input,
            // so the last row wins.
            case 7:
                if (ResultCode == RESULT_OK) {
                    Uri uri = ResultIntent.getData();
                    Cursor cursor1 = getContentResolver().query(uri, null, null, null, null);
                    if (cursor1.moveToFirst()) {
                        String contactName = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String TempContactID = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts._ID));
                        // HAS_PHONE_NUMBER is read as text and converted; only the value 1 leads
                        // to the phone query.
                        Integer hasPhoneNumber = Integer.valueOf(cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                        if (hasPhoneNumber == 1) {
                            // The contact ID is joined straight into the selection string, with no
                            // selection arguments.
                            Cursor cursor2 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + TempContactID, null, null);

                            while (cursor2.moveToNext()) {
                                String PhoneNumber = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Removes all whitespace only. For example, "+91 12345 67890"
                                // becomes "+911234567890", and the next step turns it into
                                // "1234567890"; dashes or brackets would stay in.
                                String withoutspace = PhoneNumber.replaceAll("\\s","");
                                if (withoutspace.startsWith("+91")) {
                                    withoutspace = withoutspace.replace("+91", "").trim();
                                }else if (withoutspace.startsWith("+62")) {
                                    withoutspace = withoutspace.replace("+62", "").trim();
                                }
                                // The number is only placed in the field; it is sent only when the
                                // add button is tapped.
                                inputNumber.setText(withoutspace);
                            }
                            cursor2.close();

                        }

                    }
                    cursor1.close();
                }
                break;
            case 8:
                if (ResultCode == RESULT_OK) {
                    // The call-log screen returns the chosen number in the SELECTED_NUMBER extra,
                    // which fills the field for the user to confirm with add.
                    inputNumber.setText(ResultIntent.getStringExtra("SELECTED_NUMBER"));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.backImg:
                super.onBackPressed();
                break;

            case R.id.addNumber:
                // Checks run in order: empty, then ValidationManager, then numbers made only of
                // zeros with 9 to 15 digits; only input passing all three is formatted and sent.
                String strMobileNumber = inputNumber.getText().toString().trim();
                if (strMobileNumber.isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.validation_mobile_number), Toast.LENGTH_SHORT).show();
                } else if (!ValidationManager.isMobileNumberValid(strMobileNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.validation_mobile_number_length), Toast.LENGTH_SHORT).show();
                } else if (strMobileNumber.equalsIgnoreCase("000000000") || strMobileNumber.equalsIgnoreCase("0000000000") ||
                        strMobileNumber.equalsIgnoreCase("00000000000") || strMobileNumber.equalsIgnoreCase("000000000000") ||
                        strMobileNumber.equalsIgnoreCase("0000000000000") || strMobileNumber.equalsIgnoreCase("00000000000000") ||
                        strMobileNumber.equalsIgnoreCase("000000000000000")) {
                    Toast.makeText(this, getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
                } else {
                    // The formatted value is both the one sent to the server and the one stored in
                    // callersBean for the list.
                    strMobileNumber = AppUtils.formatPhoneNumber(strMobileNumber);
                    addNumberToBlockList(strMobileNumber);
                }
                break;

            case R.id.openPhonebook:
                // The picked contact's numbers are read with READ_CONTACTS, so it is asked for
                // again when the user has denied it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, RequestPermissionCode);
                    // Leaves without opening the picker; the user taps again once permission is
                    // granted.
                    break;
                }
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Code 7 routes the result to the contact-reading branch of onActivityResult.
                startActivityForResult(intent, 7);
                break;

            case R.id.openCallLog:
                CheckCallLogPermissions();
                break;
        }
    }

    /**
     * Every success callback first undoes the progress bar and touch block set by the request
     * methods, then branches on apiId. Each branch treats the response code the same way:
     * API_SUCCESS updates the list, 2006 only clears the isUserSubscribe flag, a token code logs
     * the user out, and anything else shows the server message.
     */
    @Override
    public void onSuccessResponse(int apiId, Object response) {

        progress.setVisibility(View.GONE);
        try {
            // Clearing the flag re-enables touches that were blocked when the request started; an
            // exception here is only printed.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppUtils.hideSoftKeyboard(BlockCallersActivity.this);

        // A null response shows the generic server error and changes no state.
        if (response != null) {
            //Success response for add blocked api
            if (apiId == ApiIds.ID_ADD_BLOCK_CALLERS) {

                CommonResponseModel responseMessage = (CommonResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // Appends the entry prepared when the add request was sent.
                    blackListCallers.add(callersBean);
                    recyclerView.setVisibility(View.VISIBLE);
                    tvNoNumber.setVisibility(View.GONE);
                    // blockCallAdapter is created only by updateCallerList; when the list load
                    // failed, the first add builds it.
                    if (blockCallAdapter == null) {
                        updateCallerList();
                    }
                    blockCallAdapter.notifyDataSetChanged();
                    inputNumber.setText("");
                } else if (responseMessage.getCode() == 2006) {
                    // Sets the stored subscription flag to false, with no message and no
                    // navigation.
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_INVALID ||
                        responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE) {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // Stored preferences are cleared before moving to the login screen.
                    AppPrefs.clearPrefsdata(this);
                    Intent loginIntent = new Intent(this, LoginScreen.class);
                    // NEW_TASK with CLEAR_TASK leaves the login screen as the only activity in a
                    // new task, so back cannot return here.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                } else {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            //success response for blocked callers api
            if (apiId == ApiIds.ID_GET_BLACKLIST_CALLERS) {
                BlackListCallersResponseModel callersResponse = (BlackListCallersResponseModel) response;
                if (callersResponse.getCode() == ApiIds.API_SUCCESS) {
                    // Replaces the list object, which is why updateCallerList below must rebuild
                    // the adapter instead of only notifying the old one.
                    blackListCallers = callersResponse.getData().getBlockedCallers();
                    // An empty list shows the "no number" text in place of the RecyclerView.
                    if (blackListCallers.size() == 0) {
                        tvNoNumber.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNoNumber.setVisibility(View.GONE);
                    }
                    updateCallerList();
                } else if (callersResponse.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isUserSubscribe", false);
                } else if (callersResponse.getCode() == ApiIds.TOKEN_INVALID ||
                        callersResponse.getCode() == ApiIds.TOKEN_EXPIRE_CODE) {
                    Toast.makeText(this, callersResponse.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(this);
                    Intent loginIntent = new Intent(this, LoginScreen.class);
                    // The list-load and delete logouts pass this "from" extra to the login screen;
                    // the add logout does not.
                    loginIntent.putExtra("from", "BlockCallersActivity");
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();

                } else {
                    Toast.makeText(this, callersResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            //Success response for delete blocked callers api
            if (apiId == ApiIds.ID_DELETE_BLOCK_CALLERS) {
                CommonResponseModel commonResponseModel = (CommonResponseModel) response;
                if (commonResponseModel.getCode() == ApiIds.API_SUCCESS) {

                    Toast.makeText(this, commonResponseModel.getMessage(), Toast.LENGTH_LONG).show();
                    // Removes the row whose position was stored when it was swiped. For example,
                    // with five rows and index 1 swiped, row 1 is dropped and four remain.
                    blackListCallers.remove(deletedPosition);
                    if (blackListCallers.size() == 0) {
                        // When the last row is removed, the list is hidden and no adapter
                        // notification is sent.
                        tvNoNumber.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNoNumber.setVisibility(View.GONE);
                        // notifyItemRemoved animates the removal, and the range change rebinds the
                        // rows from that index on so their positions are refreshed.
                        blockCallAdapter.notifyItemRemoved(deletedPosition);
                        blockCallAdapter.notifyItemRangeChanged(deletedPosition, blackListCallers.size());
                    }
                } else if (commonResponseModel.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isUserSubscribe", false);
                } else if (commonResponseModel.getCode() == ApiIds.TOKEN_INVALID ||
                        commonResponseModel.getCode() == ApiIds.TOKEN_INVALID ||
                        commonResponseModel.getCode() == ApiIds.TOKEN_EXPIRE_CODE) {
                    Toast.makeText(this, commonResponseModel.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(this);
                    Intent loginIntent = new Intent(this, LoginScreen.class);
                    loginIntent.putExtra("from", "BlockCallersActivity");
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                } else {
                    Toast.makeText(this, commonResponseModel.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Applies the same teardown as a success, then shows one generic server error whatever the
     * apiId. callersBean and deletedPosition keep their values until the next request overwrites
     * them.
     */
    @Override
    public void onFailResponse(int apiId, String error) {

        progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppUtils.hideSoftKeyboard(BlockCallersActivity.this);
        Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
    }
}
