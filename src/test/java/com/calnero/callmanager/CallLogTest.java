/*
 * Fills the device call log through the fake provider and opens the call log from the
 * block-callers screen for a result. It checks that the rows are ordered newest first and that
 * tapping a row finishes the log with that number, which the block screen then puts in its input.
 */
package com.calnero.callmanager;

import android.Manifest;
import android.content.ContentResolver;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnero.callmanager.activities.BlockCallersActivity;
import com.calnero.callmanager.activities.MyCallLogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallLogTest extends AppTestCase {

    @Test
    public void listsTheCallLogNewestFirstAndHandsTheTappedNumberBack() {
        DeviceData.install();
        ContentResolver resolver = app.getContentResolver();
        // The rows are inserted with dates 1000, 3000, 2000, out of order, so the order checked
        // below has to come from the date column.
        DeviceData.addCall(resolver, "081200000001", "Ann", 1000L);
        DeviceData.addCall(resolver, "081200000003", "Cid", 3000L);
        DeviceData.addCall(resolver, "081200000002", "Bob", 2000L);
        // Both permissions are granted before the screens open, since the log reads the contacts
        // and the call log.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        BlockCallersActivity caller = Robolectric.setupActivity(BlockCallersActivity.class);
        click(caller, R.id.openCallLog);
        // The call log is started for a result; the same intent is reused below to deliver that
        // result.
        ShadowActivity.IntentForResult open = shadowOf(caller).getNextStartedActivityForResult();
        MyCallLogActivity log = Robolectric.buildActivity(MyCallLogActivity.class, open.intent).setup().get();
        RecyclerView list = log.findViewById(R.id.recycler_view);
        // Lets the list lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first by date: Cid 3000, Bob 2000, Ann 1000.
        String[] names = {"Cid", "Bob", "Ann"};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.callerName)).getText().toString());
        }

        // Row 1 is Bob, so his number must come back.
        list.getChildAt(1).performClick();
        assertTrue(log.isFinishing());
        // Robolectric does not pass results between activities, so the log's result code and
        // intent are handed to the caller by hand.
        shadowOf(caller).receiveResult(open.intent, shadowOf(log).getResultCode(), shadowOf(log).getResultIntent());
        assertEquals("081200000002", ((EditText) caller.findViewById(R.id.inputNumber)).getText().toString());
    }
}
