/*
 * Shows the numbers the user always allows to call, and lets the user add one or remove one by
 * swiping; a number can be typed, picked from contacts, or picked from a call-log screen. Each
 * change is a server call through RestClient with this activity as the callback. The request
 * methods show the progress bar and make the window ignore touches; onSuccessResponse or
 * onFailResponse undoes both, then updates whiteListCallers and the RecyclerView by apiType. The
 * pending add and delete reach the response through callersBean and deletedPosition. Permissions
 * are checked before either picker opens, and onActivityResult fills the input field from the
 * picker's result.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.adapters.AllowCallAdapter;
import com.calnero.callmanager.models.requests.AddAllowCallersRequest;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.AllowedWhiteListCallersResponse;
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

public class AlwaysAllowCallsActivity extends Activity implements View.OnClickListener, ApiHitListener {
    private static final String TAG = AlwaysAllowCallsActivity.class.getSimpleName();
    /**
     * Code of the READ_CONTACTS request made at startup; onRequestPermissionsResult has no case
     * for it, so its result is ignored.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Used when the phonebook button asks for READ_CONTACTS; a grant reruns CheckPermissions,
     * which then opens the contact picker.
     */
    public static final int RequestPermissionCodeOpenContacts = 3;
    /**
     * Used when the call-log button asks for READ_CALL_LOG; a grant reruns
     * checkCallLogPermissions.
     */
    public static final int RequestPermissionCallLogContacts = 4;
    private TextView txtHeading, txtEdit, openPhonebook, openCallLog;
    private ImageView backImg;
    private EditText inputNumber;
    private ImageView addNumber;
    private TextView tvNoNumber;
    private ProgressBar progress;
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter. A successful list load replaces it wholesale, a successful add
     * appends to it and a successful delete removes from it.
     */
    private List<AllowedWhiteListCallersResponse.DataBean.AllowedCallersBean> whiteListCallers = new ArrayList<>();
    private AllowCallAdapter allowCallAdapter = null;
    private SwipeController swipeController = null;
    /**
     * Entry for the number being added. It is built when the add request is sent and appended to
     * the list only when the add response reports success.
     */
    private AllowedWhiteListCallersResponse.DataBean.AllowedCallersBean callersBean;
    private RelativeLayout allowcallmainLay;
    /**
     * Handled only in onActivityResult, where it clears the input; the pickers in this class
     * launch with codes 7 and 8.
     */
    private static final int PICK_CONTACT_REQUEST = 2;
    /**
     * Row index from the last swipe, read back when the delete response arrives; it must still
     * point at the swiped entry at that moment.
     */
    private int deletedPosition;
    Intent intent;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_always_allow_calls);
        init();
    }

    private void init() {
        backImg = findViewById(R.id.backImg);
        txtHeading = findViewById(R.id.txtHeading);
        txtEdit = findViewById(R.id.txtEdit);
        openPhonebook = findViewById(R.id.openPhonebook);
        openCallLog = findViewById(R.id.openCallLog);
        inputNumber = findViewById(R.id.inputNumber);
        tvNoNumber = findViewById(R.id.tvNoNumberAllowCall);
        addNumber = findViewById(R.id.addNumber);
        recyclerView = findViewById(R.id.recycler_view_allow_calls);
        progress = findViewById(R.id.allow_call_progress);
        allowcallmainLay = findViewById(R.id.allowcallmainLay);

        setHeaderTitle();
        // Requests READ_CONTACTS as soon as the screen opens, before any picker is used.
        EnableRuntimePermission();
        allowCallAdapter = new AllowCallAdapter(this, whiteListCallers);
        AppUtils.setupUI(allowcallmainLay, AlwaysAllowCallsActivity.this);
        backImg.setOnClickListener(this);
        openPhonebook.setOnClickListener(this);
        openCallLog.setOnClickListener(this);
        addNumber.setOnClickListener(this);
        // Starts the list load; the list appears when onSuccessResponse handles
        // ID_GET_ALLOW_CALLERS.
        getWhitelistCallers();
    }

    /**
     * Builds a fresh adapter over the current whiteListCallers field and attaches it, which is
     * needed after a load points that field at the server's list. It also attaches swipe handling.
     */
    private void updateCallerList() {
        allowCallAdapter = new AllowCallAdapter(this, whiteListCallers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(allowCallAdapter);
        setSwipeView();
    }

    /**
     * Wires swipe-to-delete: the right button of a swiped row starts a delete for that row's
     * number. The decoration asks the controller to draw that button, labelled with
     * R.string.block, on every RecyclerView draw.
     */
    private void setSwipeView() {
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                // Saved before the request goes out so the delete response can remove the same
                // row.
                deletedPosition = position;
                // The msisdn is turned into a string here and parsed back to a long in
                // deleteWhitelistCallers.
                deleteWhitelistCallers(whiteListCallers.get(position).getMsisdn() + "");

            }
        }, getApplicationContext());


        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c, getResources().getString(R.string.block));
            }
        });
    }

    /**
     * Sends one number to the server as a single-item list and keeps a matching entry in
     * callersBean; the visible list changes only in onSuccessResponse.
     */
    private void addWhitelistCallers(String strMobileNum) {
        if (ConnectionDetector.isNetAvail(this)) {
            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");
            // With no stored access token nothing is sent and nothing is shown, and the touch
            // block below is not set.
            if (strAccessToken != null && !strAccessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                // Touches stay blocked until onSuccessResponse or onFailResponse clears the flag,
                // so every request that is sent must end in one of them.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                String strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
                List<Long> list_allowCaller = new ArrayList<>();
                // parseLong throws NumberFormatException unless the text is a plain integer, and a
                // leading zero is dropped: "08123" becomes 8123.
                list_allowCaller.add(Long.parseLong(strMobileNum));
                // The header has the same fixed fields in all three requests. Only the access
                // token, msisdn, language, device id and version vary, and these are read from
                // prefs or the device.
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(strMsisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(strAccessToken);

                AddAllowCallersRequest requestBody = new AddAllowCallersRequest();
                requestBody.setListNum(list_allowCaller);
                requestBody.setMsisdn(strMsisdn);
                RestClient mRestClient = new RestClient(this);
                mRestClient.callback(this).addAllowCallers(requestHeader, requestBody);
                callersBean = new AllowedWhiteListCallersResponse.DataBean.AllowedCallersBean();
                // Same parsed value as the one sent, so the row added on success shows the number
                // the server received.
                callersBean.setMsisdn(Long.parseLong(strMobileNum));
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's stored allowed-caller list; unlike add and delete, it sends only the header
     * and no body.
     */
    private void getWhitelistCallers() {

        if (ConnectionDetector.isNetAvail(this)) {
            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");

            if (strAccessToken != null && !strAccessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                String strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
                String strLanguageSlected = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(strMsisdn);
                requestHeader.setLanguageName(strLanguageSlected);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(strAccessToken);
                RestClient mRestClient = new RestClient(this);
                // The response replaces whiteListCallers in onSuccessResponse.
                mRestClient.callback(this).getAllowedWhiteListCallers(requestHeader);


            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the same header and single-number body as addWhitelistCallers but calls the delete
     * endpoint. The row is removed only when the response reports success, using deletedPosition.
     */
    private void deleteWhitelistCallers(String strMobileNum) {

        if (ConnectionDetector.isNetAvail(this)) {
            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");
            if (strAccessToken != null && !strAccessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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
                requestHeader.setAccess_token(strAccessToken);

                List<Long> list_allowCaller = new ArrayList<>();
                // The number comes from getMsisdn() + "" in setSwipeView, so it parses back to the
                // same long.
                list_allowCaller.add(Long.parseLong(strMobileNum));
                AddAllowCallersRequest requestBody = new AddAllowCallersRequest();
                requestBody.setListNum(list_allowCaller);
                requestBody.setMsisdn(strMsisdn);
                RestClient mRestClient = new RestClient(this);
                mRestClient.callback(this).deleteAllowCallersRequest(requestHeader, requestBody);

            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void setHeaderTitle() {
        // The edit action of the shared header is hidden on this screen.
        txtEdit.setVisibility(View.GONE);
        txtHeading.setText(getResources().getString(R.string.always_allow_calls));
    }

    /**
     * Requests READ_CONTACTS only when the system says no rationale is needed. When one is needed,
     * a toast explains the permission and no request is made, so the phonebook button's check asks
     * again later.
     */
    private void EnableRuntimePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(AlwaysAllowCallsActivity.this, Manifest.permission.READ_CONTACTS)) {

            Toast.makeText(AlwaysAllowCallsActivity.this, "CONTACTS permission allows us to Access CONTACTS app", Toast.LENGTH_LONG).show();

        } else {

            ActivityCompat.requestPermissions(AlwaysAllowCallsActivity.this, new String[]{
                    Manifest.permission.READ_CONTACTS}, RequestPermissionCode);

        }
    }

    /**
     * Opens the contact picker at once when READ_CONTACTS is granted; otherwise it requests the
     * permission with code 3 and waits for onRequestPermissionsResult.
     */
    public void CheckPermissions() {
        if (ContextCompat.checkSelfPermission(AlwaysAllowCallsActivity.this,
                Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AlwaysAllowCallsActivity.this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    RequestPermissionCodeOpenContacts);
        } else {
            goToForward();
        }

    }

    /**
     * Same pattern for the call log: it opens MyCallLogActivity when READ_CALL_LOG is granted,
     * otherwise it requests the permission with code 4.
     */
    public void checkCallLogPermissions() {
        if (ContextCompat.checkSelfPermission(AlwaysAllowCallsActivity.this,
                Manifest.permission.READ_CALL_LOG) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AlwaysAllowCallsActivity.this,
                    new String[]{Manifest.permission.READ_CALL_LOG},
                    RequestPermissionCallLogContacts);
        } else {
            openCallLog();
        }

    }

    private void openCallLog() {
        Intent intent = new Intent(this, MyCallLogActivity.class);
        // Request code 8 is matched in onActivityResult, which reads the SELECTED_NUMBER extra.
        startActivityForResult(intent, 8);
    }

    private void goToForward() {
        // Picks one contact from the contacts provider; code 7 in onActivityResult turns that
        // contact into a number in the input field.
        intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 7);
    }

    @Override
    public void onRequestPermissionsResult(int RC, String per[], int[] PResult) {

        // A grant re-enters the check method, which now sees the permission and opens the picker.
        // A denial or an empty result array does nothing.
        switch (RC) {
            case RequestPermissionCodeOpenContacts:
                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {
                    CheckPermissions();
                }
                break;
            case RequestPermissionCallLogContacts:
                if (PResult.length > 0 && PResult[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCallLogPermissions();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent ResultIntent) {
        super.onActivityResult(RequestCode, ResultCode, ResultIntent);
        String ContactNumber;
        switch (RequestCode) {

            case (PICK_CONTACT_REQUEST):

                inputNumber.setText("");

                break;

            case (7):
                // ResultIntent is read only after RESULT_OK.
                if (ResultCode == Activity.RESULT_OK) {

                    Uri uri = ResultIntent.getData();
                    Cursor cursor1 = getContentResolver().query(uri, null, null, null, null);
                    // The first row of the picked contact supplies its id and the HAS_PHONE_NUMBER
                    // value, and phones are looked up only when that value is 1.
                    if (cursor1.moveToFirst()) {
                        String TempNameHolder = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String TempContactID = cursor1.getString(cursor1.getColumnIndex(ContactsContract.Contacts._ID));
                        Integer IDresult = Integer.valueOf(cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)));
                        if (IDresult == 1) {
                            // Reads every phone row of that contact, matched by CONTACT_ID.
                            Cursor cursor2 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{TempContactID}, null);
                            // Each row overwrites the input, so for a contact with several numbers
                            // the last one read is kept.
                            while (cursor2.moveToNext()) {
                                ContactNumber = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                String withoutspace;
                                // Whitespace is removed before the prefix test, so "+62 812 345"
                                // becomes "+62812345" and then "812345".
                                withoutspace = ContactNumber.replaceAll("\\s", "");
                                if (withoutspace.startsWith("+91")) {
                                    withoutspace = withoutspace.replace("+91", "").trim();
                                } else if (withoutspace.startsWith("+62")) {
                                    withoutspace = withoutspace.replace("+62", "").trim();
                                }
                                inputNumber.setText(withoutspace);
                            }
                            cursor2.close();

                        }
                    }
                    cursor1.close();
                }
                break;
            case (8):
                if (ResultCode == RESULT_OK) {
                    // Filled with whatever MyCallLogActivity put in SELECTED_NUMBER; it is
                    // validated only when the add button is pressed.
                    inputNumber.setText(ResultIntent.getStringExtra("SELECTED_NUMBER"));
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                super.onBackPressed();
                break;
            case R.id.openPhonebook:
                CheckPermissions();
                break;
            case R.id.openCallLog:
                checkCallLogPermissions();
                break;

            // The checks run in order: empty input, then ValidationManager's rule, then a reject
            // of inputs made only of zeros and nine to fifteen digits long. Only input that passes
            // all three is formatted and sent.
            case R.id.addNumber:
                String strMobileNumber = inputNumber.getText().toString().trim();
                if (strMobileNumber.isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.validation_mobile_number), Toast.LENGTH_SHORT).show();
                } else if (!ValidationManager.isMobileNumberValid(strMobileNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.validation_mobile_number_length), Toast.LENGTH_SHORT).show();
                } else {
                    if (strMobileNumber.equalsIgnoreCase("000000000")||strMobileNumber.equalsIgnoreCase("0000000000")||strMobileNumber.equalsIgnoreCase("00000000000")||strMobileNumber.equalsIgnoreCase("000000000000")
                     ||strMobileNumber.equalsIgnoreCase("0000000000000")||strMobileNumber.equalsIgnoreCase("00000000000000")||strMobileNumber.equalsIgnoreCase("000000000000000")){
                        Toast.makeText(this, getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // AppUtils.formatPhoneNumber runs after validation, so its output is the
                        // text that addWhitelistCallers parses to a long.
                        strMobileNumber = AppUtils.formatPhoneNumber(strMobileNumber);
                        addWhitelistCallers(strMobileNumber);
                    }
                }

                break;
        }
    }

    @Override
    public void onSuccessResponse(int apiType, Object responseBody) {
        // Progress and the touch block are undone first for every response type, matching the
        // setup in each request method.
        progress.setVisibility(View.GONE);
        try {
            // The try keeps an exception here from stopping the rest of the response handling.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.hideSoftKeyboard(this);
        // A null body shows the generic server error and leaves the list unchanged.
        if (responseBody != null) {
            // The three apiType checks are separate ifs, and each casts the body to the model its
            // request returns.
            if (apiType == ApiIds.ID_ADD_ALLOW_CALLERS) {
                CommonResponseModel responseMessage = (CommonResponseModel) responseBody;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // Appends the entry prepared when the request was sent; the list is not
                    // reloaded from the server.
                    whiteListCallers.add(callersBean);
                    recyclerView.setVisibility(View.VISIBLE);
                    tvNoNumber.setVisibility(View.GONE);
                    inputNumber.setText("");
                    // The adapter is attached only by updateCallerList; when the list load
                    // failed, the first add attaches it.
                    if (recyclerView.getAdapter() == null) {
                        updateCallerList();
                    }
                    allowCallAdapter.notifyDataSetChanged();

                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isUserSubscribe", false);
                } else if (responseMessage.getCode()== ApiIds.TOKEN_EXPIRE_CODE||responseMessage.getCode()==ApiIds.TOKEN_INVALID){
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(this);
                    Intent loginIntent = new Intent(this, LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                }
                else {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            if (apiType == ApiIds.ID_GET_ALLOW_CALLERS) {
                AllowedWhiteListCallersResponse responseMessage = (AllowedWhiteListCallersResponse) responseBody;

                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // The field now refers to the server's list, so updateCallerList below must
                    // build a new adapter for it.
                    whiteListCallers = responseMessage.getData().getAllowedCallers();
                    if (whiteListCallers.size() == 0) {
                        tvNoNumber.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNoNumber.setVisibility(View.GONE);
                    }
                    // Runs for an empty list too, so the adapter is attached and a later add can
                    // append to it.
                    updateCallerList();
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isUserSubscribe", false);
                } else if (responseMessage.getCode()== ApiIds.TOKEN_EXPIRE_CODE||responseMessage.getCode()==ApiIds.TOKEN_INVALID){
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(this);
                    Intent loginIntent = new Intent(this, LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                }
                else {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            if (apiType == ApiIds.ID_DELETE_ALLOW_CALLERS) {

                CommonResponseModel responseMessage = (CommonResponseModel) responseBody;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    // Removes by the index saved at swipe time; for example, a swipe on the third
                    // row removes index 2.
                    whiteListCallers.remove(deletedPosition);
                    if (whiteListCallers.size() == 0) {
                        tvNoNumber.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNoNumber.setVisibility(View.GONE);
                        // notifyItemRemoved animates the row out, and the range change rebinds the
                        // rows after it so their positions match the shifted list.
                        allowCallAdapter.notifyItemRemoved(deletedPosition);
                        allowCallAdapter.notifyItemRangeChanged(deletedPosition, whiteListCallers.size());

                    }

                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isUserSubscribe", false);
                } else if (responseMessage.getCode()== ApiIds.TOKEN_EXPIRE_CODE||responseMessage.getCode()==ApiIds.TOKEN_INVALID){
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(this);
                    Intent loginIntent = new Intent(this, LoginScreen.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                }
                else {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailResponse(int apiType, String message) {

        progress.setVisibility(View.GONE);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.hideSoftKeyboard(this);
        Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
    }
}
