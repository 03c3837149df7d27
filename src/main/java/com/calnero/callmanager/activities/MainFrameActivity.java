/*
 * Hosts five tabs that swap fragments inside one container, starting on the home fragment, and on
 * creation asks the server whether this app version needs an update and registers the device's
 * Firebase token. init must run first: it creates mRestClient and loads the msisdn, access token
 * and language from AppPrefs that both requests send. Both requests answer through the
 * ApiHitListener callbacks, which tell them apart by apiId. The stored "isGcmRegistered" flag is
 * written only from the registration response and decides whether later launches register again.
 * Public methods let other code select the home tab and block or restore touch input.
 */
package com.calnero.callmanager.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calnero.callmanager.R;
import com.calnero.callmanager.fragments.DashboardFragment;
import com.calnero.callmanager.fragments.HistoryFragment;
import com.calnero.callmanager.fragments.HomeFragment;
import com.calnero.callmanager.fragments.SettingsFragment;
import com.calnero.callmanager.fragments.SubscriptionFragment;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.requests.RegisterDeviceRequest;
import com.calnero.callmanager.models.responses.CommonResponseModel;
import com.calnero.callmanager.models.responses.VersionUpdateResponse;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.ApiIds;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.AppUtils;
import com.calnero.callmanager.utils.ConnectionDetector;

