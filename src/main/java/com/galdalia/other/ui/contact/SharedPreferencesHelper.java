package com.galdalia.other.ui.contact;

import android.content.Context;
import android.content.SharedPreferences;

import com.syronor.ui.plunins.SPHelper;

import java.util.Set;

/**
 * Reads string sets from the app's preferences file (the one SPHelper uses).
 */
public class SharedPreferencesHelper {
	private static SharedPreferencesHelper instance;
	private final SharedPreferences sp;

	private SharedPreferencesHelper(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(SPHelper.getSpName(), Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesHelper(context);
		}
		return instance;
	}

	public Set<String> getStringSet(String key, Set<String> defValues) {
		return sp.getStringSet(key, defValues);
	}
}
