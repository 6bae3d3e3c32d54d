/*
 * Wraps one private preferences file named "config" with typed single-key reads and writes,
 * reached through a lazily built singleton. The preferences are fetched from RuntimeManager's
 * context when the singleton is first built, so RuntimeManager.setApplication must run before the
 * first Instance call, or that construction fails.
 */
package com.zaldenix.JLPT2Listening.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldenix.JLPT2Listening.frame.runtimedata.RuntimeManager;

/**
 * 配置存取（SharedPreferences），未设置的值读作 0 / false / ""。
 */
public class ConfigManager {
	private static ConfigManager instance;
	private final SharedPreferences sp = RuntimeManager.getContext()
			.getSharedPreferences("config", Context.MODE_PRIVATE);

	public static synchronized ConfigManager Instance() {
		if (instance == null)
			instance = new ConfigManager();
		return instance;
	}

	public int loadInt(String key) {
		return sp.getInt(key, 0);
	}

	public boolean loadBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public String loadString(String key) {
		return sp.getString(key, "");
	}

	public void putInt(String key, int value) {
		// commit writes the value to storage before returning, so a value put here is already
		// saved when the method ends.
		sp.edit().putInt(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
