/*
 * The work happens in the constructor: copy walks the asset names recursively and streams each
 * file out in buffer-sized chunks, creating target folders as it goes.
 */
package com.zaldenix.JLPT2Listening.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.zaldenix.JLPT2Listening.listener.OnFinishedListener;
import com.zaldenix.configation.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an assets folder (with its subfolders) into a folder on the SD card, then calls the
 * listener. An absent or empty assets folder copies nothing.
 */
public class CopyFileToSD {

	public CopyFileToSD(Context context, String assetsDir, String targetDir,
			OnFinishedListener onFinishedListener) throws IOException {
		copy(context.getAssets(), assetsDir, new File(targetDir));
		// Reached only after the whole tree has been copied; an IOException skips the listener and
		// goes to the caller.
		onFinishedListener.onFinishedListener();
	}

	private void copy(AssetManager assets, String dir, File target) throws IOException {
		String[] names = assets.list(dir);
		if (names == null)
			return;
		for (String name : names) {
			String path = dir + "/" + name;
			String[] sub = assets.list(path);
			// AssetManager.list returns an empty array for a file, so only names with children
			// recurse.
			if (sub != null && sub.length > 0) {// 子目录
				copy(assets, path, new File(target, name));
				continue;
			}
			File file = new File(target, name);
			// Parent folders are created on demand, so targetDir need not exist beforehand.
			file.getParentFile().mkdirs();
			InputStream in = assets.open(path);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[Constant.IO_BUFFER_SIZE];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			out.close();
		}
	}
}
