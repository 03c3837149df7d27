package com.calnero.callmanager.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers shared by the screens: language, keyboard, contacts, numbers and dates.
 */
public class AppUtils {

    /**
     * Dates sent to and read from the server, e.g. "2020-01-05 09:30:00".
     */
    public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Call time shown in the history list, e.g. "05 Jan 2020, 09:30 AM".
     */
    public static String dateFormatHistory = "dd MMM yyyy, hh:mm a";

    /**
     * Sets the language of the app's resources ("en" or "in") for this context and the application.
     */
    public static void changeLocatiolization(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Makes a touch on any view of the tree, other than an EditText, hide the keyboard.
     */
    public static void setupUI(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i), activity);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Reads the phone book: each number (without spaces and dashes) mapped to its contact name.
     */
    public static HashMap<String, String> getContactList(ContentResolver cr) {
        HashMap<String, String> contacts = new HashMap<>();
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number != null) {
                    contacts.put(number.replaceAll("[\\s-]", ""), cursor.getString(1));
                }
            }
            cursor.close();
        }
        return contacts;
    }

    /**
     * Returns the phone book name for the number, or the number itself when no contact has it or
     * contacts may not be read.
     */
    public static String getContactName(Context context, String phoneNumber) {
        if (!MarshmallowPermissions.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            return phoneNumber;
        }
        String name = phoneNumber;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Brings a typed number to the form the server keeps: digits only, without the +62 country
     * code and without leading zeros. "+62 812-3456" and "0812 3456" both become "8123456".
     */
    public static String formatPhoneNumber(String phoneNumber) {
        String number = phoneNumber.replaceAll("[^0-9+]", "");
        if (number.startsWith("+62")) {
            number = number.substring(3);
        }
        number = number.replaceAll("[^0-9]", "");
        while (number.startsWith("0")) {
            number = number.substring(1);
        }
        return number;
    }

    /**
     * A '#' ends the number part of a tel: URI, so it is sent encoded: "*123#" becomes "*123%23".
     */
    public static String formatUSSD(String ussdCode) {
        return ussdCode.replace("#", Uri.encode("#"));
    }

    public static String getFormattedDateString(String format, long timeInMillis) {
        return new SimpleDateFormat(format).format(new Date(timeInMillis));
    }

    /**
     * Returns 0 when the date does not match the format.
     */
    public static long getLongDate(String format, String date) {
        try {
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Rewrites a "yyyy-MM-dd" date in the given format; a date that does not parse is returned
     * as it is.
     */
    public static String getFormattedDateInString(String format, String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return new SimpleDateFormat(format).format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