public class MainFrameActivity extends AppCompatActivity implements ApiHitListener {
    public static final String TAG = "MainActivity";
    private TabLayout tabLayout = null;
    FrameLayout frameLayout;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Fragment fragment = null;
    /**
     * Filled from AppPrefs in init and copied into every outgoing request, so they reflect
     * preferences as they were when the activity was created.
     */
    private String strLanguageSlected, strMsisdn, strAccessToken;
    private RestClient mRestClient;
    private TextView tvtab1, tvtab2, tvtab3, tvtab4, tvtab5;
    ImageView homeIcon, historyIcon, dashboardIcon, subscriptionIcon, settingIcon;
    /**
     * Kept as a field so the proceed and cancel click listeners can dismiss the dialog that
     * showAppUpdateCustomDialog built.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_frame);
        // Must run before the update check, since that check uses mRestClient and the preference
        // values init loads.
        init();
        checkAppUpdateStatusRequest();
        // Registration runs only while the flag is not true; a non-success response stores false,
        // so the next launch tries again, while a missing network leaves the flag unchanged.
        if(!AppPrefs.getBooleanKeyvaluePrefs(this,"isGcmRegistered")) {
            registerDevice();
        }
    }

    /**
     * Sends one version check with the stored credentials and this build's version code; without a
     * network it only shows a toast, so no update dialog can appear on that launch.
     */
    private void checkAppUpdateStatusRequest() {
        if (ConnectionDetector.isNetAvail(this)) {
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
            // This activity is passed as the listener, so the reply arrives in onSuccessResponse
            // or onFailResponse.
            mRestClient.callback(this).getAppUpdateStatus(requestHeader);
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Order matters here: preferences are read before the tabs are built, and tabs are added
     * before the selection listener is attached.
     */
    private void init() {
        mRestClient = new RestClient(this);
        strMsisdn = AppPrefs.getStringKeyvaluePrefs(this, "msisdn");
        strAccessToken = AppPrefs.getStringKeyvaluePrefs(this, "access_token");
        strLanguageSlected = AppPrefs.getStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        AppUtils.changeLocatiolization(this, strLanguageSlected);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        String regId = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "reg_id");
        // Only report whether a token exists; the token itself is a credential
        Log.e("FCM REG Id", regId != null ? "present" : "missing");
        // The tabs exist before the listener below is registered, so the automatic selection of
        // the first tab never reaches onTabSelected; that is why the home fragment is committed by
        // hand just after.
        setupTabIcons();
        frameLayout=(FrameLayout)findViewById(R.id.frameLayout);
        fragment = new HomeFragment();
        fragmentManager=getSupportFragmentManager();
        fragmentTransaction=fragmentManager.beginTransaction();
        // replace removes whatever fragment the container holds, so only the home fragment is
        // shown at start.
        fragmentTransaction.replace(R.id.frameLayout,fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();

        // When the user switches tabs, onTabUnselected restores the old tab's black text and
        // inactive icon, and onTabSelected highlights the new one and swaps in its fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is the LinearLayout attached in setupTabIcons, while the icons
                // are looked up on the whole activity window; only the text view and icon matching
                // the tab's position are touched.
                View view = tab.getCustomView();
                homeIcon = (ImageView) findViewById(R.id.homeIcon);
                historyIcon = (ImageView) findViewById(R.id.historyIcon);
                dashboardIcon = (ImageView) findViewById(R.id.dashboardIcon);
                subscriptionIcon = (ImageView) findViewById(R.id.subscriptionIcon);
                settingIcon = (ImageView) findViewById(R.id.settingIcon);
                tvtab1 = (TextView) view.findViewById(R.id.tvtab1);
                tvtab2 = (TextView) view.findViewById(R.id.tvtab2);
                tvtab3 = (TextView) view.findViewById(R.id.tvtab3);
                tvtab4 = (TextView) view.findViewById(R.id.tvtab4);
                tvtab5 = (TextView) view.findViewById(R.id.tvtab5);
                int pos = tab.getPosition();
                Log.e("Positionn", pos + "");
                // Positions follow the order tabs were added in setupTabIcons: 0 home, 1 history,
                // 2 subscription, 3 dashboard, 4 settings. For example, tapping the third tab
                // gives position 2 and a new SubscriptionFragment.
                switch (tab.getPosition()) {
                    case 0:
                        fragment = new HomeFragment();
                        tvtab1.setTextColor(getResources().getColor(R.color.colorPrimary));
                        homeIcon.setImageResource(R.mipmap.home);

                        break;
                    case 1:
                        fragment = new HistoryFragment();
                        tvtab2.setTextColor(getResources().getColor(R.color.colorPrimary));
                        historyIcon.setImageResource(R.mipmap.history_active);
                        break;
                    case 2:
                        fragment = new SubscriptionFragment();
                        tvtab3.setTextColor(getResources().getColor(R.color.colorPrimary));
                        subscriptionIcon.setImageResource(R.mipmap.subscribe);

                        break;
                    case 3:
                        fragment = new DashboardFragment();
                        tvtab4.setTextColor(getResources().getColor(R.color.colorPrimary));
                        dashboardIcon.setImageResource(R.mipmap.dashboard_active);

                        break;
                    case 4:
                        fragment = new SettingsFragment();
                        tvtab5.setTextColor(getResources().getColor(R.color.colorPrimary));
                        settingIcon.setImageResource(R.mipmap.settings_active);
                        break;
                }
                // A new fragment instance is created on every selection, so a tab's fragment does
                // not keep its state after the user switches away and back.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frameLayout, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                homeIcon = (ImageView) findViewById(R.id.homeIcon);
                historyIcon = (ImageView) findViewById(R.id.historyIcon);
                dashboardIcon = (ImageView) findViewById(R.id.dashboardIcon);
                subscriptionIcon = (ImageView) findViewById(R.id.subscriptionIcon);
                settingIcon = (ImageView) findViewById(R.id.settingIcon);

                tvtab1 = (TextView) view.findViewById(R.id.tvtab1);
                tvtab2 = (TextView) view.findViewById(R.id.tvtab2);
                tvtab3 = (TextView) view.findViewById(R.id.tvtab3);
                tvtab4 = (TextView) view.findViewById(R.id.tvtab4);
                tvtab5 = (TextView) view.findViewById(R.id.tvtab5);
                // Mirrors the cases in onTabSelected; a position added there needs its matching
                // reset here, or its highlight would stay on after leaving it.
                switch (tab.getPosition()) {
                    case 0:
                        tvtab1.setTextColor(getResources().getColor(R.color.black));
                        homeIcon.setImageResource(R.mipmap.home_inactive);
                        break;
                    case 1:
                        tvtab2.setTextColor(getResources().getColor(R.color.black));
                        historyIcon.setImageResource(R.mipmap.history);
                        break;
                    case 2:
                        tvtab3.setTextColor(getResources().getColor(R.color.black));
                        subscriptionIcon.setImageResource(R.mipmap.subscribe);
                        break;
                    case 3:
                        tvtab4.setTextColor(getResources().getColor(R.color.black));
                        dashboardIcon.setImageResource(R.mipmap.dashboard);
                        break;
                    case 4:
                        tvtab5.setTextColor(getResources().getColor(R.color.black));
                        settingIcon.setImageResource(R.mipmap.settings);
                        break;
                }
            }

            // Tapping the active tab does nothing, so its fragment is not reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * One custom_tab layout is inflated, and its five LinearLayouts, ll through ll5, each become
     * the custom view of one of the five tabs, in the same order the switch statements use.
     */
    private void setupTabIcons() {
        LayoutInflater mInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.custom_tab, null, false);
        LinearLayout mCustomView1 = (LinearLayout) mCustomView.findViewById(R.id.ll);
        LinearLayout mCustomView2 = (LinearLayout) mCustomView.findViewById(R.id.ll2);
        LinearLayout mCustomView3 = (LinearLayout) mCustomView.findViewById(R.id.ll3);
        LinearLayout mCustomView4 = (LinearLayout) mCustomView.findViewById(R.id.ll4);
        LinearLayout mCustomView5 = (LinearLayout) mCustomView.findViewById(R.id.ll5);

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        tabLayout.getTabAt(0).setCustomView(mCustomView1);
        tabLayout.getTabAt(1).setCustomView(mCustomView2);
        tabLayout.getTabAt(2).setCustomView(mCustomView3);
        tabLayout.getTabAt(3).setCustomView(mCustomView4);
        tabLayout.getTabAt(4).setCustomView(mCustomView5);
    }

    /**
     * A null response shows the server error toast whatever the request was; otherwise apiId
     * decides which response type the object is cast to.
     */
    @Override
    public void onSuccessResponse(int apiId, Object response) {
        if (response != null) {
            Log.e("Response", "onSuccessResponse: " + response);
            if (apiId == ApiIds.ID_APP_UPDATE) {
                VersionUpdateResponse responseMessage = (VersionUpdateResponse) response;
                if (responseMessage.getCode() == ApiIds.API_SUCCESS) {
                    // Only a success code reaches this point; with flag 1 or 2 the dialog opens,
                    // and with 0 nothing is shown.
                    int updateFlag = responseMessage.getData().getVersionUpdateFlag();
                    //0 No update
                    //1 optional
                    //2 force
                    if (updateFlag != 0) {
                        showAppUpdateCustomDialog(updateFlag);
                    }
                }
            }
            // The registration result sets the stored flag: true on a success code, false on any
            // other code.
            if (apiId == ApiIds.ID_REGISTER_DEVICE) {
                CommonResponseModel responseModel = (CommonResponseModel) response;
                if (responseModel.getCode() == ApiIds.API_SUCCESS) {
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isGcmRegistered", true);
                }else{
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isGcmRegistered", false);
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Failures are only logged; a failed registration leaves the flag as it was, so registration
     * is attempted again on the next launch.
     */
    @Override
    public void onFailResponse(int apiId, String error) {
        Log.e("Error OnFail", error);
    }

    /**
     * Selecting tab 0 from another tab goes through onTabSelected and shows a new HomeFragment; if
     * tab 0 is already selected, onTabReselected runs instead and nothing changes.
     */
    public void setHomePageCall(){
        tabLayout.getTabAt(0).select();
    }

    /**
     * The dialog ignores back presses and outside touches. Flag 1 shows the cancel button, while
     * flag 2 hides it, so proceeding, which opens the store and closes the activity, is the only
     * way out of a forced update.
     */
    private void showAppUpdateCustomDialog(int updateFlag) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_app_update);
        TextView cancel_dialog = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView proceed_dialog = (TextView) dialog.findViewById(R.id.proceed_dialog);
        if (updateFlag == 1) {
            cancel_dialog.setVisibility(View.VISIBLE);
        } else if(updateFlag == 2){
            cancel_dialog.setVisibility(View.GONE);
        }

        proceed_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market scheme opens the store app; if no activity can handle it, the web
                    // page for the same package is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // The dialog is dismissed and the activity finished after either intent, for
                // optional and forced updates alike.
                dialog.dismiss();
                finish();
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

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds the registration request from the Firebase instance token, this build's version name
     * and code, and the stored msisdn, with the login/logout flag false; without a network it
     * shows a toast and sends nothing.
     */
    private void registerDevice() {
        if (ConnectionDetector.isNetAvail(this)) {

            // FirebaseApp is initialised here, before FirebaseInstanceId is asked for the token
            // below.
            FirebaseApp.initializeApp(this);
            RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
            registerDeviceRequest.setDeviceId(ConnectionDetector.getDeviceId(this));
            registerDeviceRequest.setGcmId(FirebaseInstanceId.getInstance().getToken());
            registerDeviceRequest.setAppName("Callmanager");
            registerDeviceRequest.setMsisdn(strMsisdn);
            registerDeviceRequest.setAppVersionName(ConnectionDetector.versionName(this));
            registerDeviceRequest.setAppVersionCode(ConnectionDetector.versionCode(this));
            registerDeviceRequest.setLoginLogoutFlag(false);
            // This local client shadows the field, but it reports to the same listener, this
            // activity.
            RestClient mRestClient = new RestClient(this);
            mRestClient.callback(this).registerDevice(registerDeviceRequest);
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touches until setOnTouch clears it, so each
     * call needs a matching setOnTouch.
     */
    public void setOffTouch() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Any exception from clearing the flag is printed and swallowed, so callers never see a
     * failure here.
     */
    public void setOnTouch() {
        try {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
