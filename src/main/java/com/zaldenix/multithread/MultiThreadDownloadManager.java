package com.zaldenix.multithread;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/** The running downloads by id; a download leaves when it completes, fails, stops or is removed. */
public class MultiThreadDownloadManager {
	private static final HashMap<Integer, FileDownloader> tasks = new HashMap<Integer, FileDownloader>();

	/** Starts downloading url into saveFile with threadNum threads. */
	public static synchronized void enQueue(Context context, int id, String url, File saveFile,
			int threadNum, DownloadProgressListener listener) {
		FileDownloader downloader = new FileDownloader(context, id, url, saveFile, threadNum, listener);
		tasks.put(id, downloader);
		downloader.start();
	}

	public static synchronized int DowningTaskNum() {
		return tasks.size();
	}

	/** Forgets the download and stops it if it still runs. */
	public static synchronized void removeTask(int id) {
		FileDownloader downloader = tasks.remove(id);
		if (downloader != null) {
			downloader.stop();
		}
	}
}
