/*
 * Static shortcut that writes one boolean SIP setting through a PreferencesProviderWrapper.
 */
package com.syronor.api;

import android.content.Context;

import com.syronor.utils.PreferencesProviderWrapper;

/**
 * Static access to the SIP settings.
 */
public class SipConfigManager {

	public static void setPreferenceBooleanValue(Context context, String key, boolean value) {
		// A new wrapper is made on each call.
		new PreferencesProviderWrapper(context).setPreferenceBooleanValue(key, value);
	}
}
