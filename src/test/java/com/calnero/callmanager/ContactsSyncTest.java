package com.calnero.callmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.calnero.callmanager.service.ContactsSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactsSyncTest extends AppTestCase {

    @Test
    public void signInUploadsThePhoneBookNumbers() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        signIn("812345678");
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(ContactsSyncService.class.getName(), sync.getComponent().getClassName());

        Robolectric.buildService(ContactsSyncService.class, sync).create().startCommand(0, 1);
        waitFor(() -> !ShadowLog.getLogsForTag("ContactsSyncService").isEmpty());

        assertEquals("Contacts saved", ShadowLog.getLogsForTag("ContactsSyncService").get(0).msg);
        assertEquals(new HashSet<>(Arrays.asList("081211112222", "+6281333334444", "08565555")),
                new HashSet<>(backend.contacts("812345678")));
    }

    /**
     * The device's contacts provider with three phone numbers, written as people type them.
     */
    public static class PhoneBook extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME});
            if (uri.equals(Phone.CONTENT_URI)) {
                cursor.addRow(new Object[]{"0812-1111-2222", "Ani"});
                cursor.addRow(new Object[]{"+62 813 3333 4444", "Budi"});
                cursor.addRow(new Object[]{"0856 5555", "Citra"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
