/*
 * Wraps the app-private preferences file that holds the SIP settings.
 */
package com.syronor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SIP settings, kept in the preferences file {@link #PREFS_NAME}.
 */
public class PreferencesProviderWrapper {
	public static final String PREFS_NAME = "sip_prefs";

	private final SharedPreferences prefs;

	public PreferencesProviderWrapper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		// commit writes before returning; its success result is dropped.
		prefs.edit().putBoolean(key, value).commit();
	}
}
