/*
 * Stores and reads user values in the private preferences file "money", and keeps only two types:
 * int and string.
 */
package com.ixtato.money.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved values, in one SharedPreferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "money";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only Integer keeps its type; anything else, null included, is saved as its
        // String.valueOf text, so null becomes the string "null" and a Long reads back as a
        // string.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but reads through the same preferences see the
        // new value at once.
        editor.apply();
    }

    /**
     * Answers in the type of the default value.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return prefs(context).getInt(key, (Integer) defaultValue);
        }
        // Any default that is not an Integer is cast to String, so a Boolean default throws
        // ClassCastException; so does reading a key saved as int with a String default.
        return prefs(context).getString(key, (String) defaultValue);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
