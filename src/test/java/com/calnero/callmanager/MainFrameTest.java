/*
 * Drives the signed-in main screen. Clicking each tab must put the matching fragment in
 * frameLayout, switch that tab's icon to its active image and colour its label, while the label of
 * the tab just left turns black again. Sign-in must also register the device for push. A second
 * test restarts the stub backend with different latest and minimum versions to check the optional
 * and the forced update dialog. FRAGMENTS, ICONS, ACTIVE_ICONS and LABELS are parallel arrays
 * indexed by tab position 0 to 4.
 */
package com.calnero.callmanager;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.fragments.DashboardFragment;
import com.calnero.callmanager.fragments.HistoryFragment;
import com.calnero.callmanager.fragments.HomeFragment;
import com.calnero.callmanager.fragments.SettingsFragment;
import com.calnero.callmanager.fragments.SubscriptionFragment;
import com.calnero.callmanager.preferences.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainFrameTest extends AppTestCase {

    /**
     * Indexed by tab position, like the three arrays below, so all four must keep the same order.
     */
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, HistoryFragment.class,
            SubscriptionFragment.class, DashboardFragment.class, SettingsFragment.class};
    private static final int[] ICONS = {R.id.homeIcon, R.id.historyIcon, R.id.subscriptionIcon,
            R.id.dashboardIcon, R.id.settingIcon};
    private static final int[] ACTIVE_ICONS = {R.mipmap.home, R.mipmap.history_active, R.mipmap.subscribe,
            R.mipmap.dashboard_active, R.mipmap.settings_active};
    private static final int[] LABELS = {R.id.tvtab1, R.id.tvtab2, R.id.tvtab3, R.id.tvtab4, R.id.tvtab5};

    @Test
    public void tabsSwapFragmentsAndIconsAndTheDeviceIsRegistered() throws Exception {
        final MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("812345678")).setup().get();
        // Registration finishes asynchronously, so the test polls the preference until it turns
        // true.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppPrefs.getBooleanKeyvaluePrefs(main, "isGcmRegistered");
            }
        });
        // No dialog may be showing yet, so sign-in alone opened none.
        assertNull(ShadowDialog.getLatestDialog());

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        int previous = 0;
        // The order 1, 2, 3, 4, 0 visits every tab and ends back on Home, so each step also checks
        // the tab just left. previous starts at 0 because Home is shown first.
        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            ((View) tabs.getTabAt(tab).getCustomView().getParent()).performClick();
            // Fragment transactions run on the main looper, and idling commits them before the
            // asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(FRAGMENTS[tab], main.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getClass());
            ImageView icon = (ImageView) main.findViewById(ICONS[tab]);
            assertEquals(ACTIVE_ICONS[tab], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(main.getResources().getColor(R.color.colorPrimary), label(main, tab).getCurrentTextColor());
            assertEquals(main.getResources().getColor(R.color.black), label(main, previous).getCurrentTextColor());
            previous = tab;
        }
        ImageView history = (ImageView) main.findViewById(R.id.historyIcon);
        // Back on Home, the history icon shows its inactive image again, so icons are reset as
        // well as labels.
        assertEquals(R.mipmap.history, shadowOf(history.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newerVersionOffersTheUpdateAndForcesItBelowTheMinimum() throws Exception {
        // With latest 2 and minimum 1 the dialog must be cancellable. With minimum 2, further
        // down, it must not be.
        restartBackend(2, 1);
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("812345678")).setup().get();
        Dialog optional = waitForDialog();
        assertTrue(shown(optional.findViewById(R.id.cancel_dialog)));
        optional.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(optional.isShowing());
        // Cancelling the optional update leaves the main screen running.
        assertFalse(main.isFinishing());

        restartBackend(2, 2);
        main = Robolectric.buildActivity(MainFrameActivity.class, signIn("812345678")).setup().get();
        Dialog forced = waitForDialog();
        // In the forced case the cancel button is hidden.
        assertFalse(shown(forced.findViewById(R.id.cancel_dialog)));
        forced.findViewById(R.id.proceed_dialog).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Proceeding opens the app's store page and finishes the main screen.
        assertEquals(Uri.parse("market://details?id=com.calnero.callmanager"), store.getData());
        assertTrue(main.isFinishing());
    }

    private static TextView label(MainFrameActivity main, int tab) {
        return (TextView) main.findViewById(LABELS[tab]);
    }

    /**
     * A stub started with other versions, the app pointed at it.
     */
    private void restartBackend(int latestVersion, int minVersion) throws Exception {
        // startBackend replaces the stub. Resetting ShadowDialog drops the dialog of the previous
        // run, so waitForDialog cannot return it.
        startBackend(latestVersion, minVersion);
        ShadowDialog.reset();
    }

    /**
     * Polls until the latest recorded dialog is showing, then returns it.
     */
    private static Dialog waitForDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }
}
