package com.zaldenix.JLPT2Listening.util;

import android.os.Environment;

/**
 * SD card checks.
 */
public class SDCard {
	/** true when external storage is mounted */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
