/*
 * Shows the schedule-profile screen as two tabs over one frame container: tab 0 holds
 * ScheduledActiveProfilesFragment and tab 1 holds ScheduleProfileFragment. Selecting a tab
 * recolours its custom view and replaces the fragment in the container with a new instance. At
 * creation the activity also asks the server for the user's subscription status, but only when an
 * access token is stored. The answer either updates login or subscription flags in AppPrefs, or,
 * for codes 4001 and 4012, clears all stored preferences and restarts at LoginScreen in a fresh
 * task.
 */
package com.calnero.callmanager.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.fragments.ScheduleProfileFragment;
import com.calnero.callmanager.fragments.ScheduledActiveProfilesFragment;
import com.calnero.callmanager.models.requests.OtpRequestModel;
import com.calnero.callmanager.models.responses.CheckSubscriptionResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.ConnectionDetector;

public class ScheduleProfileActivity extends AppCompatActivity implements ApiHitListener, View.OnClickListener {

    private static final String TAG = "ScheduleProfileActivity";

    Fragment fragment;
    private RestClient mRestClient;
    private ImageView backImg;
    private TextView txtHeading, txtEdit;

    FrameLayout frame_container;
    TabLayout tab;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_profile);
        init();
        // init runs first because the status request needs mRestClient, and its response handler
        // shows toasts on this activity.
        checkUserSubscriptionStatusRequest();
    }

    private void init() {

        mRestClient = new RestClient(this);

        backImg = (ImageView) findViewById(R.id.backImg);
        txtHeading = (TextView) findViewById(R.id.txtHeading);
        txtEdit = (TextView) findViewById(R.id.txtEdit);

        frame_container = (FrameLayout) findViewById(R.id.frame_container);
        tab = (TabLayout) findViewById(R.id.tabs);

        backImg.setOnClickListener(this);

        // The first tab is added as selected before the listener exists, so no callback fires for
        // it, and setCurrentTabFragment(0) loads its fragment directly.
        tab.addTab(tab.newTab().setText("ONE"), true);
        tab.addTab(tab.newTab().setText("TWO"));
        setCurrentTabFragment(0);

        // Relies on tab.getCustomView being non-null; the custom views are attached by
        // setupTabIcons later in init, before any user selection can trigger this listener.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();

                TextView tvtab1 = (TextView) view.findViewById(R.id.tvtab1);
                TextView tvtab2 = (TextView) view.findViewById(R.id.tvtab2);
                LinearLayout activeProfileLay = (LinearLayout) view.findViewById(R.id.ll);
                LinearLayout scheduleProfLay = (LinearLayout) view.findViewById(R.id.ll2);

                // Each position uses only the views that belong to its own custom view: tab 0 uses
                // ll and tvtab1, and tab 1 uses ll2 and tvtab2.
                switch (tab.getPosition()) {
                    case 0:
                        tvtab1.setTextColor(getResources().getColor(R.color.white));
                        activeProfileLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        break;
                    case 1:
                        tvtab2.setTextColor(getResources().getColor(R.color.white));
                        scheduleProfLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        break;
                }
                loadFragments(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // The tab that lost selection is reset to black text on a white background,
                // mirroring the highlight applied in onTabSelected.
                View view = tab.getCustomView();

                TextView tvtab1 = (TextView) view.findViewById(R.id.tvtab1);
                TextView tvtab2 = (TextView) view.findViewById(R.id.tvtab2);
                LinearLayout activeProfileLay = (LinearLayout) view.findViewById(R.id.ll);
                LinearLayout scheduleProfLay = (LinearLayout) view.findViewById(R.id.ll2);
                switch (tab.getPosition()) {
                    case 0:
                        tvtab1.setTextColor(getResources().getColor(R.color.black));
                        activeProfileLay.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        tvtab2.setTextColor(getResources().getColor(R.color.black));
                        scheduleProfLay.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                }
                loadFragments(tab.getPosition());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setHeaderTitle();
        setupTabIcons();
    }

    private void setHeaderTitle() {
        txtEdit.setVisibility(View.GONE);
        txtHeading.setText(getResources().getString(R.string.schedule_profile));
    }

    /**
     * Inflates one layout and uses its two LinearLayouts, ll and ll2, as the custom views of tabs
     * 0 and 1. getTabAt depends on both tabs having been added earlier in init.
     */
    private void setupTabIcons() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_schedule_tabs, null, false);

        LinearLayout linearLayoutOne = (LinearLayout) v.findViewById(R.id.ll);
        LinearLayout linearLayout2 = (LinearLayout) v.findViewById(R.id.ll2);

        tab.getTabAt(0).setCustomView(linearLayoutOne);
        tab.getTabAt(1).setCustomView(linearLayout2);

    }


    private void setCurrentTabFragment(int tabPosition) {
        loadFragments(tabPosition);
    }

    /**
     * Only positions 0 and 1 load anything, and each call creates a new fragment instance, so no
     * fragment state is kept between tab switches.
     */
    private void loadFragments(int position) {
        switch (position) {
            case 0:
                Fragment fragment = new ScheduledActiveProfilesFragment();
                replaceFragment(fragment);
                break;
            case 1:
                Fragment fragment1 = new ScheduleProfileFragment();
                replaceFragment(fragment1);
                break;
        }
    }

    /**
     * The transaction is not added to the back stack, so Back leaves the activity instead of
     * stepping through earlier tabs.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backImg:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Without a stored access token the check is skipped silently; a toast appears only when there
     * is no network.
     */
    private void checkUserSubscriptionStatusRequest() {
        if (ConnectionDetector.isNetAvail(this)) {
            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");
            String strLanguageSlected = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED);
            String strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
            if ((strAccessToken != null && !strAccessToken.isEmpty())) {
                OtpRequestModel requestHeader = new OtpRequestModel();
                requestHeader.setChannel("android");
                requestHeader.setMsisdn(strMsisdn);
                requestHeader.setLanguageName(strLanguageSlected);
                requestHeader.setDeviceId(ConnectionDetector.getDeviceId(this));
                requestHeader.setDeviceType("android");
                requestHeader.setAppName("Callmanager");
                requestHeader.setAppVersion(ConnectionDetector.versionCode(this));
                // The content type and access token travel inside the request model together with
                // the device and app fields.
                requestHeader.setContent_type("application/json");
                requestHeader.setAccess_token(strAccessToken);
                mRestClient.callback(this).getUserSubscriptionStatus(requestHeader);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {
        if (response != null) {
            Log.e("Response", "onSuccessResponse: " + response);
            // Only responses tagged with api id 3 are examined; any other non-null response is
            // logged and otherwise ignored.
            if (apiId == 3) {
                CheckSubscriptionResponseModel responseMessage = (CheckSubscriptionResponseModel) response;
                // Code 2000 sets only isUserLogin, and code 2006 only clears isUserSubscribe;
                // neither branch touches the other flag.
                if (responseMessage.getCode() == 2000) {
                    AppPrefs.setBooleanKeyvaluePrefs(ScheduleProfileActivity.this, "isUserLogin", true);
                } else if (responseMessage.getCode() == 2006) {
                    AppPrefs.setBooleanKeyvaluePrefs(ScheduleProfileActivity.this, "isUserSubscribe", false);
                } else if (responseMessage.getCode() == 4001 || responseMessage.getCode() == 4012 || responseMessage.getCode() == 4012) {
                    Toast.makeText(this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();

                    // Preferences are cleared before LoginScreen opens, and the new task plus
                    // finish() leave no way back to this screen.
                    AppPrefs.clearPrefsdata(ScheduleProfileActivity.this);

                    Intent intent = new Intent(this, LoginScreen.class);
                    intent.putExtra("from", "ScheduleProfileActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(ScheduleProfileActivity.this, responseMessage.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailResponse(int apiId, String error) {
        // Failures are only logged; the tabs stay usable and the user sees nothing.
        Log.e("Error OnFail", error);
    }
}
