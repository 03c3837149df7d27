/*
 * Checks language selection end to end. From the settings tab, the selection screen returns to the
 * main screen in the picked language. The choice survives wiping local preferences, because the
 * next sign-in brings it back from the stub backend. When the selection screen is opened from
 * anywhere else, it moves on to the login screen instead. The AppTestCase helpers signIn, click
 * and waitForStart drive each step.
 */
package com.calnero.callmanager;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.SelectLanguageActivity;
import com.calnero.callmanager.preferences.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LanguageTest extends AppTestCase {

    @Test
    public void choiceFromSettingsIsSentAndTheMainScreenReopensInIt() throws Exception {
        // English, as the splash screen stores it from an English device.
        AppPrefs.setStringKeyvaluePrefs(app, AppPrefs.PREF_KEY_LANGUAGE_SELECTED, "en");
        backend.billing().markPaid("812345678");
        // signIn is given the number with its leading 0, while the billing stub above was marked
        // with the nine digits alone.
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("0812345678")).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // Selecting a tab posts work to the main looper. Idling it lets the settings fragment
        // attach before its row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.changeLanguageLay);
        // This intent is kept so the selection screen can be built from it twice below, once for
        // each scenario.
        Intent open = waitForStart(main);
        // Continue with the stored English left checked keeps English.
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, open).setup().get();
        click(select, R.id.btnContinue);
        // The fifth tab's label still reads "Settings", which shows that continuing with the
        // stored English reopens the main screen without switching language.
        main = Robolectric.buildActivity(MainFrameActivity.class, waitForStart(select)).setup().get();
        assertEquals("Settings", ((TextView) main.findViewById(R.id.tvtab5)).getText().toString());

        // A fresh selection screen from the same intent, this time switching to Bahasa.
        select = Robolectric.buildActivity(SelectLanguageActivity.class, open).setup().get();
        click(select, R.id.radio_bahasa);
        click(select, R.id.btnContinue);
        Intent reopened = waitForStart(select);
        // Opened from settings, continuing leads back to MainFrameActivity rather than to the
        // login screen of the other test.
        assertEquals(MainFrameActivity.class.getName(), reopened.getComponent().getClassName());
        main = Robolectric.buildActivity(MainFrameActivity.class, reopened).setup().get();
        assertEquals("Pengaturan", ((TextView) main.findViewById(R.id.tvtab5)).getText().toString());

        // The server keeps the choice: the next sign-in brings it back.
        AppPrefs.clearPrefsdata(app);
        signIn("0812345678");
        // clearPrefsdata removed the stored choice, so only the sign-in response can have put "in"
        // back.
        assertEquals("in", AppPrefs.getStringKeyvaluePrefs(app, AppPrefs.PREF_KEY_LANGUAGE_SELECTED));
    }

    @Test
    public void choiceFromElsewhereAppliesAndOpensLogin() throws Exception {
        // The "from" extra names the splash screen, so continuing is expected to open login rather
        // than the main screen.
        Intent intent = new Intent(app, SelectLanguageActivity.class).putExtra("from", "SplashScreen");
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, intent).setup().get();
        click(select, R.id.radio_bahasa);
        click(select, R.id.btnContinue);
        Intent next = waitForStart(select);
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, next).setup().get();
        // The login button's Bahasa label confirms the language was applied before login started.
        assertEquals("Minta OTP", ((TextView) login.findViewById(R.id.btnRequestOtp)).getText().toString());
    }
}
