package com.midazo.fafa368.adapter;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the chosen language code; "en" until one is chosen. */
public class MyPreference {
    private static final String PREFERENCE_NAME = "MyPreference";
    private static final String LOGIN_COUNT = "LoginCount";

    private final SharedPreferences preferences;

    public MyPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getLoginCount() {
        return preferences.getString(LOGIN_COUNT, "en");
    }

    public void setLoginCount(String loginCount) {
        preferences.edit().putString(LOGIN_COUNT, loginCount).apply();
    }
}
