/*
 * Drives the schedule screen against the backend for a signed-in subscriber. The first test
 * schedules a profile through the date-time and duration dialogs, finds it listed and removes it.
 * The second walks the checks on missing, past and zero input and on an unreachable service. The
 * helpers chain: openScheduleProfile builds on openHome, openTile returns the date-time dialog
 * that pickDate and pickTime act on, and each picker step idles the main looper after its taps so
 * posted work lands before the next step.
 */
package com.calnero.callmanager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.ScheduleProfileActivity;
import com.calnero.callmanager.preferences.AppPrefs;
import com.calnero.callmanager.retrofit.restClient.BaseArguments;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleProfileTest extends AppTestCase {

    /**
     * Kept without the leading zero: sign-in sends "0" + MSISDN, while the billing mark is placed
     * on this bare form.
     */
    private static final String MSISDN = "812345678";

    @Test
    public void subscriberSchedulesAProfileSeesItListedAndRemovesIt() throws Exception {
        // Marking the number paid first makes the backend answer the schedule requests as for a
        // subscriber.
        backend.billing().markPaid(MSISDN);
        ScheduleProfileActivity schedule = openScheduleProfile();
        TabLayout tabs = (TabLayout) schedule.findViewById(R.id.tabs);
        // With nothing scheduled, the active tab must show its empty-state text before the test
        // goes on.
        waitForShown(schedule, R.id.tvNoActiveProfile);

        // Tab 1 holds the grid of profile tiles for a new schedule.
        tabs.getTabAt(1).select();
        Dialog when = openTile(schedule, "Busy");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(schedule, when, tomorrow);
        // Tomorrow at 10:30 is in the future whenever the test runs, so the start check passes.
        pickTime(schedule, when, 10, 30);
        assertEquals("10:30", text(when, R.id.txtTime));
        // Forward closes the date-time step and opens the duration dialog, whose header repeats
        // the profile name.
        when.findViewById(R.id.forwardImg).performClick();
        Dialog duration = ShadowDialog.getLatestDialog();
        assertEquals("Busy", text(duration, R.id.txtHead));
        ((EditText) duration.findViewById(R.id.txtHours)).setText("2");
        duration.findViewById(R.id.proceed_dialog).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Profile scheduled".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        tabs.getTabAt(0).select();
        // Tab 0 reloads the list; waitForShown holds out for at least one row, since an empty
        // RecyclerView does not count as shown.
        RecyclerView list = waitForShown(schedule, R.id.recycler_view);
        View row = list.getChildAt(0);
        assertEquals("Busy", ((TextView) row.findViewById(R.id.profileName)).getText().toString());
        String day = new SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime());
        // Day as dd-MM-yyyy, then start and end: 10:30 plus the 2 hours typed gives 12:30.
        assertEquals(day + " from 10:30 to 12:30", ((TextView) row.findViewById(R.id.callTiming)).getText().toString());
        row.findViewById(R.id.txtRemove).performClick();
        waitForShown(schedule, R.id.tvNoActiveProfile);
        // Listed afresh, the schedule stays gone.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        waitForShown(schedule, R.id.tvNoActiveProfile);
    }

    @Test
    public void startNeedsATimeAndADateInTheFutureAndADuration() throws Exception {
        backend.billing().markPaid(MSISDN);
        ScheduleProfileActivity schedule = openScheduleProfile();
        ((TabLayout) schedule.findViewById(R.id.tabs)).getTabAt(1).select();
        Dialog when = openTile(schedule, "Meeting");
        View forward = when.findViewById(R.id.forwardImg);
        // With neither field set, the time is reported missing first, so the time check comes
        // before the date check.
        forward.performClick();
        assertEquals(app.getString(R.string.empty_time_field), ShadowToast.getTextOfLatestToast());
        pickTime(schedule, when, 0, 0);
        forward.performClick();
        assertEquals(app.getString(R.string.empty_date_field), ShadowToast.getTextOfLatestToast());
        // Today at 00:00 has begun already.
        pickDate(schedule, when, Calendar.getInstance());
        forward.performClick();
        // A start in the past is refused with the same message as a zero duration, and the dialog
        // stays open for another try.
        assertEquals(app.getString(R.string.please_enter_valid_time), ShadowToast.getTextOfLatestToast());
        assertTrue(when.isShowing());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The same 00:00 on the next day is accepted: the date-time dialog closes as the duration
        // dialog opens.
        pickDate(schedule, when, tomorrow);
        forward.performClick();
        Dialog duration = ShadowDialog.getLatestDialog();
        assertTrue(!when.isShowing() && duration.isShowing());
        ((EditText) duration.findViewById(R.id.txtHours)).setText("0");
        ((EditText) duration.findViewById(R.id.txtMinutes)).setText("0");
        duration.findViewById(R.id.proceed_dialog).performClick();
        assertEquals(app.getString(R.string.please_enter_valid_time), ShadowToast.getTextOfLatestToast());
        assertTrue(duration.isShowing());

        // With the service unreachable, the schedule is not taken for done.
        BaseArguments.API_URL = "http://127.0.0.1:1/service/v1/";
        ((EditText) duration.findViewById(R.id.txtHours)).setText("1");
        duration.findViewById(R.id.proceed_dialog).performClick();
        // The failure comes back after the tap, so the server error toast is waited for rather
        // than read at once.
        waitForToast(app.getString(R.string.server_error));
    }

    /**
     * Signs in; returns the main screen once its home has the subscription status.
     */
    private MainFrameActivity openHome() throws Exception {
        // The sign-in intent becomes the main screen's start intent; waiting on the stored packs
        // ties the return to the home tab's reply, not to the layout alone.
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class, signIn("0" + MSISDN)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppPrefs.getSubscriptionPackPrefrence(app, "subscriptionPacks") != null;
            }
        });
        return main;
    }

    private ScheduleProfileActivity openScheduleProfile() throws Exception {
        MainFrameActivity main = openHome();
        click(main, R.id.schedule_profile_row);
        // Robolectric records a started intent without launching it, so the target is checked and
        // the schedule screen is built from the same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScheduleProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScheduleProfileActivity.class, intent).setup().get();
    }

    /**
     * Waits until the view is shown (a list: with rows) and returns it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T waitForShown(final ScheduleProfileActivity schedule, final int id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View view = schedule.findViewById(id);
                // A RecyclerView counts only once it has a child; any other view need only be
                // present and shown.
                return view != null && shown(view) && (!(view instanceof RecyclerView) || ((RecyclerView) view).getChildCount() > 0);
            }
        });
        // The cast is unchecked: the caller's target type decides, and a mismatch throws
        // ClassCastException where the result is assigned.
        return (T) schedule.findViewById(id);
    }

    /**
     * Taps the tile of that profile on the new-schedule tab; returns the date and time dialog.
     */
    private static Dialog openTile(ScheduleProfileActivity schedule, String name) throws Exception {
        RecyclerView grid = waitForShown(schedule, R.id.card_recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // Every tile whose label equals the name is clicked; if none matches, nothing is
            // clicked and the dialog returned is whichever was shown last.
            if (name.equals(((TextView) tile.findViewById(R.id.tv_android)).getText().toString())) {
                tile.performClick();
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the date picker from the dialog, taps the day and OK.
     */
    private static void pickDate(ScheduleProfileActivity schedule, Dialog when, Calendar day) {
        when.findViewById(R.id.txtDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by the tag it was shown under, so this string must match the app's;
        // the idle above lets the fragment be added first.
        DatePickerDialog picker = (DatePickerDialog) schedule.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Calendar's month goes in as is, counting from 0, the convention this picker also uses.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the time picker from the dialog, sets the dial to the time and taps OK.
     */
    private static void pickTime(ScheduleProfileActivity schedule, Dialog when, int hour, int minute) {
        when.findViewById(R.id.txtTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time picker, shown under the tag "Title", is used only as a DialogFragment, which is
        // enough to reach its dialog's views.
        DialogFragment picker = (DialogFragment) schedule.getFragmentManager().findFragmentByTag("Title");
        RadialPickerLayout dial = (RadialPickerLayout) picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker);
        // Setting the dial directly skips touch input; OK then reports that time, so 10 and 30
        // show as "10:30" in the dialog.
        dial.setTime(new Timepoint(hour, minute));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
