/*
 * Hosts five fragment pages in a ViewPager and drives them from a TabLayout whose tabs use custom
 * views, each with a label and an icon. init reads the saved "msisdn", fills the pager, links the
 * tabs to it and attaches the custom views. It then registers a listener that recolors the label
 * and swaps the icon as tabs gain or lose selection. The page order set in setupViewPager fixes
 * the tab positions 0 to 4 that the listener switches on and that onSuccessResponse jumps to.
 * Server replies arrive through ApiHitListener, where a subscription result updates the login and
 * subscription flags in preferences.
 */
package com.calnero.callmanager.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnero.callmanager.R;
import com.calnero.callmanager.fragments.DashboardFragment;
import com.calnero.callmanager.fragments.HistoryFragment;
import com.calnero.callmanager.fragments.HomeFragment;
import com.calnero.callmanager.fragments.SettingsFragment;
import com.calnero.callmanager.fragments.SubscriptionFragment;
import com.calnero.callmanager.models.responses.CheckSubscriptionResponseModel;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.ApiHitListener;
import com.calnero.callmanager.retrofit.restClient.RestClient;
import com.calnero.callmanager.utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ApiHitListener {

    private RestClient mRestClient;
    public static final String TAG = "MainActivity";
    private String strMsisdn;
    private ViewPager mPager;
    private TabLayout tabLayout = null;

    /**
     * These views are looked up again on every tab change rather than cached once at setup.
     */
    private TextView tvtab1, tvtab2, tvtab3, tvtab4, tvtab5;
    ImageView homeIcon, historyIcon, dashboardIcon, subscriptionIcon, settingIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();

    }

    /**
     * Shows a no-network toast when offline; with a connection it only reads the saved access
     * token.
     */
    private void checkUserSubscriptionStatusRequest() {

        if (ConnectionDetector.isNetAvail(this)) {

            String strAccessToken = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "access_token");

            if (strAccessToken != null && !strAccessToken.isEmpty()) {
            }

        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_internet_connection), Toast.LENGTH_LONG).show();
        }

    }

    private void init() {

        mRestClient = new RestClient(this);
        // This value is written by LoginScreen after a successful OTP request.
        strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
        // Get the tab layout
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Get the view pager
        mPager = (ViewPager) findViewById(R.id.pager);

        //set offscreen page limit
        mPager.setOffscreenPageLimit(1);

        // Pages must be added before setupWithViewPager, because the tabs are created from the
        // adapter's pages.
        setupViewPager(mPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Creates one tab per adapter page, titled from getPageTitle; setupTabIcons relies on all
        // five tabs existing.
        tabLayout.setupWithViewPager(mPager);

        // Must follow setupWithViewPager, because getTabAt returns null before the tabs exist.
        setupTabIcons();

        // highlight the selected tab and reset the unselected one
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Turns the newly selected tab's label to the primary color and its icon to the active
            // image. Icons are searched in the whole activity, labels only inside this tab's
            // custom view, and each case touches only the label for its own position. Example:
            // selecting position 3 colors tvtab4 and shows dashboard_active on the dashboard icon.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View view = tab.getCustomView();
                homeIcon = findViewById(R.id.homeIcon);
                historyIcon = findViewById(R.id.historyIcon);
                dashboardIcon = findViewById(R.id.dashboardIcon);
                subscriptionIcon = findViewById(R.id.subscriptionIcon);
                settingIcon = findViewById(R.id.settingIcon);
                tvtab1 = view.findViewById(R.id.tvtab1);
                tvtab2 = view.findViewById(R.id.tvtab2);
                tvtab3 = view.findViewById(R.id.tvtab3);
                tvtab4 = view.findViewById(R.id.tvtab4);
                tvtab5 = view.findViewById(R.id.tvtab5);

                int pos = tab.getPosition();

                Log.e("Positionn", "" + pos);


                // Positions outside 0 to 4 match no case and change nothing.
                switch (tab.getPosition()) {
                    case 0:
                        tvtab1.setTextColor(getResources().getColor(R.color.colorPrimary));
                        homeIcon.setImageResource(R.mipmap.home);
                        break;
                    case 1:
                        tvtab2.setTextColor(getResources().getColor(R.color.colorPrimary));
                        historyIcon.setImageResource(R.mipmap.history_active);
                        break;
                    case 2:
                        tvtab3.setTextColor(getResources().getColor(R.color.colorPrimary));
                        subscriptionIcon.setImageResource(R.mipmap.subscribe);
                        break;

                    case 3:
                        tvtab4.setTextColor(getResources().getColor(R.color.colorPrimary));
                        dashboardIcon.setImageResource(R.mipmap.dashboard_active);
                        break;
                    case 4:
                        tvtab5.setTextColor(getResources().getColor(R.color.colorPrimary));
                        settingIcon.setImageResource(R.mipmap.settings_active);
                        break;
                }

            }

            // Mirror of onTabSelected: resets the label to black and the icon to its inactive
            // image. The subscription tab (position 2) uses the same image in both states, so only
            // its label color changes.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View view = tab.getCustomView();
                homeIcon = findViewById(R.id.homeIcon);
                historyIcon = findViewById(R.id.historyIcon);
                dashboardIcon = findViewById(R.id.dashboardIcon);
                subscriptionIcon = findViewById(R.id.subscriptionIcon);
                settingIcon = findViewById(R.id.settingIcon);
                tvtab1 = view.findViewById(R.id.tvtab1);
                tvtab2 = view.findViewById(R.id.tvtab2);
                tvtab3 = view.findViewById(R.id.tvtab3);
                tvtab4 = view.findViewById(R.id.tvtab4);
                tvtab5 = view.findViewById(R.id.tvtab5);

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

            // Reselecting a tab changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });
    }

    /**
     * Inflates one custom_tab layout holding five LinearLayouts and gives each to the tab with the
     * same index, so ll to ll5 map to positions 0 to 4 in page order.
     */
    private void setupTabIcons(){

        View headerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_tab, null, false);
        LinearLayout ll = headerView.findViewById(R.id.ll);
        LinearLayout ll2 = headerView.findViewById(R.id.ll2);
        LinearLayout ll3 = headerView.findViewById(R.id.ll3);
        LinearLayout ll4 = headerView.findViewById(R.id.ll4);
        LinearLayout ll5 = headerView.findViewById(R.id.ll5);
        tabLayout.getTabAt(0).setCustomView(ll);
        tabLayout.getTabAt(1).setCustomView(ll2);
        tabLayout.getTabAt(2).setCustomView(ll3);
        tabLayout.getTabAt(3).setCustomView(ll4);
        tabLayout.getTabAt(4).setCustomView(ll5);

    }
    /**
     * The order of the addFrag calls fixes each page's position. The tab listener and
     * onSuccessResponse both assume this order, with Subscription at index 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new HomeFragment(), "Home");
        adapter.addFrag(new HistoryFragment(), "History");
        adapter.addFrag(new SubscriptionFragment(), "Subscription");
        adapter.addFrag(new DashboardFragment(), "Dashboard");
        adapter.addFrag(new SettingsFragment(), "Settings");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {

        if (response != null) {

            Log.e("Response", "onSuccessResponse: " + response);

            // Only apiId 3 is handled; replies with any other id are logged and dropped.
            if (apiId == 3) {

                CheckSubscriptionResponseModel responseMessage = (CheckSubscriptionResponseModel) response;

                // Any other code leaves the stored flags unchanged.
                if (responseMessage.getCode() == 2000) {

                    //set this boolean in prefrences that use is logged-in.
                    AppPrefs.setBooleanKeyvaluePrefs(this, "isUserLogin", true);

                    // check data recieved from server about subscription.
                    if (responseMessage.getData().isCheckSub()) {
                        // The subscription flag follows the server's answer. When the user is not
                        // subscribed, the pager also moves to index 2, the Subscription page added
                        // in setupViewPager.
                        AppPrefs.setBooleanKeyvaluePrefs(getApplicationContext(), "isUserSubscribe", true);
                    } else {
                        AppPrefs.setBooleanKeyvaluePrefs(getApplicationContext(), "isUserSubscribe", false);
                        // switch to the subscription tab
                        mPager.setCurrentItem(2);

                    }
                }
            }
        } else {
            // A null reply shows a generic server error.
            Toast.makeText(this, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailResponse(int apiId, String error) {
        // Failures are only logged; the user sees nothing.
        Log.e("Error OnFail", error);

    }

    /**
     * Keeps fragments and titles in two lists that addFrag keeps index-aligned, so position i in
     * both lists describes the same page. getItem and getPageTitle throw IndexOutOfBoundsException
     * for a position outside 0 to getCount() - 1.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count, and so the tab count, is the number of addFrag calls, five here.
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
