/*
 * Shows a splash layout for 1200 ms and then routes the user. A user with a stored number, a login
 * flag and a language goes to MainFrameActivity in that language; anyone else goes to LoginScreen
 * with a language taken from the device locale. The delay is a Handler post made in onResume and
 * removed in onPause, so leaving the screen before it fires cancels the navigation, and coming
 * back starts the full delay again.
 */
package com.calnero.callmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.calnero.callmanager.R;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.utils.AppUtils;

import java.util.Locale;

public class SplashScreen extends AppCompatActivity {

    private String TAG = "SplashScreen";
    private Handler handler;
    public static final int TIME_SPLASH_DELAY_IN_MILLISEC = 1200;
    private SplashRunnable splashRunnable;

    private String strMsisdn, userLanguage;
    private boolean isUserLogin, isUserSubscribe;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        initializeView();
    }

    /* Handle user Defaults */
    private void initializeView() {
        handler = new Handler();
        splashRunnable = new SplashRunnable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Show the splash screen for a fixed delay before navigating
        handler.postDelayed(splashRunnable, TIME_SPLASH_DELAY_IN_MILLISEC);
    }

    @Override
    public void onPause() {
        super.onPause();

        // remove callback so that splash screen should be removed if user leaves the activity
        handler.removeCallbacks(splashRunnable);
    }


    class SplashRunnable implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "Splash Timeout Over");
            identifyNavigation();
        }
    }

    private void identifyNavigation() {

        strMsisdn = AppPrefs.getStringKeyvaluePrefs(getApplicationContext(), "msisdn");
        isUserLogin = AppPrefs.getBooleanKeyvaluePrefs(getApplicationContext(), "isUserLogin");
        userLanguage = AppPrefs.getStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED);

        // All three checks must pass: a non-empty number, isUserLogin set to true, and a non-empty
        // language. If any one fails, the user goes to login.
        if (strMsisdn != null && !strMsisdn.isEmpty() && isUserLogin && userLanguage != null && !userLanguage.isEmpty() && !userLanguage.equalsIgnoreCase("")) {

            AppUtils.changeLocatiolization(this, userLanguage);
            Intent intent = new Intent(SplashScreen.this, MainFrameActivity.class);
            startActivity(intent);
            finish();

        } else {

            // getDisplayLanguage returns the name in the default locale's own language, so only a
            // locale whose name reads "English" maps to "en". For example, a French locale gives
            // "français" and maps to "in", which is saved as the choice.
            userLanguage = Locale.getDefault().getDisplayLanguage().toString();
            if (userLanguage.equalsIgnoreCase("English")) {
                AppUtils.changeLocatiolization(this, "en");
                AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED, "en");
            } else {
                AppUtils.changeLocatiolization(this, "in");
                AppPrefs.setStringKeyvaluePrefs(this, AppPrefs.PREF_KEY_LANGUAGE_SELECTED, "in");
            }

            Intent intent = new Intent(SplashScreen.this, LoginScreen.class);
            startActivity(intent);
            finish();
        }

    }
}
