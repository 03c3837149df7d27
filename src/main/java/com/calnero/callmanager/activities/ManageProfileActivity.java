/*
 * Shows a three-column grid of profiles loaded from the server and lets the user set a duration
 * (hours and minutes) for one profile, then schedules it with a REST call. A user without a
 * subscription is shown a list of subscription packs instead, and the chosen pack's USSD code is
 * opened in the phone dialer. On start, init reads the pack list from the intent and the
 * subscription flag from preferences, builds the grid, and starts the profile fetch. Both network
 * calls report back through onSuccessResponse or onFailResponse, which tell them apart by api id
 * and clear the touch block set before each call. The duration dialog stores profileInfo,
 * selectedHrs and selectedMin in fields, because the schedule response handler reads them later to
 * build the success dialog.
 */
package com.calnero.callmanager.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.adapters.ManageProfileAdapter;
import com.calnero.callmanager.customviews.RoundedImageView;
import com.calnero.callmanager.customviews.SpacesItemDecoration;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.requests.ScheduleProfileRequestModel;
import com.calnero.callmanager.models.responses.CheckSubscriptionResponseModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.models.responses.GetDefaultProfileResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;
import com.calnero.callmanager.utils.ValidationManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ApiHitListener so RestClient reports results to this activity's onSuccessResponse and
 * onFailResponse; it is also the click listener for the back arrow.
 */
public class ManageProfileActivity extends Activity implements View.OnClickListener,ApiHitListener {

