package com.calnero.callmanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Network state, device and app details, and a few text and image helpers.
 */
public class ConnectionDetector {

    /**
     * Longest side, in pixels, of an uploaded picture.
     */
    private static final int MAX_IMAGE_SIDE = 1024;
    /**
     * Largest size, in bytes, of an uploaded picture.
     */
    private static final int MAX_IMAGE_BYTES = 500 * 1024;

    public static boolean isNetAvail(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // the app always finds its own package
            throw new IllegalStateException(e);
        }
    }

    public static int versionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String versionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * Upper-cases the first letter of each word and lower-cases the rest: "JOHN smith" becomes
     * "John Smith".
     */
    public static String changeToCamelCase(String text) {
        StringBuilder result = new StringBuilder();
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                wordStart = true;
                result.append(c);
            } else {
                result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
                wordStart = false;
            }
        }
        return result.toString();
    }

    /**
     * Scales the picture down to MAX_IMAGE_SIDE, lowers the JPEG quality until it fits in
     * MAX_IMAGE_BYTES, and writes it to fileName in the cache folder. Returns the file's path.
     */
    public static String resizeAndCompressImageBeforeSend(Context context, Bitmap bitmap, String fileName) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(width, height));
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        do {
            stream.reset();
            resized.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 5;
        } while (stream.size() > MAX_IMAGE_BYTES && quality > 5);

        File file = new File(context.getCacheDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            stream.writeTo(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
