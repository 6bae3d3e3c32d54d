/*
 * Gives named getters and setters for three user settings on top of ConfigManager, each tied to
 * one fixed key. Nothing is cached here, so every getter reads the stored value, and unset values
 * come back as 0, false or empty balance text.
 */
package com.zaldenix.JLPT2Listening.setting;

import com.zaldenix.JLPT2Listening.manager.ConfigManager;

/**
 * 用户设置：VIP 状态、自动下一题、爱语币余额（文本），经 ConfigManager 保存。
 */
public class SettingConfig {
	private static SettingConfig instance;
	/**
	 * Taken when this singleton is built, so RuntimeManager must already have its application by
	 * then.
	 */
	private final ConfigManager config = ConfigManager.Instance();

	public static synchronized SettingConfig Instance() {
		if (instance == null)
			instance = new SettingConfig();
		return instance;
	}

	/** 1 为 VIP */
	public int isVip() {
		return config.loadInt("isVip");
	}

	public void setVip(int vip) {
		config.putInt("isVip", vip);
	}

	public boolean isAutoNextTitle() {
		return config.loadBoolean("autoNextTitle");
	}

	public void setAutoNextTitle(boolean auto) {
		config.putBoolean("autoNextTitle", auto);
	}

	public String getZaldenixAmount() {
		return config.loadString("zaldenixAmount");
	}

	public void setZaldenixAmount(String amount) {
		config.putString("zaldenixAmount", amount);
	}
}
