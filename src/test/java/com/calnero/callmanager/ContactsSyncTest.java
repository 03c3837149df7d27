package com.calnero.callmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.calnero.callmanager.retrofit.restClient.BaseArguments;
import com.calnero.callmanager.service.ContactsSyncService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ContactsSyncTest extends AppTestCase {

    @Test
    public void signInUploadsThePhoneBookNumbers() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        signIn("812345678");
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(ContactsSyncService.class.getName(), sync.getComponent().getClassName());

        // The host's network between the app and the stub, keeping what the app posts to refreshContacts.
        final List<String> uploads = new ArrayList<>();
        HttpServer tap = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tap.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestURI().getPath().endsWith("/refreshContacts")) {
                uploads.add(new String(body, StandardCharsets.UTF_8));
            }
            exchange.setStreams(new ByteArrayInputStream(body), null);
            backend.handle(exchange);
        });
        tap.start();
        BaseArguments.API_URL = "http://127.0.0.1:" + tap.getAddress().getPort() + "/service/v1/";
        try {
            Robolectric.buildService(ContactsSyncService.class, sync).create().startCommand(0, 1);
            waitFor(() -> !ShadowLog.getLogsForTag("ContactsSyncService").isEmpty());
        } finally {
            tap.stop(0);
        }

        assertEquals("Contacts saved", ShadowLog.getLogsForTag("ContactsSyncService").get(0).msg);
        assertEquals(1, uploads.size());
        HashSet<String> numbers = new HashSet<>();
        for (JsonElement number : new JsonParser().parse(uploads.get(0)).getAsJsonObject().getAsJsonArray("listNum")) {
            numbers.add(number.getAsString());
        }
        assertEquals(new HashSet<>(Arrays.asList("081211112222", "+6281333334444", "08565555")), numbers);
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
