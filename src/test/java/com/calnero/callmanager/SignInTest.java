/*
 * Covers the login screen's number checks and a full code sign-in: three bad numbers each give
 * their own toast, and a good one leaves the login flag, the number and a token stored.
 */
package com.calnero.callmanager;

import android.content.Intent;

import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.preferences.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTestCase {

    @Test
    public void loginRefusesEmptyShortAnd62Numbers() {
        shadowOfApp();
        LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
        // Numbers and messages pair by index: empty, too short at five digits, and one starting
        // with 62.
        String[] numbers = {"", "81234", "6281234567"};
        int[] messages = {R.string.validation_mobile_number, R.string.validation_mobile_number_length,
                R.string.validation_mobile_number_62};
        for (int i = 0; i < numbers.length; i++) {
            type(login, R.id.editMobileNumber, numbers[i]);
            click(login, R.id.btnRequestOtp);
            assertEquals(login.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void codeFromTheSmsSignsInAndStoresTheSession() throws Exception {
        Intent main = signIn("0812345678");
        assertTrue(AppPrefs.getBooleanKeyvaluePrefs(app, "isUserLogin"));
        // The number typed as 0812345678 is stored without its leading zero.
        assertEquals("812345678", AppPrefs.getStringKeyvaluePrefs(app, "msisdn"));
        assertTrue(!AppPrefs.getStringKeyvaluePrefs(app, "access_token").isEmpty());
    }

    private void shadowOfApp() {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    }
}
