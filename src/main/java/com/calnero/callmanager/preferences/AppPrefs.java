package com.calnero.callmanager.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnero.callmanager.models.responses.CheckSubscriptionResponseModel;
import com.google.gson.Gson;

/**
 * The app's stored values, all in one preferences file under string keys.
 */
public class AppPrefs {

    private static final String PREFS_NAME = "CallManagerPrefs";

    /**
     * Holds the language code of the app: "en" or "in".
     */
    public static final String PREF_KEY_LANGUAGE_SELECTED = "languageSelected";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringKeyvaluePrefs(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * A key never written reads back as "", so callers can use the value without a null check.
     */
    public static String getStringKeyvaluePrefs(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setBooleanKeyvaluePrefs(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanKeyvaluePrefs(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Removes every stored value, the language included.
     */
    public static void clearPrefsdata(Context context) {
        getPrefs(context).edit().clear().commit();
    }

    /**
     * Stores the subscription data as JSON.
     */
    public static void setSubscriptionPackPrefrence(Context context, String key, CheckSubscriptionResponseModel.DataBean data) {
        setStringKeyvaluePrefs(context, key, new Gson().toJson(data));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static CheckSubscriptionResponseModel.DataBean getSubscriptionPackPrefrence(Context context, String key) {
        String json = getPrefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, CheckSubscriptionResponseModel.DataBean.class);
    }
}
