package com.zaldenix.JLPT2Listening.util;

import android.graphics.Bitmap;

/**
 * Image resizing.
 */
public class SaveImage {
	/** Keeps the width and scales the height to width × multiple. */
	public static Bitmap resizeImage(Bitmap bitmap, double multiple) {
		int width = bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, (int) (width * multiple), true);
	}
}
