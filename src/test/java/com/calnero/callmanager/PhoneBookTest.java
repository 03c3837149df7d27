/*
 * Checks the phone book screen against two contacts placed on the device: each shows as one row
 * with name and number beside an unchecked box, and checking one row's box leaves the other's
 * alone. The main looper is idled before rows are read so the list has been filled.
 */
package com.calnero.callmanager;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calnero.callmanager.activities.MyPhoneBookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneBookTest extends AppTestCase {

    @Test
    public void listsTheContactsWithACheckBoxEach() {
        DeviceData.install();
        DeviceData.addContact(app.getContentResolver(), "Ann", "0812-1111 2222");
        DeviceData.addContact(app.getContentResolver(), "Bob", "+62 813 3333 4444");
        MyPhoneBookActivity book = Robolectric.setupActivity(MyPhoneBookActivity.class);
        RecyclerView list = book.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows go into a set, so the check holds whatever order the list shows the contacts in.
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.callerName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.callerNumber)).getText());
            assertFalse(((CheckBox) row.findViewById(R.id.chk)).isChecked());
        }
        Set<String> contacts = new HashSet<>();
        // Numbers are expected without dashes or spaces: "0812-1111 2222" shows as "081211112222",
        // while Bob's leading plus stays.
        contacts.add("Ann 081211112222");
        contacts.add("Bob +6281333334444");
        assertEquals(contacts, rows);

        // Only the two boxes' independence is asserted, not which contact sits at index 1.
        list.getChildAt(1).findViewById(R.id.chk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.chk)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.chk)).isChecked());
    }
}
