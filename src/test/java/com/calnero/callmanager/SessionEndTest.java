/*
 * Checks that a stale session is dropped: after sign-in the backend is started afresh so the
 * stored token is unknown to it, and the main screen must then open login, finish itself and clear
 * the stored session.
 */
package com.calnero.callmanager;

import android.content.Intent;

import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.preferences.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SessionEndTest extends AppTestCase {

    @Test
    public void unknownTokenClearsTheSessionAndReturnsToLogin() throws Exception {
        Intent start = signIn("812345678");
        // The service restarts and no longer knows the token the app holds: it answers 4012.
        startBackend(1, 1);

        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, start).setup().get();
        Intent login = waitForStart(main);

        assertEquals(LoginScreen.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(AppPrefs.getBooleanKeyvaluePrefs(app, "isUserLogin"));
        // The cleared token and number read back as empty strings.
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "access_token"));
        assertEquals("", AppPrefs.getStringKeyvaluePrefs(app, "msisdn"));
    }
}
