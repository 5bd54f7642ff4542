/*
 * Wraps the SharedPreferences file named after the app's package, in private mode. getInstance
 * makes a new wrapper on each call, a missing int reads as 0, and writes are applied
 * asynchronously.
 */
package com.lanlabex.greenhatworld;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the app's values in its SharedPreferences. */
public class Preferences {

	private SharedPreferences mPrefs;

	private Preferences(Context context) {
		mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		return new Preferences(context);
	}

	public int getInt(String key) {
		return mPrefs.getInt(key, 0);
	}

	public void saveInt(String key, int value) {
		mPrefs.edit().putInt(key, value).apply();
	}
}
