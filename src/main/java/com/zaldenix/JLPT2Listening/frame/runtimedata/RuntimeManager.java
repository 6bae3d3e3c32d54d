/*
 * Holds the application object and the display metrics in static fields for code that has no
 * Context of its own. getContext returns null until setApplication runs, so anything that reads it
 * while being built, such as ConfigManager, must come after that call.
 */
package com.zaldenix.JLPT2Listening.frame.runtimedata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 运行时全局数据：应用上下文与屏幕参数，启动页最先设置。
 */
public class RuntimeManager {
	private static Application application;
	private static DisplayMetrics displayMetrics;

	public static void setApplication(Application app) {
		application = app;
	}

	public static Context getContext() {
		return application;
	}

	public static void setDisplayMetrics(Activity activity) {
		// Fills a new metrics object from the activity's default display; calling it again
		// replaces the earlier one.
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}
}
