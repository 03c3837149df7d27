/*
 * Exercises the settings tab (tab 4) and account actions for a signed-in number, paid in two tests
 * and unpaid in one. openTab and tap each end in settle, which idles the main looper and then
 * waits until the window drops FLAG_NOT_TOUCHABLE, so each step begins after the last request's
 * reply. The flows: toggles sent and read back after reopening the tab, the pack dialog and USSD
 * dial for a non-subscriber, and unsubscribe, logout and device unregistration for a subscriber.
 */
package com.calnero.callmanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calnero.callmanager.activities.LoginScreen;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.MyAccountActivity;
import com.calnero.callmanager.preferences.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    private static final String MSISDN = "812345678";
    @Test
    public void subscriberTogglesAreSentAndReadBackOnReopening() throws Exception {
        backend.billing().markPaid(MSISDN);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("0" + MSISDN)).setup().get();
        openTab(main, 4);
        assertEquals("1.0", ((TextView) main.findViewById(R.id.appVersion_txt)).getText().toString());
        assertFalse(((ToggleButton) main.findViewById(R.id.send_sms_alert_img)).isChecked());
        // Two toggles go on, each waiting for its reply; block_call_sms_alert stays off as a
        // control.
        tap(main, R.id.send_sms_alert_img);
        tap(main, R.id.auto_notification_img);

        // Leaving for tab 0 and coming back reloads the tab, so the checked states below are the
        // read-back, not the taps.
        openTab(main, 0);
        openTab(main, 4);
        assertTrue(((ToggleButton) main.findViewById(R.id.send_sms_alert_img)).isChecked());
        assertTrue(((ToggleButton) main.findViewById(R.id.auto_notification_img)).isChecked());
        assertFalse(((ToggleButton) main.findViewById(R.id.block_call_sms_alert_img)).isChecked());
    }

    @Test
    public void nonSubscriberMeetsThePackDialogInsteadOfAChange() throws Exception {
        // Granting CALL_PHONE up front lets the pack's dial start without a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("0" + MSISDN)).setup().get();
        // The home tab's status reply leaves the packs for the dialog.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait treats an empty string as packs not yet stored.
                return !AppPrefs.getStringKeyvaluePrefs(app, "subscriptionPacks").isEmpty();
            }
        });
        openTab(main, 4);
        ToggleButton sms = (ToggleButton) main.findViewById(R.id.send_sms_alert_img);
        sms.performClick();
        // For a non-subscriber the tap leaves the toggle off and opens the pack dialog instead.
        assertFalse(sms.isChecked());
        Dialog packs = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.choose_subscription_option),
                ((TextView) packs.findViewById(R.id.dialogTitle)).getText().toString());
        // The radio buttons sit in an inner RadioGroup, the first child of subscriptionGroup;
        // Weekly is its second button.
        RadioGroup group = (RadioGroup) ((RadioGroup) packs.findViewById(R.id.subscriptionGroup)).getChildAt(0);
        RadioButton weekly = (RadioButton) group.getChildAt(1);
        assertEquals("Weekly", weekly.getText().toString());
        weekly.performClick();
        packs.findViewById(R.id.proceed_dialog).performClick();
        // The dial intent's scheme-specific part is the weekly pack's USSD code.
        assertEquals("*123*2#", waitForStart(main).getData().getSchemeSpecificPart());

        click(main, R.id.unsubscribe_lay);
        // The toast is read at once, so it must appear on the click itself, without a request.
        assertEquals(main.getString(R.string.you_are_not_subscribed_to_service), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountUnsubscribeAndLogoutWithTheDeviceUnregistered() throws Exception {
        backend.billing().markPaid(MSISDN);
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("0" + MSISDN)).setup().get();
        openTab(main, 2);
        // For a subscriber, tab 2 opens the subscription dialog; OK closes it before the settings
        // tab is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        openTab(main, 4);

        click(main, R.id.my_account_lay);
        assertEquals(MyAccountActivity.class.getName(), waitForStart(main).getComponent().getClassName());

        click(main, R.id.unsubscribe_lay);
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_dialog).performClick();
        Intent dial = waitForStart(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialler with the code rather than placing the call.
        assertEquals("*123*0*1#", dial.getData().getSchemeSpecificPart());

        // The stored registration is kept by reference: the wait below ends when logout makes the
        // backend store a new object in its place.
        final Object registered = backend.registration(MSISDN);
        click(main, R.id.logoutLay);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.txt_logout_confirmation),
                ((TextView) confirm.findViewById(R.id.txtConfirmation)).getText().toString());
        confirm.findViewById(R.id.proceed_dialog).performClick();
        assertEquals(LoginScreen.class.getName(), waitForStart(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(AppPrefs.getBooleanKeyvaluePrefs(app, "isUserLogin"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.registration(MSISDN) != registered;
            }
        });
        // The replacement carries loginLogoutFlag false, marking the device as logged out.
        assertFalse(backend.registration(MSISDN).get("loginLogoutFlag").getAsBoolean());
    }

    /**
     * Selects the tab as the user does and waits until the fragment's first reply has come.
     */
    private static void openTab(MainFrameActivity main, int position) throws Exception {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        settle(main);
    }

    /**
     * Taps a toggle and waits for the settings reply.
     */
    private static void tap(MainFrameActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        settle(main);
    }

    /**
     * Waits while a request keeps the window locked.
     */
    private static void settle(final MainFrameActivity main) throws Exception {
        // Idling first runs work the tap or tab change posted, so a lock that work takes is set
        // before the flag is polled.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A zero masked bit means the window accepts touches again.
                return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
            }
        });
    }
}
