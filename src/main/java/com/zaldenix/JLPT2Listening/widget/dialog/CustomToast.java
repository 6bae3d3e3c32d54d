/*
 * Toast helpers: the text and resource-id forms both lead into the three-argument form, using
 * LENGTH_SHORT by default, which creates the toast and shows it at once.
 */
package com.zaldenix.JLPT2Listening.widget.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public class CustomToast {
	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
