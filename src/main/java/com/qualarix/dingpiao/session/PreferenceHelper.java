/*
 * Process-wide holder for one private SharedPreferences file, used to save and read strings. init
 * must be called with a Context before saveString or getString, since both use the preferences and
 * editor it creates.
 */
package com.qualarix.dingpiao.session;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static PreferenceHelper instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    protected PreferenceHelper() {
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("preference_name", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.commit();
    }

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public synchronized boolean saveString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write reached storage.
        return editor.commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
