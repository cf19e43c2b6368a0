/*
 * Stores one string in a private preferences file and reads it back. apply() writes to disk later,
 * but a later read through any instance sees the new value at once.
 */
package com.midazo.fafa368.adapter;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the chosen language code; "en" until one is chosen. */
public class MyPreference {
    private static final String PREFERENCE_NAME = "MyPreference";
    /**
     * The language is stored under this key; renaming it loses a saved choice.
     */
    private static final String LANGUAGE = "LoginCount";

    private final SharedPreferences preferences;

    public MyPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return preferences.getString(LANGUAGE, "en");
    }

    public void setLanguage(String language) {
        preferences.edit().putString(LANGUAGE, language).apply();
    }
}
