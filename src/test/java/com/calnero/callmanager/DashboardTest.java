/*
 * Checks the dashboard tab of the main screen. For a paid subscriber it shows the profile status
 * and the per-list counts, updates the block count after a number is added on the block screen,
 * and opens the three list screens; for a user who has not paid, the three rows are disabled.
 */
package com.calnero.callmanager;

import android.content.Intent;

import com.calnero.callmanager.activities.AlwaysAllowCallsActivity;
import com.calnero.callmanager.activities.BlockCallersActivity;
import com.calnero.callmanager.activities.MainFrameActivity;
import com.calnero.callmanager.activities.ScheduleProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DashboardTest extends MainScreenTestCase {

    @Test
    public void subscriberSeesCountsAndOpensTheThreeScreens() throws Exception {
        // Marked paid before sign-in, so that the first status reply already names a subscriber.
        backend.billing().markPaid("812345678");
        ActivityController<MainFrameActivity> controller = openMain("0812345678");
        MainFrameActivity main = controller.get();
        tab(main, 3);
        // "Default" marks the reply from the fresh backend as arrived; the block count is zero
        // since nothing has been added yet.
        waitForText(main, R.id.my_profile_status, "Default");
        assertEquals("0", text(main, R.id.block_callers_num));

        click(main, R.id.block_callers_row);
        Intent block = waitForStart(main);
        assertEquals(BlockCallersActivity.class.getName(), block.getComponent().getClassName());
        final BlockCallersActivity blocking = Robolectric.buildActivity(BlockCallersActivity.class, block).setup().get();
        // The placeholder marks the block list's first load as finished, so the add comes after
        // it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(blocking.findViewById(R.id.tvNoNumberBlockCall));
            }
        });
        type(blocking, R.id.inputNumber, "0812223334");
        click(blocking, R.id.addNumber);
        // The placeholder hides once the added number is listed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shown(blocking.findViewById(R.id.tvNoNumberBlockCall));
            }
        });
        // Pausing and resuming the main screen makes it show the count again, now 1.
        controller.pause().resume();
        waitForText(main, R.id.block_callers_num, "1");
        assertEquals("0", text(main, R.id.always_allow_callers_num));
        assertEquals("0", text(main, R.id.schedule_profile_num));

        // Each row starts its own screen; waitForStart consumes each intent, so the second check
        // sees only the second start.
        click(main, R.id.always_allow_call_row);
        assertEquals(AlwaysAllowCallsActivity.class.getName(), waitForStart(main).getComponent().getClassName());
        click(main, R.id.schedule_profile_row);
        assertEquals(ScheduleProfileActivity.class.getName(), waitForStart(main).getComponent().getClassName());
    }

    @Test
    public void rowsAreDisabledForANonSubscriber() throws Exception {
        // No markPaid, so the backend treats this number as not subscribed.
        final MainFrameActivity main = openMain("0812345678").get();
        tab(main, 3);
        // The rows are enabled at first, so the test waits on one of them turning off; the other
        // two are checked only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !main.findViewById(R.id.block_callers_row).isEnabled();
            }
        });
        assertFalse(main.findViewById(R.id.always_allow_call_row).isEnabled());
        assertFalse(main.findViewById(R.id.schedule_profile_row).isEnabled());
    }
}
