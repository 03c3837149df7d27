/*
 * Checks the History tab of the main screen, which lists five calls from the stub backend's
 * records on a screen tall enough to show them all. The first test deletes one ticked call through
 * the confirm dialog, then all of them through select-all, until the empty placeholder shows. The
 * second checks how a time in another format is shown, that select-all ticks every row and cancel
 * clears them, and that the fab asks for a selection when none is made. openHistory signs in,
 * opens the tab and sets the shared main field, which both tests use.
 */
package com.calnero.callmanager;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnero.callmanager.activities.MainFrameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * On a screen tall enough to show all five calls.
 */
@Config(qualifiers = "h1000dp")
public class HistoryTest extends AppTestCase {

    /**
     * Set by openHistory; the tests read their views and strings from it.
     */
    private MainFrameActivity main;

    @Test
    public void deletesTheSelectedCallsThenAllOfThem() throws Exception {
        RecyclerView list = openHistory();
        View first = list.getChildAt(0);
        // The first row shows the stub's first record, with its time reformatted for display.
        assertEquals("8111111111", text(first, R.id.callerNumber));
        assertEquals("Meeting", text(first, R.id.callerStatusHistory));
        assertEquals("01 May 2024, 10:15 AM", text(first, R.id.callTiming));

        // Ticks only the second row before the fab asks to delete.
        list.getChildAt(1).findViewById(R.id.chk).performClick();
        click(main, R.id.fab);
        assertEquals(main.getString(R.string.delete_confirmation), text(dialog(), R.id.txtConfirmation));
        dialog().findViewById(R.id.proceed_dialog).performClick();
        // Four rows remain after the reply, and the row that was below the deleted one now sits at
        // position 1.
        waitForRows(list, 4);
        assertEquals("8133333333", text(list.getChildAt(1), R.id.callerNumber));

        // Select-all then delete: everything goes and the list is replaced by the placeholder.
        click(main, R.id.txtSelectAll);
        click(main, R.id.fab);
        dialog().findViewById(R.id.proceed_dialog).performClick();
        final View none = main.findViewById(R.id.tvNoNumberHistory);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(none);
            }
        });
        assertFalse(shown(list));
    }

    @Test
    public void selectAllAndCancelMarkTheRowsAndTheFabNeedsASelection() throws Exception {
        // A call time the service sends in another form is shown as it came.
        backend.callLogs("812345678").get(4).addProperty("callDateTime", "28/04/2024 14:30");
        // The stub's record is changed before the tab loads, so it arrives in the new format.
        RecyclerView list = openHistory();
        assertEquals("28/04/2024 14:30", text(list.getChildAt(4), R.id.callTiming));
        // Nothing is ticked yet, so the fab only shows a toast.
        click(main, R.id.fab);
        assertEquals(main.getString(R.string.select_contact), ShadowToast.getTextOfLatestToast());
        click(main, R.id.txtSelectAll);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.chk)).isChecked());
        }
        click(main, R.id.txtCancel);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.chk)).isChecked());
        }
        // Cleared so that the last check cannot pass on the toast from the first fab click.
        ShadowToast.reset();
        click(main, R.id.fab);
        assertEquals(main.getString(R.string.select_contact), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signs in a paid subscriber, taps the History tab and waits for the five calls of the
     * service's records.
     */
    private RecyclerView openHistory() throws Exception {
        backend.billing().markPaid("812345678");
        main = Robolectric.buildActivity(MainFrameActivity.class, signIn("0812345678")).setup().get();
        // Tab 1 is History; the click goes to the parent of the tab's custom view, the view that
        // handles taps.
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        // txtSelectAll exists only once the History fragment's view is inflated.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.txtSelectAll) != null;
            }
        });
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitForRows(list, 5);
        return list;
    }

    /**
     * The same wait as in CallerListTestCase, which this class does not extend.
     */
    private static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(list) && list.getChildCount() == count;
            }
        });
    }

    /**
     * The dialog shown last; each delete opens a new one.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
