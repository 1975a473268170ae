package com.example.StarVictory.utils.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对sharePreferences进行封装读取数据的工具类
 *
 */
public class SharedPreferencesUtils {

	SharedPreferences sharedPreferences;

	/**
	 * 实例化SharedPreferences
	 *
	 * @param context
	 */
	public SharedPreferencesUtils(final Context context, final String sp_name) {
		sharedPreferences = context.getSharedPreferences(sp_name,
				Context.MODE_PRIVATE);
	}

	/**
	 * 存放 ContentValue类型的数据（key =value 的字符串数据）
	 *
	 * @param values
	 */
	public void putValues(final ContentValue... values) {
		// Each put is committed at once. Values that are null or not String, Integer, Long or
		// Boolean are skipped without notice.
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		for (final ContentValue value : values) {
			if (value.value instanceof String) {
				editor.putString(value.key, value.value.toString()).commit();

			}
			if (value.value instanceof Integer) {
				editor.putInt(value.key, Integer.parseInt(value.value
						.toString())).commit();
			}
			if (value.value instanceof Long) {
				editor.putLong(value.key,
						Long.parseLong(value.value.toString())).commit();
			}
			if (value.value instanceof Boolean) {
				editor.putBoolean(value.key,
						Boolean.parseBoolean(value.value.toString())).commit();
			}

		}
	}

	/**
	 * 根据key 读取string类型的数据
	 *
	 * @param key
	 * @return value
	 */
	public String getString(final String key) {
		try {
			// Returns null both when the key is missing and when it holds a non-String value.
			return sharedPreferences.getString(key, null);
		} catch (final Exception e) {
			return null;
		}
	}

	public boolean getBoolean(final String key, final Boolean defValue) {
		try {
			// A null defValue or a stored non-boolean value makes this return false.
			return sharedPreferences.getBoolean(key, defValue);
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * 根据key 读取Int类型的数据
	 *
	 * @param key
	 * @return value
	 */
	public int getInt(final String key) {
		try {
			// 0 covers both a missing key and a value of another type.
			return sharedPreferences.getInt(key, 0);
		} catch (final Exception e) {
			return 0;
		}
	}

	/**
	 * 根据key 读取Long类型的数据
	 *
	 * @param key
	 * @return value
	 */
	public long getLong(final String key) {
		// Gives -1 when missing. With no catch here, a stored non-long value throws.
		return sharedPreferences.getLong(key, -1);
	}

	/**
	 * 清除SharedPreferences 中所有的数据
	 */
	public void clear() {
		// Removes every key in this file, not only those written through this class.
		sharedPreferences.edit().clear().commit();
	}

	/**
	 * 方便的键值(key-value)实体
	 *
	 */
	public static class ContentValue {

		// 键
		String key;
		Object value;

		/**
		 * value 任意类型的数据 键值集
		 *
		 * @param key
		 * @param value
		 */
		public ContentValue(final String key, final Object value) {
			this.key = key;
			this.value = value;
		}
	}

}