    private static final String TAG = "ManageProfileActivity";
    /**
     * Replaced with a new instance each time updateProfileList runs.
     */
    ManageProfileAdapter adapter;
    /**
     * Only one player is kept at a time: showCustomDialog releases the old one before it makes a
     * new one, and onDestroy releases the last one.
     */
    MediaPlayer mediaPlayer;
    Boolean isPlaying;
    /**
     * Null until the first successful profile fetch, so the first adapter is built with null data.
     */
    List<GetDefaultProfileResponseModel.Data.ProfileInfo> data;
    //Card Recycler View Variable
    private RecyclerView recyclerView;
    private ImageView backImg;
    private TextView txtHeading, txtEdit;
    /**
     * manageProfiledialog is the duration dialog, which the schedule response handler dismisses on
     * success; dialog is the subscription pack dialog.
     */
    private Dialog manageProfiledialog, dialog;
    /**
     * Read once in init. Later writes to the "isUserSubscribe" preference in onSuccessResponse do
     * not change this field while the activity is open.
     */
    private boolean isSubscribed;
    private RadioGroup subscriptionGroup;
    /**
     * Comes from the "packDetails" intent extra; the radio buttons and the proceed handler both
     * index into this list.
     */
    private List<CheckSubscriptionResponseModel.DataBean.SubscriptionBean> subscriptionPacks;
    /**
     * Starts empty, and the proceed handler fills it with the USSD code of the pack whose id
     * matches the checked radio button. An empty value means no pack was picked.
     */
    String subscriptionCode = "";
    private ProgressBar progress;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_profile);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player held by the last duration dialog.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void init() {
        subscriptionPacks = new ArrayList<>();
        // The launching intent must carry extras that hold a serializable list of SubscriptionBean
        // under "packDetails". getExtras() returns null when the intent has no extras, and the
        // cast is unchecked.
        subscriptionPacks = (List<CheckSubscriptionResponseModel.DataBean.SubscriptionBean>) getIntent().getExtras().getSerializable("packDetails");

        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view_manage);
        backImg = (ImageView) findViewById(R.id.backImg);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        txtEdit = (TextView) findViewById(R.id.txtEdit);
        progress = (ProgressBar)findViewById(R.id.progress_manage_profile);


        // Decides whether proceeding in the duration dialog schedules the profile or opens the
        // subscription picker.
        isSubscribed = AppPrefs.getBooleanKeyvaluePrefs(this,"isUserSubscribe");
        setHeaderTitle();
        recyclerView.addItemDecoration(new SpacesItemDecoration(1));
        // Builds the grid before any data arrives, so the layout and adapter exist while the
        // request runs; getDefaultProfiles then fills data asynchronously and rebuilds the grid.
        updateProfileList();
        getDefaultProfiles();

        backImg.setOnClickListener(this);
    }

    /**
     * Called on start and after every successful profile fetch. Each call creates a new adapter
     * and layout manager; the spacing is added once, in init.
     */
    private void updateProfileList() {
        adapter = new ManageProfileAdapter(this, data,isSubscribed);
        // Three columns; this layout manager replaces the one from any earlier call.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    private void setHeaderTitle() {
        txtEdit.setVisibility(View.GONE);
        txtHeading.setText(getResources().getString(R.string.manage_profile));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backImg:
                // Calls the superclass back handling directly, which closes this screen.
                super.onBackPressed();
                break;
        }
    }

    /**
     * Holds the profile of the most recently opened duration dialog; the schedule success branch
     * takes its name, image and color from here.
     */
    GetDefaultProfileResponseModel.Data.ProfileInfo profileInfo;
    /**
     * Stores profileInfo in a field because the schedule-profile response handler builds the
     * success dialog from it. A new MediaPlayer is created on every call, and the previous one
     * is released.
     */
    public void showCustomDialog(final GetDefaultProfileResponseModel.Data.ProfileInfo profileInfo) {
        isPlaying = false;
        this.profileInfo = profileInfo;
        manageProfiledialog = new Dialog(this);
        manageProfiledialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        manageProfiledialog.setCanceledOnTouchOutside(false);
        manageProfiledialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        manageProfiledialog.setContentView(R.layout.set_driving_time_dialog);

        final EditText txtSetHours, txtSetMinutes;
        TextView cancel_dialog, proceed_dialog;
        final TextView play_dialog;
        LinearLayout titleLayout;
        final RoundedImageView imageView_status;
        TextView txtMessage;

        txtSetHours = (EditText) manageProfiledialog.findViewById(R.id.txtSetHours);
        txtSetMinutes = (EditText) manageProfiledialog.findViewById(R.id.txtSetMinutes);
        cancel_dialog = (TextView) manageProfiledialog.findViewById(R.id.cancel_dialog);
        proceed_dialog = (TextView) manageProfiledialog.findViewById(R.id.proceed_dialog);
        play_dialog = (TextView) manageProfiledialog.findViewById(R.id.play_dialog);
        titleLayout = (LinearLayout) manageProfiledialog.findViewById(R.id.titleLayout);
        imageView_status = (RoundedImageView) manageProfiledialog.findViewById(R.id.imageView_status);


        txtMessage = (TextView) manageProfiledialog.findViewById(R.id.txtMessage);
        // The prompt is the string resource followed directly by the profile name.
        txtMessage.setText(getString(R.string.set_time_for)+profileInfo.getProfileName());

        try {
            String imgUrl = profileInfo.getProfileImgPath2();
            // Shows the app icon as a placeholder until the image loads; any exception from
            // Picasso is only logged, so the dialog still opens.
            Picasso.with(this).load(imgUrl).placeholder(R.mipmap.app_red).into(imageView_status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Releases the player left by an earlier dialog before making a new one, so two players
        // never hold native resources at once.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        // The color string must be in a form Color.parseColor accepts, such as #RRGGBB; when it is
        // null, the layout keeps its own background.
        if (profileInfo.getColor() != null) {
            titleLayout.setBackgroundColor(Color.parseColor(profileInfo.getColor()));
        }


        txtSetHours.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // After the second character of the hours is typed, focus jumps to the minutes. For
            // example, typing "0" then "5" gives "05", and focus moves.
            public void afterTextChanged(Editable s) {
                if (s.length() == 2) {
                    txtSetMinutes.setFocusable(true);
                    txtSetMinutes.requestFocus();
                }
            }
        });


        proceed_dialog.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Stops any preview and resets the label before validating, so the tune does not
                // keep playing under the success dialog or the subscription dialog.
                play_dialog.setText(getString(R.string.play));
                mediaPlayer = stopMediaPlayer(mediaPlayer);
                // Kept in fields, not locals, because the success dialog shows these exact strings
                // once the server answers.
                selectedHrs = txtSetHours.getText().toString().trim();
                selectedMin = txtSetMinutes.getText().toString().trim();

                // Non-subscribers are never validated or scheduled; the duration dialog closes and
                // the pack picker opens instead.
                if (isSubscribed) {
                    // Order matters: the empty check comes first, and parseInt below runs only on
                    // non-empty text. A zero duration in any form, an empty field counting as
                    // zero, is caught before the range checks.
                    if (selectedHrs.isEmpty() && selectedMin.isEmpty()) {
                        Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.empty_hours_and_minutes), Toast.LENGTH_SHORT).show();
                    } else if (selectedHrs.equalsIgnoreCase("00") && selectedMin.equalsIgnoreCase("00")) {
                        Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.please_enter_valid_time), Toast.LENGTH_SHORT).show();
                    } else if ((selectedHrs.isEmpty() ? 0 : Integer.parseInt(selectedHrs)) + (selectedMin.isEmpty() ? 0 : Integer.parseInt(selectedMin)) == 0) {
                        Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.please_enter_valid_time), Toast.LENGTH_SHORT).show();
                    } else if (!selectedHrs.isEmpty() && !ValidationManager.isHourValid(Integer.parseInt(selectedHrs))) {
                        Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.validation_hours), Toast.LENGTH_SHORT).show();
                    } else if (!selectedMin.isEmpty() && !ValidationManager.isMinuteValid(Integer.parseInt(selectedMin))) {
                        Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.validation_minutes), Toast.LENGTH_SHORT).show();
                    } else {
                        // At most one field can be empty here, because both empty was rejected
                        // first, so one branch is enough. The "00" is written back so the field
                        // matches the value later shown in the success dialog.
                        if (selectedHrs.isEmpty()) {
                            selectedHrs = "00";
                            txtSetHours.setText(selectedHrs);
                        } else if (selectedMin.isEmpty()) {
                            selectedMin = "00";
                            txtSetMinutes.setText(selectedMin);
                        }
                        AppUtils.hideSoftKeyboard(ManageProfileActivity.this);
                        long ms = System.currentTimeMillis();
                        // The 60L makes the arithmetic long, so large hour values do not overflow
                        // int. Example: "01" and "30" give 1*3,600,000 + 30*60,000 = 5,400,000 ms,
                        // so the end is 90 minutes after now.
                        long endLong = ms+(Integer.parseInt(selectedHrs)*60L*60*1000+(Integer.parseInt(selectedMin)*60L*1000));
                        // Both ends use the same AppUtils.dateFormat pattern, so start and end are
                        // sent in one format.
                        String startDate = AppUtils.getFormattedDateString(AppUtils.dateFormat,ms);
                        String endDate = AppUtils.getFormattedDateString(AppUtils.dateFormat,endLong);
                        // The server gets the parsed numbers: for example "05" is sent as 5, while
                        // the success dialog still shows "05".
                        scheduleProfile(profileInfo.getProfileName(),startDate,endDate,Integer.parseInt(selectedHrs),Integer.parseInt(selectedMin));
                    }
                } else {
                    manageProfiledialog.dismiss();
                    // isSubscribed is false on this path, so the picker opens with the cancel and
                    // proceed buttons.
                    openSubscriptionDialog(isSubscribed);
                }

            }
        });

        play_dialog.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Each tap toggles between pause and a fresh start of the recording; the returned
                // player is stored back into the field.
                mediaPlayer = playTune(mediaPlayer,profileInfo.getRecordingUrl(),play_dialog);

            }
        });
        cancel_dialog.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Closing the dialog also resets the player, so the preview stops when the dialog
                // goes away.
                manageProfiledialog.dismiss();
                play_dialog.setText(getString(R.string.play));
                mediaPlayer = stopMediaPlayer(mediaPlayer);

            }
        });

        manageProfiledialog.show();
    }

    /**
     * Uses its own local Dialog, separate from both dialog fields. hours and minutes are the
     * strings the user entered, such as "01" and "30".
     */
    private void showSuccessDialog(String profileName, String hours, String minutes, String iconUrl, String colorCode) {
        Dialog dialog;
        RoundedImageView iv_icon;
        TextView tv_header;
        TextView tv_message;
        TextView okDialogBtn;
        LinearLayout titleLayout;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_profile_scheduled);

        iv_icon = (RoundedImageView)dialog.findViewById(R.id.iv_icon);
        tv_header = (TextView)dialog.findViewById(R.id.tv_header);
        tv_message = (TextView)dialog.findViewById(R.id.tv_message);
        okDialogBtn = (TextView) dialog.findViewById(R.id.okDialogBtn);
        titleLayout = (LinearLayout) dialog.findViewById(R.id.titleLayout);

        try {
            Picasso.with(this).load(iconUrl).placeholder(R.mipmap.app_red).into(iv_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (colorCode != null) {
            titleLayout.setBackgroundColor(Color.parseColor(colorCode));
        }

        okDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_header.setText(getString(R.string.set_time_for)+profileName);
        // Joins string resources with the name and the raw hour and minute strings, with no
        // formatting of the numbers.
        tv_message.setText(getString(R.string.profile)+" "+profileName+getString(R.string.is_activated_for)+hours+getString(R.string.hour)+minutes+getString(R.string.minutes));

        dialog.show();
    }


    /**
     * A paused player reports isPlaying() as false, so the next tap goes to the else branch, which
     * resets it and plays the recording again from the start. reset() returns the player to the
     * idle state that setDataSource needs.
     */
    private MediaPlayer playTune(MediaPlayer mediaPlayer, String url, final TextView play_dialog) {

        try {

            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    play_dialog.setText(getString(R.string.play));
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }

                } else {
                    play_dialog.setText(getString(R.string.pause));
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);

                    // prepare() is synchronous, so start() runs only after the source has loaded.
                    // An IOException from loading is caught below and only logged.
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                }
                // When playback ends, the label goes back to Play and the player is reset to idle,
                // so the next tap loads the URL again.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play_dialog.setText(getString(R.string.play));

                        mediaPlayer.reset();

                    }
                });
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaPlayer;
    }

    /**
     * Uses reset, not release, so the same player can be loaded again by playTune; it returns its
     * argument so callers can assign the result back.
     */
    private MediaPlayer stopMediaPlayer(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            mPlayer.reset();
        }
        return mPlayer;

    }

    //Api Call Methods
    private void getDefaultProfiles() {
        // With no network, a toast is shown. With a missing or empty token, nothing is sent and no
        // message appears.
        if (ConnectionDetector.isNetAvail(ManageProfileActivity.this)) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                // Blocks touches on the window while the request runs; onSuccessResponse and
                // onFailResponse both clear this flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String msisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

                //-------- Create Request Header Params -------------- //
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(msisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(ManageProfileActivity.this));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(ManageProfileActivity.this));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);

                RestClient mRestClient = new RestClient(ManageProfileActivity.this);
                // The result comes back asynchronously to onSuccessResponse with
                // ApiIds.ID_GET_DEFAULT_PROFILES.
                mRestClient.callback(ManageProfileActivity.this).getDefaultProfile(requestHeader);

            }
        } else {
            Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code passed with the CALL_PHONE permission request in CheckPermissions.
     */
    public static final int RequestPermissionCallCode = 1 ;
    /**
     * Set by the duration dialog's proceed handler and read by the schedule success branch of
     * onSuccessResponse.
     */
    String selectedHrs ;
    String selectedMin;

    /**
     * Sends the same header fields as getDefaultProfiles, plus a body with the profile, the
     * formatted start and end, and the hours and minutes as whole numbers.
     */
    private void scheduleProfile(String profileName, String startDate, String endData, int hour, int minutes) {
        if (ConnectionDetector.isNetAvail(ManageProfileActivity.this)) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String msisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

                //-------- Create Request Header Params -------------- //
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(msisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(ManageProfileActivity.this));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(ManageProfileActivity.this));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);

                ScheduleProfileRequestModel request = new ScheduleProfileRequestModel();
                request.setMsisdn(msisdn);
                request.setProfileName(profileName);
                request.setStartDate(startDate);
                request.setEndDate(endData);
                // The hour count goes into the duration field; the minutes are sent separately.
                request.setDuration(hour);
                request.setMinutes(minutes);

                RestClient mRestClient = new RestClient(ManageProfileActivity.this);
                // The result comes back to onSuccessResponse with ApiIds.ID_SCHEDULE_PROFILE.
                mRestClient.callback(ManageProfileActivity.this).scheduleProfile(requestHeader,request);

            }
        } else {
            Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onSuccessResponse(int apiId, Object response) {
        // Hides the spinner and unblocks touches first, whatever the response holds, so the screen
        // never stays frozen after a reply.
        progress.setVisibility(View.GONE);
        try{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (response != null) {
            // get default profiles
            if (apiId == ApiIds.ID_GET_DEFAULT_PROFILES) {

                GetDefaultProfileResponseModel responseMessage = (GetDefaultProfileResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // Replaces the list and rebuilds the adapter, because the adapter was built
                    // with the earlier data.
                    data = responseMessage.getData().getProfileInfo();
                    updateProfileList();
                } else if (responseMessage.getCode() == 2006) {
                    // Code 2006 only sets the stored subscription flag to false; no message is
                    // shown, and isSubscribed in this activity keeps its value.
                    AppPrefs.setBooleanKeyvaluePrefs(ManageProfileActivity.this,"isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    // An expired or invalid token clears all preferences and starts LoginScreen in
                    // a new task, with the old task cleared, so going back cannot return here.
                    Toast.makeText(ManageProfileActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(ManageProfileActivity.this);
                    Intent loginIntent = new Intent(ManageProfileActivity.this, LoginScreen.class);
                    loginIntent.putExtra("from", TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                } else {
                    Toast.makeText(ManageProfileActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            // schedule profile
            if(apiId == ApiIds.ID_SCHEDULE_PROFILE){
                CommonResponseModel responseMessage = (CommonResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // Relies on profileInfo and selectedHrs and selectedMin from the duration
                    // dialog that started this request.
                    manageProfiledialog.dismiss();
                    showSuccessDialog(profileInfo.getProfileName(),selectedHrs,selectedMin,profileInfo.getProfileImgPath2(),profileInfo.getColor());
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(ManageProfileActivity.this,"isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(ManageProfileActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(ManageProfileActivity.this);
                    Intent loginIntent = new Intent(ManageProfileActivity.this, LoginScreen.class);
                    loginIntent.putExtra("from", TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    finish();
                } else {
                    Toast.makeText(ManageProfileActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A null response for either api shows one generic server error.
            Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A failed call only hides the spinner and unblocks touches; no message is shown, and any open
     * dialog stays open.
     */
    @Override
    public void onFailResponse(int apiId, String error) {
        progress.setVisibility(View.GONE);
        try{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * isSub chooses the layout: true shows the current package with only an OK button, false shows
     * the choose title with cancel and proceed. The pack radio buttons are built fresh each time
     * the dialog opens.
     */
    public void openSubscriptionDialog(boolean isSub) {
        dialog = new Dialog(ManageProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.subscription_dialog);
        TextView dialogTitle, cancel_dialog, proceed_dialog, ok_dialog;
        dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);
        ok_dialog = (TextView) dialog.findViewById(R.id.ok_dialog);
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

        // One radio button per pack in subscriptionPacks.
        addRadioButtons(subscriptionPacks.size(), dialog);

        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Radio button ids were set to pack ids in addRadioButtons, so the checked id is
                // matched against pack_id; RadioGroup returns -1 when nothing is checked. Example:
                // with packs 3 and 7 and pack 7 checked, id is 7 and the code becomes pack 7's
                // USSD string.
                int id = subcriptionDynamicGroup.getCheckedRadioButtonId();
                for (int i = 0; i < subscriptionPacks.size(); i++) {
                    if (subscriptionPacks.get(i).getPack_id() == id) {
                        subscriptionCode = subscriptionPacks.get(i).getUssd_subsc();
                    }
                }
                if (subscriptionCode.isEmpty()) {
                    Toast.makeText(ManageProfileActivity.this, getResources().getString(R.string.select_package), Toast.LENGTH_LONG).show();
                } else {
                    // Reached only when a pack matched; the permission check decides whether the
                    // dialer opens now.
                    CheckPermissions(dialog);
                }
            }
        });

        ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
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
     * If CALL_PHONE is not yet granted, it only requests it and returns, so the dialog stays open
     * and nothing is dialed on this tap. Otherwise it goes straight on to the dialer.
     */
    public void CheckPermissions(Dialog dialog) {

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            //Asking request Permissions
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, RequestPermissionCallCode);

        } else {
            goToForward(dialog);
        }
    }

    /**
     * Dismisses the pack dialog before checking permission, so a missing permission leaves no
     * dialog and no dialer. ACTION_DIAL opens the dialer with the number filled in and does not
     * place the call.
     */
    private void goToForward(Dialog dialog) {
        dialog.dismiss();
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        String ussdCode = AppUtils.formatUSSD(subscriptionCode);
        // The pack's USSD string is passed through AppUtils.formatUSSD and then used as a tel:
        // URI.
        callIntent.setData(Uri.parse("tel:" + ussdCode));

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        startActivity(callIntent);
    }

    /**
     * The RadioGroup built by addRadioButtons, replaced each time the pack dialog opens; the
     * proceed handler reads the checked id from it.
     */
    RadioGroup subcriptionDynamicGroup;

    /**
     * The outer loop runs exactly once. number must not exceed subscriptionPacks.size(), because
     * each index is read from that list.
     */
    public void addRadioButtons(int number, Dialog d) {
        for (int row = 0; row < 1; row++) {
            subcriptionDynamicGroup = new RadioGroup(this);
            subcriptionDynamicGroup.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < number; i++) {

                RadioButton rdbtn = new RadioButton(this);
                // Using the pack id as the view id lets the proceed handler map the checked button
                // back to its pack.
                rdbtn.setId(subscriptionPacks.get(i).getPack_id());
                rdbtn.setTag(subscriptionPacks.get(i).getUssd_subsc());

                int days;
                days = subscriptionPacks.get(i).getDays();
                // Both branches set the same pack name, so days does not change the label.
                if (days > 1) {
                    rdbtn.setText(subscriptionPacks.get(i).getPack_name());
                } else {
                    rdbtn.setText(subscriptionPacks.get(i).getPack_name());
                }

                // The active pack starts checked, so proceeding without a new choice picks the
                // current pack.
                if (subscriptionPacks.get(i).isIs_active()) {
                    rdbtn.setChecked(true);
                } else {
                    rdbtn.setChecked(false);
                }

                rdbtn.setPadding(10, 10, 10, 10);

                subcriptionDynamicGroup.addView(rdbtn);
            }
            ViewGroup insertPoint = (ViewGroup) d.findViewById(R.id.subscriptionGroup);
            // The new group is nested inside the layout's subscriptionGroup, so selection is read
            // from this inner group and not from the subscriptionGroup field.
            insertPoint.addView(subcriptionDynamicGroup);
        }
    }

}
