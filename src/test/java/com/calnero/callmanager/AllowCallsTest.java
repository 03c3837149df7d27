/*
 * Robolectric tests of the always-allow-calls screen. They add a typed number, see it listed in
 * its stored form and remove it by swiping. They check that invalid input is refused with a toast,
 * and that a picked contact fills the number field and the call log opens once permission is
 * given. allowAskedPermissions stands in for the user at each permission dialog the screen opens.
 */
package com.calnero.callmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calnero.callmanager.activities.AlwaysAllowCallsActivity;
import com.calnero.callmanager.activities.MyCallLogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AllowCallsTest extends CallerListTestCase {

    @Test
    public void typedNumberIsAddedListedAndDeletedBySwiping() throws Exception {
        Intent open = openFromHome(R.id.always_allow_call_row);
        AlwaysAllowCallsActivity screen = Robolectric.buildActivity(AlwaysAllowCallsActivity.class, open).setup().get();
        // The empty-list view must show first, so the added number is the list's only row.
        waitUntilShown(screen.findViewById(R.id.tvNoNumberAllowCall));
        // The expected "81299990000" is what AppUtils.formatPhoneNumber makes of this input:
        // spaces removed, then the leading zero.
        type(screen, R.id.inputNumber, "0812 9999 0000");
        click(screen, R.id.addNumber);
        waitForRows((RecyclerView) screen.findViewById(R.id.recycler_view_allow_calls), 1);

        // Coming back later, the list is what the service now holds.
        screen = Robolectric.buildActivity(AlwaysAllowCallsActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_allow_calls);
        waitForRows(list, 1);
        assertEquals("81299990000", ((TextView) list.getChildAt(0).findViewById(R.id.callerNumber)).getText().toString());
        // The swipe opens the row and the tap hits its button, which leaves the list empty again.
        swipeOpenAndTapButton(list, 0);
        waitUntilShown(screen.findViewById(R.id.tvNoNumberAllowCall));
        assertEquals("Number removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEmptyShortAndAllZeroNumbers() {
        AlwaysAllowCallsActivity screen = Robolectric.setupActivity(AlwaysAllowCallsActivity.class);
        // The inputs and the messages are paired by index: no number, too few digits, and nothing
        // but zeros.
        String[] numbers = {"", "81234567", "000000000"};
        int[] messages = {R.string.validation_mobile_number, R.string.validation_mobile_number_length,
                R.string.invalid_number};
        for (int i = 0; i < numbers.length; i++) {
            type(screen, R.id.inputNumber, numbers[i]);
            click(screen, R.id.addNumber);
            assertEquals(screen.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void fillsTheNumberFromAPickedContactAndOpensTheCallLogOnceAllowed() {
        DeviceData.install();
        // Traced through formatPhoneNumber, "+62 812 3456 7890" keeps digits and '+', drops "+62"
        // and gives "81234567890", the value expected below.
        Uri contact = DeviceData.addContact(app.getContentResolver(), "Ann", "+62 812 3456 7890");
        AlwaysAllowCallsActivity screen = Robolectric.setupActivity(AlwaysAllowCallsActivity.class);
        // The first activity the screen starts is a permission request, granted here before the
        // phonebook is opened.
        allowAskedPermissions(screen);
        click(screen, R.id.openPhonebook);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("81234567890", ((EditText) screen.findViewById(R.id.inputNumber)).getText().toString());

        click(screen, R.id.openCallLog);
        // The call log is not opened until READ_CALL_LOG is asked for and granted.
        assertEquals(Manifest.permission.READ_CALL_LOG, allowAskedPermissions(screen));
        assertEquals(MyCallLogActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * The user allows what the permission dialog that the screen opened asks for; returns the
     * first permission asked.
     */
    private String allowAskedPermissions(Activity screen) {
        ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.intent.getAction());
        String[] names = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Grants the permissions on the application, so later permission checks pass, then hands
        // the screen a granted result for every name asked, as the system dialog would.
        shadowOf(app).grantPermissions(names);
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return names[0];
    }
}
