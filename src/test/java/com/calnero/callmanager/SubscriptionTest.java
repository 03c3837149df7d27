/*
 * Tests the subscription tab (tab 2) through MainScreenTestCase helpers: a paid number sees its
 * pack read-only, an unpaid one picks a pack and dials its USSD code once CALL_PHONE is granted,
 * and the tab stays usable when the reply is an error or the token is empty.
 */
package com.calnero.callmanager;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;

import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.BaseArguments;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionTest extends MainScreenTestCase {

    @Test
    public void subscriberSeesHisPackReadOnly() throws Exception {
        backend.billing().markPaid("812345678");
        MainFrameActivity main = openMain("0812345678").get();
        tab(main, 2);
        Dialog dialog = nextDialog(null);
        assertEquals(main.getString(R.string.your_subscription_package), text(dialog, R.id.dialogTitle));
        // The paid number's pack shows as Daily; other packs are disabled and proceed is hidden,
        // leaving only OK.
        assertTrue(pack(dialog, "Daily").isChecked());
        assertFalse(pack(dialog, "Weekly").isEnabled());
        assertFalse(dialog.findViewById(R.id.proceed_dialog).isShown());
        click(dialog, R.id.ok_dialog);
        // Dismissing with OK moves the selection back to tab 0.
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void nonSubscriberPicksAPackAndGrantsTheDialler() throws Exception {
        MainFrameActivity main = openMain("0812345678").get();
        tab(main, 2);
        Dialog dialog = nextDialog(null);
        assertEquals(main.getString(R.string.choose_subscription_option), text(dialog, R.id.dialogTitle));
        pack(dialog, "Monthly").performClick();
        click(dialog, R.id.proceed_dialog);
        // Without CALL_PHONE, proceed asks for the permission first; the test grants it and
        // delivers the result by hand.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The Monthly pack's code is dialled, with # encoded as %23 in the tel: URI.
        assertEquals("tel:*123*3%23", dialled(main));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tabStaysUsableWithoutAReplyOrAToken() throws Exception {
        MainFrameActivity main = openMain("0812345678").get();
        // An error status brings no body.
        BaseArguments.API_URL = BaseArguments.API_URL.replace("/service/", "/gone/");
        // With /service/ renamed to /gone/, the backend answers 404 with no JSON body.
        tab(main, 2);
        waitForToast(main.getString(R.string.server_error));
        assertFalse(frozen(main));

        // With the token cleared, switching away and back reruns the tab's request without one;
        // the window must still not be frozen.
        AppPrefs.setStringKeyvaluePrefs(main, "access_token", "");
        tab(main, 0);
        tab(main, 2);
        assertFalse(frozen(main));
    }
}
