/*
 * Decodes bitmaps from a raw resource or any stream as RGB_565, which uses two bytes per pixel
 * instead of ARGB_8888's four, and closes the stream afterwards.
 */
package com.zaldenix.JLPT2Listening.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps in RGB_565 to save memory.
 */
public class ReadBitmap {

	public static Bitmap readBitmap(Context context, int resId) {
		return readBitmap(context, context.getResources().openRawResource(resId));
	}

	/** Decodes and closes the stream. */
	public static Bitmap readBitmap(Context context, InputStream is) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// decodeStream returns null for data that is not an image; the stream is still closed and
		// the null is returned.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
