/*
 * Gives one-call typed reads and writes of SharedPreferences by file name and key. Every call
 * opens the file again through StarVictoryApp.getInstance().
 */
package com.example.StarVictory.utils.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.StarVictory.StarVictoryApp;

/**
 * Static reads and writes of named SharedPreferences files over the application's context.
 */
public class SharedPreferenceHelper {

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences get(final String file) {
		return StarVictoryApp.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * A missing int key reads as 0.
	 */
	public static int getInt(final String file, final String key) {
		return getInt(file, key, 0);
	}

	public static int getInt(final String file, final String key, final int defaultValue) {
		return get(file).getInt(key, defaultValue);
	}

	/**
	 * apply() changes the in-memory values at once and writes to disk in the background, so a read
	 * straight after sees the new value but a failed disk write is not reported.
	 */
	public static void saveInt(final String file, final String key, final int value) {
		get(file).edit().putInt(key, value).apply();
	}

	/**
	 * A missing key reads as false.
	 */
	public static boolean getBoolean(final String file, final String key) {
		return get(file).getBoolean(key, false);
	}

	public static void saveBoolean(final String file, final String key, final boolean value) {
		get(file).edit().putBoolean(key, value).apply();
	}

	/**
	 * A missing key reads as 0f.
	 */
	public static float getFloat(final String file, final String key) {
		return get(file).getFloat(key, 0f);
	}

	public static void saveFloat(final String file, final String key, final float value) {
		get(file).edit().putFloat(key, value).apply();
	}

	/**
	 * "" when the key is missing.
	 */
	public static String getSPString(final String file, final String key) {
		return get(file).getString(key, "");
	}

	public static void saveSPString(final String file, final String key, final String value) {
		get(file).edit().putString(key, value).apply();
	}
}
