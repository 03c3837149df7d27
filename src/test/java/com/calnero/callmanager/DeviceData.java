/*
 * Stands in for the device's contacts and call log with two content providers, each backed by an
 * in-memory SQLite database that is created empty when the provider starts. A URI is mapped to a
 * table by table(), which can also narrow the rows through the query builder; query and insert
 * both go through it. addContact writes a contact row, then a phone row that points at it, and the
 * contacts provider stores the last seven digits of each phone number, so that a phone_lookup URI
 * finds the row by those digits.
 */
package com.calnero.callmanager;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The device's own contacts and call log, which the host keeps in SQLite and serves through its
 * content providers; install() registers both, empty, and rows are added through the resolver.
 */
public class DeviceData {

    /**
     * Each call creates new providers, and their onCreate runs against a new in-memory database,
     * so the data from earlier tests is gone.
     */
    public static void install() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
    }

    /**
     * A contact with one phone number; returns the contact's URI, as the contact picker hands it.
     */
    public static Uri addContact(ContentResolver resolver, String name, String number) {
        // The contact row is inserted first, because its new _id is needed for the phone row.
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
        Uri uri = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        ContentValues phone = new ContentValues();
        // parseId reads the row id that Provider.insert appended to the returned URI, for example
        // .../contacts/1 for the first contact.
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContentUris.parseId(uri));
        phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        return uri;
    }

    public static void addCall(ContentResolver resolver, String number, String name, long date) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.CACHED_NAME, name);
        call.put(CallLog.Calls.DATE, date);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
    }

    /**
     * contacts/N is one contact, data/phones the phone rows, phone_lookup/NUMBER the phone rows
     * whose number matches, compared by the last seven digits as the device does.
     */
    public static class Contacts extends Provider {
        /**
         * The column names are those of the ContactsContract constants the app queries: data1 is
         * the phone number, and min_match is filled in by insert.
         */
        public Contacts() {
            super("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)",
                    "CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, min_match TEXT)");
        }

        /**
         * "+62 813 5555 0001" gives the digits 6281355550001, whose last seven are 5550001; a
         * number with seven digits or fewer is kept whole.
         */
        private static String minMatch(String number) {
            String digits = number.replaceAll("\\D", "");
            return digits.substring(Math.max(0, digits.length() - 7));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only phone rows carry data1, so only they get min_match; the contacts table has no
            // such column.
            if (values.containsKey("data1")) {
                values.put("min_match", minMatch(values.getAsString("data1")));
            }
            return super.insert(uri, values);
        }

        @Override
        protected String table(Uri uri, SQLiteQueryBuilder query) {
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("contacts")) {
                if (path.size() > 1) {
                    query.appendWhere("_id = ");
                    // The id is quoted as a string literal and compared with the integer _id
                    // column.
                    query.appendWhereEscapeString(path.get(1));
                }
                return "contacts";
            }
            if (path.get(0).equals("phone_lookup")) {
                query.appendWhere("min_match = ");
                // The looked-up number is cut to the same seven digits that were stored on insert.
                query.appendWhereEscapeString(minMatch(path.get(1)));
            }
            return "phones";
        }
    }

    /**
     * Serves every URI from one table, whose columns number, name and date are those of
     * CallLog.Calls NUMBER, CACHED_NAME and DATE.
     */
    public static class Calls extends Provider {
        public Calls() {
            super("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER)");
        }

        @Override
        protected String table(Uri uri, SQLiteQueryBuilder query) {
            return "calls";
        }
    }

    abstract static class Provider extends ContentProvider {
        private final String[] schema;
        private SQLiteDatabase db;

        Provider(String... schema) {
            this.schema = schema;
        }

        /**
         * The table that the URI reads; adds the rows its path selects to the query.
         */
        protected abstract String table(Uri uri, SQLiteQueryBuilder query);

        @Override
        public boolean onCreate() {
            // A null path makes the database in memory only, so it lasts as long as the provider.
            db = SQLiteDatabase.create(null);
            for (String table : schema) {
                db.execSQL(table);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // table() may add WHERE terms to this same builder, and the caller's selection is then
            // combined with them.
            SQLiteQueryBuilder query = new SQLiteQueryBuilder();
            query.setTables(table(uri, query));
            return query.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any WHERE terms that table() adds go to a throwaway builder and are ignored. The row
            // id, or -1 if the insert fails, is appended to the caller's URI.
            return ContentUris.withAppendedId(uri, db.insert(table(uri, new SQLiteQueryBuilder()), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
