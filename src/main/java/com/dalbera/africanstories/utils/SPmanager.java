package com.dalbera.africanstories.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads settings, such as "text_size", from the app's default preferences.
 */
public class SPmanager {

    public static String getPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
