/*
 * The fragment shows the signed-in user's name, picture, subscription pack and active profile, and
 * turns taps on its rows into either new screens or server requests. Stored preferences fill the
 * screen first, then replies to RestClient requests update it. Every request registers this
 * fragment as its callback, so all replies come back through onSuccessResponse or onFailResponse,
 * which branch on apiId. checkSub decides which rows work, subscriptionPacks feeds the
 * subscription dialog and the manage-profile screen, and profileInfos from the active-profile
 * reply is what deleteProfile removes. Order matters: init must run before the status request, and
 * a delete needs an earlier active-profile reply.
 */
package com.calnero.callmanager.fragments;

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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.calnero.callmanager.R;
import com.calnero.callmanager.activities.AlwaysAllowCallsActivity;
import com.calnero.callmanager.activities.BlockCallersActivity;
import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.ManageProfileActivity;
import com.calnero.callmanager.activities.ScheduleProfileActivity;
import com.calnero.callmanager.customviews.RoundedImageView;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.requests.ScheduleProfileRequestModel;
import com.calnero.callmanager.models.responses.ActiveProfileResponseModel;
import com.calnero.callmanager.models.responses.CheckSubscriptionResponseModel;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.models.responses.GetPhoneBookProfileResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as click listener for the rows, as API callback for every request and as
 * pull-to-refresh listener, so each of those events lands in a method of this class.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ApiHitListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced by a new client before each request except scheduleProfile, which builds its own
     * local client, so this field keeps the previous one there.
     */
    private RestClient mRestClient;
    private static final String TAG = "HomeFragment";
    /**
     * Request code passed to ActivityCompat.requestPermissions for CALL_PHONE; because that call
     * goes through the activity, the result is delivered to the host activity's permission
     * callback with this code.
     */
    public static final int RequestPermissionCallCode = 1;
    private TextView txtUserName, txtSubscriptionType, txtActiveProfile , txtRemoveActiveProfile;
    private RelativeLayout manage_profile_row;
    private RelativeLayout block_callers_row;
    private RelativeLayout always_allow_call_row;
    private RelativeLayout phonebook_calls_row;
    private RelativeLayout schedule_profile_row;
    private RoundedImageView userPic;
    /**
     * Shared by the three dialog builders; each open replaces it, and the dialogs' listeners
     * dismiss through this field rather than a local copy.
     */
    private Dialog dialog;
    /**
     * Rebuilt by addRadioButtons each time the subscription dialog opens; its buttons use pack ids
     * as view ids, which the proceed listener matches back to a pack.
     */
    RadioGroup subcriptionDynamicGroup;
    //variables
    private String strMsisdn;
    /**
     * strLanguageSlected is read once in init and strusername in setDefaultUserInfo; neither is
     * refreshed later by the replies.
     */
    private String strLanguageSlected, strusername;
    private String strUserProfilePic = "";
    /**
     * USSD string of the pack chosen in the subscription dialog; the proceed listener sets it and
     * goToForward reads it, so it must be set before the dial step.
     */
    String subscriptionCode = "";
    /**
     * Starts as an empty list in init and is filled only by a status reply with code 2006, which
     * keeps just the packs that are enabled or active.
     */
    private List<CheckSubscriptionResponseModel.DataBean.SubscriptionBean> subscriptionPacks;
    private RadioGroup subscriptionGroup;
    private String filename = "CallManager.txt";

    /**
     * Null until the first successful active-profile reply; element 0 is the profile shown on
     * screen and the one deleteProfile sends.
     */
    List<ActiveProfileResponseModel.Data.CustomerInfo.ProfileInfos> profileInfos;

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs first because the status request reads strMsisdn and strLanguageSlected and
        // may touch swipeRefreshLayout, all of which init sets.
        View view = inflater.inflate(R.layout.frag_home, container, false);
        init(view);
        checkUserSubscriptionStatusRequest();
        return view;
    }

    MainFrameActivity activity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be MainFrameActivity, otherwise it throws
        // ClassCastException; the subscription dialog's OK and cancel buttons call setHomePageCall
        // on this field.
        activity = (MainFrameActivity) getActivity();

    }

    /**
     * Read from the isUserSubscribe preference only in setDefaultUserInfo; replies that rewrite
     * that preference leave this field as it is, so the row gates change the next time init runs.
     */
    boolean checkSub;

    /**
     * Builds the status query from fields loaded in init, not from fresh preference reads. Without
     * a stored access token nothing is sent and nothing is shown. Without network only a toast is
     * shown. In both cases a pull-to-refresh indicator is stopped.
     */
    private void checkUserSubscriptionStatusRequest() {
        if (ConnectionDetector.isNetAvail(getActivity())) {
            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");

            if (strAccessToken != null && !strAccessToken.isEmpty()) {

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
                mRestClient = new RestClient(getActivity());
                mRestClient.callback(this).getUserSubscriptionStatus(requestHeader);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the status request, it reads msisdn and language fresh from preferences, shows no
     * spinner and does not block touch; without a token it returns silently and the reply is
     * handled under ID_GET_ACTIVE_PROFILE.
     */
    private void getActiveProfiles() {

        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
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
                mRestClient = new RestClient(getActivity());
                mRestClient.callback(this).getActiveProfile(requestHeader);
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds the views, registers this fragment on seven clickable views and loads the stored user
     * data; the empty subscriptionPacks list lets later size() and Serializable uses work before
     * any reply arrives.
     */
    private void init(View view) {
        mRestClient = new RestClient(getActivity());
        subscriptionPacks = new ArrayList<>();
        strLanguageSlected = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
        manage_profile_row = (RelativeLayout) view.findViewById(R.id.manage_profile_row);
        phonebook_calls_row = (RelativeLayout) view.findViewById(R.id.phonebook_calls_row);
        block_callers_row = (RelativeLayout) view.findViewById(R.id.block_callers_row);
        always_allow_call_row = (RelativeLayout) view.findViewById(R.id.always_allow_call_row);
        schedule_profile_row = (RelativeLayout) view.findViewById(R.id.schedule_profile_row);
        userPic = (RoundedImageView) view.findViewById(R.id.userPic);
        txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        txtSubscriptionType = (TextView) view.findViewById(R.id.txtSubscriptionType);
        txtActiveProfile = (TextView) view.findViewById(R.id.txtActiveProfile);
        txtRemoveActiveProfile = (TextView) view.findViewById(R.id.txtRemoveActiveProfile);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        manage_profile_row.setOnClickListener(this);
        phonebook_calls_row.setOnClickListener(this);
        block_callers_row.setOnClickListener(this);
        always_allow_call_row.setOnClickListener(this);
        schedule_profile_row.setOnClickListener(this);
        txtRemoveActiveProfile.setOnClickListener(this);
        txtSubscriptionType.setOnClickListener(this);
        // Called after the views are bound because it writes into userPic and txtUserName.
        setDefaultUserInfo();
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private ProgressBar progress;

    /**
     * Fills the header from preferences, so the screen shows the last known values before the
     * status reply replaces them; it also sets strMsisdn and checkSub, which the request and the
     * click gates use.
     */
    private void setDefaultUserInfo() {
        strMsisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");
        strusername = AppPrefs.getStringKeyvaluePrefs(getActivity(), "profileName").trim();
        strUserProfilePic = AppPrefs.getStringKeyvaluePrefs(getActivity(), "profilePicture");
        checkSub = AppPrefs.getBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe");
        Log.e("Pic=", strUserProfilePic);
        if (strUserProfilePic != null && !strUserProfilePic.isEmpty()) {
            try {
                // Picasso loads the picture asynchronously, scaled to 100 by 100, and shows
                // default_pic until the load finishes; an empty URL leaves the layout's image
                // untouched.
                Picasso.with(getActivity()).load(strUserProfilePic).resize(100, 100).placeholder(R.mipmap.default_pic).into(userPic);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        if (strusername != null && !strusername.isEmpty()) {
            // Names longer than two characters go through changeToCamelCase; a name such as "jo"
            // is shown unchanged, and an empty name leaves the layout's text in place.
            if (strusername.length() > 2) {
                try {
                    txtUserName.setText(ConnectionDetector.changeToCamelCase(strusername));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                txtUserName.setText(strusername);
            }
        }
    }

    /**
     * Public so code holding this fragment can trigger it; it sends the first element of
     * profileInfos, so it needs a prior successful active-profile reply with at least one profile.
     */
    public void deleteProfile() {

        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                // The spinner and the untouchable window are set only after the token check, so
                // without a token the screen stays usable and nothing is sent.
                progress.setVisibility(View.VISIBLE);
                // FLAG_NOT_TOUCHABLE stops the window from receiving touches, which blocks
                // repeated taps until onSuccessResponse or onFailResponse clears it.
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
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
                ScheduleProfileRequestModel request = new ScheduleProfileRequestModel();
                request.setMsisdn(msisdn);
                // Name and id both come from element 0, the same profile shown in
                // txtActiveProfile.
                request.setProfileName(profileInfos.get(0).getProfileName());
                request.setProfileId(profileInfos.get(0).getId());
                mRestClient = new RestClient(getContext());
                mRestClient.callback(this).deleteProfile(requestHeader, request);
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the phonebook-only profile; a successful reply opens openAllowPhoneCallsDialog with
     * it, so no dialog appears until the server answers.
     */
    private void getPhoneBookProfile() {

        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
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
                mRestClient = new RestClient(getContext());
                mRestClient.callback(this).getPhoneBookProfile(requestHeader);
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Activates the named profile from startDate, which the phonebook dialog passes as today's
     * date; the reply arrives under ID_SCHEDULE_PROFILE.
     */
    private void scheduleProfile(String profileName, String startDate) {

        if (ConnectionDetector.isNetAvail(getContext())) {
            String accessToken = AppPrefs.getStringKeyvaluePrefs(getActivity(), "access_token");
            if (accessToken != null && !accessToken.isEmpty()) {
                progress.setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


                String msisdn = AppPrefs.getStringKeyvaluePrefs(getActivity(), "msisdn");
                String strLanguage = AppPrefs.getStringKeyvaluePrefs(getActivity(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(msisdn);
                requestHeader.setLanguageName(strLanguage);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(getContext()));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(getContext()));
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(accessToken);
                ScheduleProfileRequestModel request = new ScheduleProfileRequestModel();
                request.setMsisdn(msisdn);
                request.setProfileName(profileName);
                // Start and end are the same string and duration and minutes are both zero, so the
                // request carries no time span of its own.
                request.setStartDate(startDate);
                request.setEndDate(startDate);
                request.setDuration(0);
                request.setMinutes(0);
                RestClient mRestClient = new RestClient(getContext());
                mRestClient.callback(this).scheduleProfile(requestHeader, request);
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.always_allow_call_row:
                if (checkSub) {
                    Intent alwaysallow = new Intent(getActivity(), AlwaysAllowCallsActivity.class);
                    startActivity(alwaysallow);
                } else {
                    openSubscriptionDialog(false);
                }
                break;
            case R.id.block_callers_row:
                if (checkSub) {
                    Intent blockcallers = new Intent(getActivity(), BlockCallersActivity.class);
                    startActivity(blockcallers);
                } else {
                    openSubscriptionDialog(false);
                }
                break;
            case R.id.manage_profile_row:
                Intent manageprofile = new Intent(getActivity(), ManageProfileActivity.class);
                // subscriptionPacks is created as an ArrayList in init, which is Serializable, so
                // the cast holds; before a 2006 status reply the list is empty.
                manageprofile.putExtra("packDetails", (Serializable) subscriptionPacks);
                startActivity(manageprofile);
                break;
            case R.id.phonebook_calls_row:
                if (checkSub) {
                    getPhoneBookProfile();
                } else {
                    openSubscriptionDialog(false);
                }
                break;
            case R.id.schedule_profile_row:
                if (checkSub) {
                    Intent scheduleprofile = new Intent(getActivity(), ScheduleProfileActivity.class);
                    startActivity(scheduleprofile);
                } else {
                    openSubscriptionDialog(false);
                }
                break;
            case R.id.txtRemoveActiveProfile:

                if (checkSub) {
                    deleteProfile();
                } else {
                    openSubscriptionDialog(false);
                }

                break;

            case R.id.txtSubscriptionType:
                // The dialog opens only while the user is not subscribed and the label still shows
                // the subscribe_now text; once a code 2000 status reply writes a pack name into
                // the label, taps do nothing.
                if (!checkSub && txtSubscriptionType.getText().equals(getResources().getString(R.string.subscribe_now))) {
                    openSubscriptionDialog(false);
                }
                break;
        }
    }


    /**
     * One player shared by the play, proceed and cancel listeners of the phonebook dialog; it is
     * released in onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * Builds the phonebook-only dialog from the reply's profile: play toggles the recording at
     * getRecordingUrl, proceed stops playback and schedules that profile from today, cancel stops
     * playback and closes. Outside touches do not close it.
     */
    private void openAllowPhoneCallsDialog(final GetPhoneBookProfileResponseModel.Data.ProfileInfo profileInfo) {
        dialog = new Dialog(getActivity());
        // requestWindowFeature has to be called before setContentView, which is why the title is
        // removed first.
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.set_phonebook_only_dialog);
        TextView cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);
        TextView lineTxt = (TextView) dialog.findViewById(R.id.lineTxt);
        TextView headerTxt = (TextView) dialog.findViewById(R.id.headerText);
        final TextView play_dialog = (TextView) dialog.findViewById(R.id.play_dialog);
        LinearLayout titleLayout = (LinearLayout) dialog.findViewById(R.id.titleLayout);
        LinearLayout setHrMinLay = (LinearLayout) dialog.findViewById(R.id.setHrMinLay);

        ImageView imageViewStatus = (ImageView) dialog.findViewById(R.id.imageView_status);
        imageViewStatus.setImageResource(R.mipmap.phonebook_only);
        lineTxt.setVisibility(View.GONE);
        headerTxt.setVisibility(View.VISIBLE);
        proceed_dialog.setText(getResources().getString(R.string.submit));
        // A new player for each dialog; the one of the last dialog is released first.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        setHrMinLay.setVisibility(View.GONE);
        txtMessage.setText(getResources().getString(R.string.set_profile_for_my_call_only));
        headerTxt.setText(getResources().getString(R.string.set_profile_for_phonebook_only_msg));
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, so the
        // server color must be in a form such as "#RRGGBB".
        if (profileInfo.getColor() != null) {
            titleLayout.setBackgroundColor(Color.parseColor(profileInfo.getColor()));
        }
        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_dialog.setText(getString(R.string.play));
                // stopMediaPlayer resets the same player and hands it back, so a later play tap
                // can load a source again.
                mediaPlayer = stopMediaPlayer(mediaPlayer);
                // The start date is the current time formatted with AppUtils.dateFormat.
                String startDate = AppUtils.getFormattedDateString(AppUtils.dateFormat, System.currentTimeMillis());
                scheduleProfile(profileInfo.getProfileName(), startDate);

                dialog.dismiss();
            }
        });
        play_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediaPlayer = playTune(mediaPlayer, profileInfo.getRecordingUrl(), play_dialog);
            }
        });
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play_dialog.setText(getString(R.string.play));
                mediaPlayer = stopMediaPlayer(mediaPlayer);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Toggles playback on the given player and returns it for the caller to store. A playing
     * player is paused and the label returns to play; otherwise it is reset, loaded from fileName
     * and started. Because a paused player is not playing, the next tap takes the reset branch and
     * restarts from the beginning: tap one plays, tap two pauses, tap three starts over. A null
     * player is returned untouched.
     */
    private MediaPlayer playTune(MediaPlayer mediaPlayer, String fileName, final TextView play_dialog) {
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
                    mediaPlayer.setDataSource(fileName);
                    try {
                        // prepare() is synchronous, so the source is loaded on the calling thread
                        // before start(). A failure here puts the label back to play and says so.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        play_dialog.setText(getString(R.string.play));
                        Toast.makeText(getActivity(), getResources().getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                    }
                }
                // Set again on every tap; when the track ends it puts the label back to play and
                // resets the player so the next tap loads the source anew.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play_dialog.setText(getString(R.string.play));
                        mp.reset();
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     * reset returns the player to its idle state without releasing it, so playTune can reuse it; a
     * null player passes straight through.
     */
    private MediaPlayer stopMediaPlayer(MediaPlayer mPlayer) {
        if (mPlayer != null) {
            mPlayer.reset();
        }
        return mPlayer;
    }

    /**
     * Common handler for every request this fragment starts. For any response, null included, it
     * hides the spinner, stops the pull-to-refresh indicator and restores touch before branching
     * on apiId and the response code.
     */
    @Override
    public void onSuccessResponse(int apiId, Object response) {
        progress.setVisibility(View.GONE);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        try {
            // getActivity() returns null once the fragment is detached, so the
            // NullPointerException that would follow is caught here.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (response != null) {
            Log.e("Response", "onSuccessResponse: " + response);
            // Replies with apiId 3 are cast to CheckSubscriptionResponseModel and branch on codes
            // 2000 and 2006; other codes change nothing beyond the shared cleanup above.
            if (apiId == 3) {
                final CheckSubscriptionResponseModel responseMessage = (CheckSubscriptionResponseModel) response;
                if (responseMessage.getCode() == 2000) {
                    try {
                        // Code 2000 stores the user as logged in and subscribed, updates picture
                        // and name, and stores the reply's data under "subscriptionPacks".
                        AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserLogin", true);
                        AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", true);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (responseMessage.getData().getUserDetails().getProfilePic() != null && !responseMessage.getData().getUserDetails().getProfilePic().equals("")) {
                        try {
                            Picasso.with(getActivity()).load(responseMessage.getData().getUserDetails().getProfilePic().toString()).resize(100, 100).placeholder(R.mipmap.default_pic).into(userPic);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (responseMessage.getData().getUserDetails().getUsername() != null && !responseMessage.getData().getUserDetails().getUsername().trim().isEmpty()) {
                        try {
                            txtUserName.setText(ConnectionDetector.changeToCamelCase(responseMessage.getData().getUserDetails().getUsername().toString()));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        AppPrefs.setSubscriptionPackPrefrence(getActivity(), "subscriptionPacks", responseMessage.getData());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Takes the first active pack, so a code 2000 reply must carry at least one
                    // entry in getActivePack.
                    txtSubscriptionType.setText(responseMessage.getData().getActivePack().get(0).getPack_name());
                } else if (responseMessage.getCode() == 2006) {
                    try {
                        // Code 2006 marks the user as not subscribed and rebuilds
                        // subscriptionPacks; the label is not changed in this branch.
                        AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (subscriptionPacks != null) {
                        subscriptionPacks.clear();
                    }
                    // Keeps packs that are enabled or active; with A enabled, B neither and C
                    // active, the list becomes A, C.
                    for (int i = 0; i < responseMessage.getData().getSubscription().size(); i++) {
                        if (responseMessage.getData().getSubscription().get(i).isIs_enable() || responseMessage.getData().getSubscription().get(i).isIs_active()) {
                            subscriptionPacks.add(responseMessage.getData().getSubscription().get(i));
                        }
                    }
                    if (getActivity() != null) {
                        AppPrefs.setSubscriptionPackPrefrence(getActivity(), "subscriptionPacks", responseMessage.getData());
                    }
                    if (responseMessage.getData().getUserDetails().getProfilePic() != null && !responseMessage.getData().getUserDetails().getProfilePic().equals("")) {
                        try {
                            Picasso.with(getActivity()).load(responseMessage.getData().getUserDetails().getProfilePic().toString()).resize(100, 100).placeholder(R.mipmap.default_pic).into(userPic);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (responseMessage.getData().getUserDetails().getUsername() != null && !responseMessage.getData().getUserDetails().getUsername().trim().isEmpty()) {
                        try {
                            txtUserName.setText(ConnectionDetector.changeToCamelCase(responseMessage.getData().getUserDetails().getUsername().toString()));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } else if (apiId == ApiIds.ID_GET_ACTIVE_PROFILE) {
                ActiveProfileResponseModel responseMessage = (ActiveProfileResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // The stored list is reused by deleteProfile, so a later delete always targets
                    // the profile shown here.
                    profileInfos = responseMessage.getData().getCustomerInfo().getProfileInfos();
                    try {
                       // An empty list shows the default label and hides the remove link; a
                       // non-empty one shows the first profile's name and the link.
                       if (profileInfos.size()>0){
                            txtActiveProfile.setText(ConnectionDetector.changeToCamelCase(profileInfos.get(0).getProfileName() + ""));
                           txtRemoveActiveProfile.setVisibility(View.VISIBLE);
                        }else {
                           txtActiveProfile.setText(getResources().getString(R.string.str_default));
                           txtRemoveActiveProfile.setVisibility(View.GONE);
                       }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (responseMessage.getCode() == 2006) {
                    if (getActivity() != null) {
                        AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                    }
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    // An expired or invalid token clears all preferences and opens LoginScreen in
                    // a new, cleared task with "from" set to TAG, then finishes the host; the
                    // other three reply types do the same after a toast.
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.putExtra("from", TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    try {
                        Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (apiId == ApiIds.ID_DELETE_SCHEDULE_PROFILE) {
                CommonResponseModel responseMessage = (CommonResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // The label and link are reset here, but profileInfos keeps the deleted entry
                    // until the next active-profile reply, such as the one onResume requests.
                    txtActiveProfile.setText(getResources().getString(R.string.str_default));
                    txtRemoveActiveProfile.setVisibility(View.GONE);
                    showCustomDialog(responseMessage.getMessage());
                } else if (responseMessage.getCode() == 2006) {
                    if (getActivity() != null) {
                        AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                    }
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getActivity(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.putExtra("from", TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (apiId == ApiIds.ID_GET_PHONEBOOK_PROFILES) {
                GetPhoneBookProfileResponseModel responseMessage = (GetPhoneBookProfileResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    GetPhoneBookProfileResponseModel.Data.ProfileInfo profileInfo = responseMessage.getData().getProfileInfo();
                    openAllowPhoneCallsDialog(profileInfo);
                } else if (responseMessage.getCode() == 2006) {
                    // For this reply code 2006 also tells the user with a toast, unlike the other
                    // reply types.
                    Toast.makeText(getActivity(), getResources().getString(R.string.user_not_subscribed), Toast.LENGTH_LONG).show();
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.putExtra("from", TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (apiId == ApiIds.ID_SCHEDULE_PROFILE) {
                CommonResponseModel responseMessage = (CommonResponseModel) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    showCustomDialog(getResources().getString(R.string.my_call_only_profile_activated));
                    // Requests the active profile again so the label picks up the newly scheduled
                    // profile; that reply comes back through this same method.
                    getActiveProfiles();
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(getActivity(), "isUserSubscribe", false);
                } else if (responseMessage.getCode() == ApiIds.TOKEN_EXPIRE_CODE || responseMessage.getCode() == ApiIds.TOKEN_INVALID) {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                    AppPrefs.clearPrefsdata(getActivity());
                    Intent loginIntent = new Intent(getActivity(), LoginScreen.class);
                    loginIntent.putExtra("from", TAG);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A null response is reported as a server error whatever the apiId.
            Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only hides the spinner, stops the pull-to-refresh indicator and restores touch. No message
     * is shown and the apiId is not inspected.
     */
    @Override
    public void onFailResponse(int apiId, String error) {
        Log.e("Error OnFail", error);
        progress.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the profile or schedule screens refreshes the
        // active profile label.
        getActiveProfiles();
    }

    /**
     * isSub true shows a read-only title with an OK button, false shows the choice title with
     * proceed and cancel; every call in this class passes false.
     */
    private void openSubscriptionDialog(boolean isSub) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.subscription_dialog);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        TextView cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);
        TextView ok_dialog = (TextView) dialog.findViewById(R.id.ok_dialog);
        subscriptionGroup = (RadioGroup) dialog.findViewById(R.id.subscriptionGroup);
        RelativeLayout canclProceedLay=(RelativeLayout)dialog.findViewById(R.id.canclProceedLay);
        RelativeLayout canclOkLay=(RelativeLayout)dialog.findViewById(R.id.canclOkLay);
        if (isSub) {
            dialogTitle.setText(getResources().getString(R.string.your_subscription_package));
            canclProceedLay.setVisibility(View.GONE);
            canclOkLay.setVisibility(View.VISIBLE);
        } else {
            dialogTitle.setText(getResources().getString(R.string.choose_subscription_option));
            canclProceedLay.setVisibility(View.VISIBLE);
            canclOkLay.setVisibility(View.GONE);
        }
        // With an empty pack list no buttons are added, so proceed finds no match and shows the
        // select_package toast.
        addRadioButtons(subscriptionPacks.size(),dialog);
        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCheckedRadioButtonId returns -1 when nothing is checked, and button ids are
                // pack ids, so the loop below maps the choice back to its pack; with packs 11 and
                // 12 and 12 checked, the code of pack 12 is used.
                int id = subcriptionDynamicGroup.getCheckedRadioButtonId();
                subscriptionCode = "";
                for (int i=0;i<subscriptionPacks.size();i++){
                    if (subscriptionPacks.get(i).getPack_id()==(id)){
                        subscriptionCode=subscriptionPacks.get(i).getUssd_subsc();
                    }
                }
                // subscriptionCode is cleared before the loop, so it is empty when no pack is
                // checked.
                if (subscriptionCode.isEmpty()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.select_package), Toast.LENGTH_LONG).show();
                } else {
                    // The dialog is passed on so goToForward can close it only once the dial
                    // screen is about to open.
                    CheckPermissions(dialog);
                }
            }
        });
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

    public void CheckPermissions(Dialog dialog) {
        // Without CALL_PHONE it only requests the permission and the dialog stays open; tapping
        // proceed again once it is granted reaches goToForward.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, RequestPermissionCallCode);
        } else {
            goToForward(dialog);
        }
    }

    private void goToForward(Dialog dialog) {
        dialog.dismiss();
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user; the pack code is passed through AppUtils.formatUSSD before being put after
        // "tel:".
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        String ussdCode = AppUtils.formatUSSD(subscriptionCode);
        callIntent.setData(Uri.parse("tel:" + ussdCode));
        startActivity(callIntent);
    }

    public void addRadioButtons(int number,Dialog d) {
        // The outer loop runs once, so each call adds a single new RadioGroup into the dialog's
        // subscriptionGroup container.
        for (int row = 0; row < 1; row++) {
            subcriptionDynamicGroup = new RadioGroup(getActivity());
            subcriptionDynamicGroup.setOrientation(RadioGroup.VERTICAL);

            // number is used as an index bound into subscriptionPacks, so it must not exceed the
            // list's size; the caller passes exactly that size.
            for (int i = 0; i < number; i++) {
                RadioButton rdbtn = new RadioButton(getActivity());
                // The pack id doubles as the button's view id, which is what the proceed listener
                // compares against.
                rdbtn.setId(subscriptionPacks.get(i).getPack_id());
                rdbtn.setTag(subscriptionPacks.get(i).getUssd_subsc());
                int days = subscriptionPacks.get(i).getDays();
                if (days > 1) {
                    rdbtn.setText(subscriptionPacks.get(i).getPack_name());
                } else {
                    rdbtn.setText(subscriptionPacks.get(i).getPack_name());
                }
                // Active packs start checked, so a subscriber's current pack is preselected;
                // within one RadioGroup, checking a later child unchecks an earlier one, so only
                // one stays checked.
                if (subscriptionPacks.get(i).isIs_active()){
                    rdbtn.setChecked(true);
                }else {
                    rdbtn.setChecked(false);
                }
                rdbtn.setPadding(10, 10, 10, 10);
                subcriptionDynamicGroup.addView(rdbtn);
            }
            ((ViewGroup)d.findViewById(R.id.subscriptionGroup)).addView(subcriptionDynamicGroup);
        }
    }

    /**
     * Shows a message with an OK button; unlike the other two dialogs it also closes on an outside
     * touch, and it replaces the shared dialog field.
     */
    private void showCustomDialog(String msg) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_set_profile_call);
        final TextView okDialogBtn = (TextView) dialog.findViewById(R.id.okDialogBtn);
        final TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        txtMessage.setText(msg);
        okDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player's native resources when the fragment is destroyed.
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * A pull re-checks only the subscription status; its reply, or its absence, stops the
     * indicator.
     */
    @Override
    public void onRefresh() {
        checkUserSubscriptionStatusRequest();
    }

    File myExternalFile;

}
