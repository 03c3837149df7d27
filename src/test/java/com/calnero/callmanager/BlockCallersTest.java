package com.calnero.callmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnero.callmanager.activities.BlockCallersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BlockCallersTest extends CallerListTestCase {

    @Test
    public void pickedContactIsBlockedListedAndUnblockedBySwiping() throws Exception {
        DeviceData.install();
        Uri contact = DeviceData.addContact(app.getContentResolver(), "Bob", "+62 813 5555 0001");
        Intent open = openFromHome(R.id.block_callers_row);
        BlockCallersActivity screen = Robolectric.buildActivity(BlockCallersActivity.class, open).setup().get();
        waitUntilShown(screen.findViewById(R.id.tvNoNumberBlockCall));
        click(screen, R.id.openPhonebook);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("81355550001", ((EditText) screen.findViewById(R.id.inputNumber)).getText().toString());
        click(screen, R.id.addNumber);
        waitForRows((RecyclerView) screen.findViewById(R.id.recycler_view_block_calls), 1);

        // Coming back later, the list is what the service now holds.
        screen = Robolectric.buildActivity(BlockCallersActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_block_calls);
        waitForRows(list, 1);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.callerName)).getText().toString());
        assertEquals("81355550001", ((TextView) list.getChildAt(0).findViewById(R.id.callerNumber)).getText().toString());
        swipeOpenAndTapButton(list, 0);
        waitUntilShown(screen.findViewById(R.id.tvNoNumberBlockCall));
        assertEquals("Number removed", ShadowToast.getTextOfLatestToast());
    }
}
