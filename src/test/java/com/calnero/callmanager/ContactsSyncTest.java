/*
 * Checks that signing in starts the contact sync service. It then runs that service and checks
 * that it uploads every number in the device phonebook to the stub backend, one entry per contact.
 */
package com.calnero.callmanager;

import android.content.Intent;

import com.calnero.callmanager.service.ContactsSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactsSyncTest extends AppTestCase {

    @Test
    public void signInUploadsThePhoneBookNumbers() throws Exception {
        DeviceData.install();
        DeviceData.addContact(app.getContentResolver(), "Ani", "0812-1111-2222");
        DeviceData.addContact(app.getContentResolver(), "Budi", "+62 813 3333 4444");
        DeviceData.addContact(app.getContentResolver(), "Citra", "0856 5555");
        // The number is given without its leading zero; code() strips leading zeros in any case.
        signIn("812345678");
        // Robolectric only records the service start; it is run by hand below.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(ContactsSyncService.class.getName(), sync.getComponent().getClassName());

        // Creates the service and delivers one start with flags 0 and start id 1.
        Robolectric.buildService(ContactsSyncService.class, sync).create().startCommand(0, 1);
        // The service's first log line marks the end of the upload.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("ContactsSyncService").isEmpty();
            }
        });

        assertEquals("Contacts saved", ShadowLog.getLogsForTag("ContactsSyncService").get(0).msg);
        // Each number arrives with its spaces and dashes removed and its plus or leading zero
        // kept, for example "0812-1111-2222" becomes "081211112222". Compared as sets, so the
        // order of the upload does not matter.
        assertEquals(new HashSet<>(Arrays.asList("081211112222", "+6281333334444", "08565555")),
                new HashSet<>(backend.contacts("812345678")));
    }
}
