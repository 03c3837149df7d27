/*
 * Runs the splash screen with no backend and checks where it leads: to login, storing a language
 * taken from the device locale, or to the main screen when preferences already mark a signed-in
 * user.
 */
package com.calnero.callmanager;

import android.content.Intent;

import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.SplashScreen;
import com.calnero.callmanager.preferences.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String next() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the looper by the splash delay fires the delayed start, whose intent is then
        // read from the splash's shadow.
        ShadowLooper.idleMainLooper(SplashScreen.TIME_SPLASH_DELAY_IN_MILLISEC, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginAndTakesTheDeviceLanguage() {
        // A French default locale stores "in" and English stores "en"; each call to next() builds
        // a new splash, so the second run sees the changed default.
        Locale.setDefault(new Locale("fr"));
        assertEquals(LoginScreen.class.getName(), next());
        assertEquals("in", AppPrefs.getStringKeyvaluePrefs(RuntimeEnvironment.getApplication(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED));
        Locale.setDefault(Locale.ENGLISH);
        assertEquals(LoginScreen.class.getName(), next());
        assertEquals("en", AppPrefs.getStringKeyvaluePrefs(RuntimeEnvironment.getApplication(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED));
    }

    @Test
    public void splashOpensTheMainScreenForASignedInUser() {
        AppPrefs.setStringKeyvaluePrefs(RuntimeEnvironment.getApplication(), "msisdn", "812345678");
        AppPrefs.setBooleanKeyvaluePrefs(RuntimeEnvironment.getApplication(), "isUserLogin", true);
        // All three preferences are set before the splash runs; the test shows only that this
        // combination leads to the main screen.
        AppPrefs.setStringKeyvaluePrefs(RuntimeEnvironment.getApplication(), AppPrefs.PREF_KEY_LANGUAGE_SELECTED, "in");
        assertEquals(MainFrameActivity.class.getName(), next());
    }
}
