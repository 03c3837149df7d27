/*
 * Checks the home tab of the main screen. A paid subscriber plays the phonebook-only tune,
 * activates that profile, sees an error reply leave the screen usable, and then removes the
 * profile. For a user who has not paid, every row opens the pack dialog; proceeding without a pack
 * gives a toast, choosing Weekly dials a code, and a pull to refresh after payment shows the Daily
 * pack.
 */
package com.calnero.callmanager;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;

import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.BaseArguments;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends MainScreenTestCase {

    @Test
    public void subscriberSetsPhonebookOnlyAndRemovesIt() throws Exception {
        backend.billing().markPaid("812345678");
        final MainFrameActivity main = openMain("0812345678").get();
        // "Daily" shows that the subscription status has loaded.
        waitForText(main, R.id.txtSubscriptionType, "Daily");

        click(main, R.id.phonebook_calls_row);
        Dialog phonebook = nextDialog(null);
        // ShadowMediaPlayer prepares only sources registered in advance; this one has a 1000 ms
        // duration and no preparation delay.
        String tune = "http://127.0.0.1:" + backend.port() + "/media/phonebook.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(phonebook, R.id.play_dialog);
        // The play button's label turns to pause while the tune plays.
        assertEquals(main.getString(R.string.pause), text(phonebook, R.id.play_dialog));
        click(phonebook, R.id.proceed_dialog);
        Dialog done = nextDialog(phonebook);
        assertEquals(main.getString(R.string.my_call_only_profile_activated), text(done, R.id.txtMessage));
        waitForText(main, R.id.txtActiveProfile, "Phonebook Only");

        // A reply with an error status and no body leaves the screen usable.
        String url = BaseArguments.API_URL;
        // Any call made under /gone/ gets an error status with no body from the stub.
        BaseArguments.API_URL = url.replace("/service/", "/gone/");
        click(main, R.id.txtRemoveActiveProfile);
        waitForToast(main.getString(R.string.server_error));
        assertFalse(frozen(main));
        // Restored so that the next removal reaches the service.
        BaseArguments.API_URL = url;
        click(main, R.id.txtRemoveActiveProfile);
        waitForText(main, R.id.txtActiveProfile, main.getString(R.string.str_default));
        // The remove link hides once the profile is back to the default.
        assertFalse(shown(main.findViewById(R.id.txtRemoveActiveProfile)));
    }

    @Test
    public void nonSubscriberMeetsThePackDialogUntilAPullShowsThePack() throws Exception {
        // Not marked paid, so the home screen offers the packs.
        final MainFrameActivity main = openMain("0812345678").get();
        // The status reply has come when the packs it brought are stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppPrefs.getSubscriptionPackPrefrence(main, "subscriptionPacks") != null;
            }
        });
        assertEquals(main.getString(R.string.subscribe_now), text(main, R.id.txtSubscriptionType));
        Dialog dialog = null;
        // Each of these rows must open the same pack dialog, and cancel must close it.
        int[] rows = {R.id.txtSubscriptionType, R.id.phonebook_calls_row, R.id.block_callers_row,
                R.id.always_allow_call_row, R.id.schedule_profile_row};
        for (int row : rows) {
            click(main, row);
            dialog = nextDialog(dialog);
            assertEquals(main.getString(R.string.choose_subscription_option), text(dialog, R.id.dialogTitle));
            click(dialog, R.id.cancel_dialog);
            assertFalse(dialog.isShowing());
        }
        // None of the rows started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.block_callers_row);
        dialog = nextDialog(dialog);
        // Proceeding without a pack chosen only shows a toast.
        click(dialog, R.id.proceed_dialog);
        assertEquals(main.getString(R.string.select_package), ShadowToast.getTextOfLatestToast());
        pack(dialog, "Weekly").performClick();
        // Granted before proceeding, so the dial is started rather than refused.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        click(dialog, R.id.proceed_dialog);
        // The # of the code is escaped as %23 in the tel URI.
        assertEquals("tel:*123*2%23", dialled(main));

        // Paid from now on; calling onRefresh on the fragment in frameLayout does what a pull to
        // refresh does.
        backend.billing().markPaid("812345678");
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout)).onRefresh();
        waitForText(main, R.id.txtSubscriptionType, "Daily");
    }
}
