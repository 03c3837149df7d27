/*
 * Covers the manage-profile screen reached from the home tab. Tapping a profile tile opens a
 * duration dialog with a preview tune. For a paid number, valid hours and minutes activate the
 * profile, while invalid ones raise a toast and keep the dialog open. An unpaid number instead
 * gets a pack choice and is sent to the dialler with that pack's code. openManageProfile stores
 * the home controller in the home field so a test can resume it later, and openTile, proceed and
 * waitForDialog then drive the dialogs in that order.
 */
package com.calnero.callmanager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.ManageProfileActivity;
import com.calnero.callmanager.preferences.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageProfileTest extends AppTestCase {

    /**
     * Kept without its leading 0. signIn gets it with "0" prepended, while the billing stub is
     * marked with these nine digits.
     */
    private static final String MSISDN = "812345678";

    @Test
    public void subscriberSchedulesAProfileForADuration() throws Exception {
        backend.billing().markPaid(MSISDN);
        ManageProfileActivity manage = openManageProfile();
        Dialog duration = openTile(manage, "Meeting");
        assertEquals("Set time for Meeting", text(duration, R.id.txtMessage));

        // The tune is served by the stub backend. MediaInfo registers a 3000 ms duration and a 0
        // ms preparation delay for that exact data source, so the shadow player can play it.
        String tune = "http://127.0.0.1:" + backend.port() + "/media/meeting.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune), new ShadowMediaPlayer.MediaInfo(3000, 0));
        duration.findViewById(R.id.play_dialog).performClick();
        // While the preview plays, the button reads Pause.
        assertEquals("Pause", text(duration, R.id.play_dialog));

        proceed(duration, "1", "30");
        // Proceeding stops the preview and puts the button back to Play.
        assertEquals("Play", text(duration, R.id.play_dialog));
        // The success dialog follows the duration dialog, and waitForDialog waits for any dialog
        // other than it.
        Dialog success = waitForDialog(duration);
        assertEquals("Profile Meeting is activated for 1 hour(s) 30 minute(s)", text(success, R.id.tv_message));

        // The next tile's dialog gets a player of its own, and the one before is let go.
        MediaPlayer played = ReflectionHelpers.getField(manage, "mediaPlayer");
        openTile(manage, "Driving");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());

        // Back on the main screen, the home shows the profile now in force.
        manage.finish();
        // Pausing and resuming makes the home refresh. The active profile is then polled because
        // it arrives from the backend later.
        home.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) home.get().findViewById(R.id.txtActiveProfile)).getText().toString().equals("Meeting");
            }
        });
    }

    @Test
    public void durationNeedsHoursOrMinutesInRange() throws Exception {
        backend.billing().markPaid(MSISDN);
        Dialog duration = openTile(openManageProfile(), "Driving");
        // Each pair breaks one rule, in this order: both fields empty, a zero duration, hours of
        // 24 and minutes of 60. messages holds the expected toast for each pair at the same index.
        String[][] entries = {{"", ""}, {"00", "00"}, {"24", "10"}, {"2", "60"}};
        int[] messages = {R.string.empty_hours_and_minutes, R.string.please_enter_valid_time,
                R.string.validation_hours, R.string.validation_minutes};
        for (int i = 0; i < entries.length; i++) {
            proceed(duration, entries[i][0], entries[i][1]);
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            // A refused entry leaves the duration dialog open, so the same dialog is reused for
            // the next pair.
            assertTrue(duration.isShowing());
        }
        // Minutes alone are enough: the hours count as 00.
        proceed(duration, "", "45");
        Dialog success = waitForDialog(duration);
        // The message reports the empty hours field as "00".
        assertEquals("Profile Driving is activated for 00 hour(s) 45 minute(s)", text(success, R.id.tv_message));
    }

    @Test
    public void nonSubscriberPicksAPackAndTheDiallerOpensWithItsCode() throws Exception {
        ManageProfileActivity manage = openManageProfile();
        Dialog duration = openTile(manage, "Sleeping");
        proceed(duration, "1", "0");
        // For an unpaid number, proceeding opens the pack dialog instead of the success one.
        Dialog packs = ShadowDialog.getLatestDialog();
        assertTrue(!duration.isShowing() && packs != duration);
        assertEquals(app.getString(R.string.choose_subscription_option), text(packs, R.id.dialogTitle));
        // The radio buttons sit in the first child of subscriptionGroup. There are three packs,
        // and Weekly is the second.
        RadioGroup group = (RadioGroup) ((RadioGroup) packs.findViewById(R.id.subscriptionGroup)).getChildAt(0);
        assertEquals(3, group.getChildCount());
        RadioButton weekly = (RadioButton) group.getChildAt(1);
        assertEquals("Weekly", weekly.getText().toString());
        weekly.performClick();
        // CALL_PHONE is granted before proceeding, and the dialler intent is then read from the
        // manage screen.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        packs.findViewById(R.id.proceed_dialog).performClick();
        Intent dial = shadowOf(manage).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The "#" is URI-encoded as %23, otherwise it would be parsed as a fragment. Weekly
        // therefore expects "tel:*123*2%23".
        assertEquals(Uri.parse("tel:*123*2" + Uri.encode("#")), dial.getData());
    }

    /**
     * Set by openManageProfile and null until then.
     */
    private ActivityController<MainFrameActivity> home;

    /**
     * Signs in and, once the home has the subscription status, taps its manage-profile row.
     */
    private ManageProfileActivity openManageProfile() throws Exception {
        // The controller is kept, not just the activity, so the first test can pause and resume
        // the home.
        home = Robolectric.buildActivity(MainFrameActivity.class, signIn("0" + MSISDN)).setup();
        MainFrameActivity main = home.get();
        // Polls until the home has stored the subscription packs in preferences.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppPrefs.getSubscriptionPackPrefrence(app, "subscriptionPacks") != null;
            }
        });
        click(main, R.id.manage_profile_row);
        // getNextStartedActivity consumes the intent, so it is read only once here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ManageProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ManageProfileActivity.class, intent).setup().get();
    }

    /**
     * Taps the tile of that profile once the grid shows it; returns the duration dialog.
     */
    private Dialog openTile(ManageProfileActivity manage, final String name) throws Exception {
        // Tiles are bound after setup, so the helper polls until the named tile is among the
        // grid's children.
        final RecyclerView grid = (RecyclerView) manage.findViewById(R.id.card_recycler_view_manage);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tile(grid, name) != null;
            }
        });
        tile(grid, name).performClick();
        // Returns the latest dialog, which is the one the click opened.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Searches only the children currently laid out, and returns null if none has that label.
     */
    private static View tile(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_android)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private static void proceed(Dialog duration, String hours, String minutes) {
        ((EditText) duration.findViewById(R.id.txtSetHours)).setText(hours);
        ((EditText) duration.findViewById(R.id.txtSetMinutes)).setText(minutes);
        duration.findViewById(R.id.proceed_dialog).performClick();
    }

    /**
     * Unlike MainFrameTest's helper, this one waits only for a dialog other than previous, not for
     * it to be showing.
     */
    private static Dialog waitForDialog(final Dialog previous) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != previous;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
