/*
 * Runs on its own thread once start is called. A HEAD request gives the size, the file is
 * preallocated at that length, and one worker per range fills it while run waits on all of them.
 * Calling stop, or an error in any worker, sets the shared stopped flag so the other workers end
 * early. Each report is posted to the main looper, and the task is removed from
 * MultiThreadDownloadManager before the final report.
 */
package com.zaldenix.multithread;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file with several threads: a HEAD request gives its size, the file is split into
 * one byte range per thread, each fetched with an HTTP Range request and written in place with
 * RandomAccessFile. The listener hears of it on the main thread.
 */
public class FileDownloader implements Runnable {
	private int id;
	private String url;
	private File saveFile;
	private int threadNum;
	private DownloadProgressListener listener;
	private Handler handler;
	/**
	 * volatile because stop() and the workers set it while other threads read it in their loops.
	 */
	private volatile boolean stopped = false;
	private int downloadSize = 0;

	public FileDownloader(Context context, int id, String url, File saveFile, int threadNum,
			DownloadProgressListener listener) {
		this.id = id;
		this.url = url;
		this.saveFile = saveFile;
		this.threadNum = threadNum;
		this.listener = listener;
		this.handler = new Handler(context.getMainLooper());
	}

	public void start() {
		new Thread(this).start();
	}

	public void stop() {
		stopped = true;
	}

	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			// A status other than 200, or a missing length (-1), leads to the IOException below
			// and then to onDownloadError.
			final int total = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;
			conn.disconnect();
			if (total <= 0) {
				throw new IOException("cannot download " + url);
			}
			RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
			// Setting the full length first lets each worker seek to its own offset and write in
			// any order.
			file.setLength(total);
			file.close();
			handler.post(new Runnable() {
				public void run() {
					listener.onDownloadStart(FileDownloader.this, id, total);
				}
			});

			// Ceiling division: 10 bytes over 3 threads gives blocks of 4, so the ranges are 0-3,
			// 4-7 and 8-9.
			int block = (total + threadNum - 1) / threadNum;
			final IOException[] error = new IOException[1];
			Thread[] threads = new Thread[threadNum];
			for (int i = 0; i < threadNum; i++) {
				// With more threads than bytes, the later ranges start past the end; for total 2
				// and threadNum 3 the third range runs from 2 to 1, and downloadRange returns at
				// once.
				final int from = i * block, to = Math.min(total, from + block) - 1;
				threads[i] = new Thread() {
					@Override
					public void run() {
						try {
							downloadRange(from, to);
						} catch (IOException e) {
							error[0] = e;
							stopped = true;
						}
					}
				};
				threads[i].start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
			if (error[0] != null) {
				throw error[0];
			}
			// Read after every join, so it reflects any stop() made during the download.
			final boolean completed = !stopped;
			handler.post(new Runnable() {
				public void run() {
					MultiThreadDownloadManager.removeTask(id);
					if (completed) {
						listener.onDownloadComplete(id, saveFile.getPath());
					} else {
						listener.onDownloadStoped(id);
					}
				}
			});
		} catch (final Exception e) {
			handler.post(new Runnable() {
				public void run() {
					MultiThreadDownloadManager.removeTask(id);
					listener.onDownloadError(e.toString());
				}
			});
		}
	}

	/** Fetches bytes from..to (inclusive) into their place in the file. */
	private void downloadRange(int from, int to) throws IOException {
		if (from > to) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
		// A server that ignores Range answers 200 with the whole file, which would be written at
		// the wrong offset, so only 206 is accepted.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			throw new IOException("no range " + from + "-" + to + " of " + url);
		}
		InputStream in = conn.getInputStream();
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.seek(from);
		byte[] buffer = new byte[8192];
		int left = to - from + 1;
		for (int n; left > 0 && !stopped && (n = in.read(buffer)) != -1; left -= n) {
			file.write(buffer, 0, n);
			progress(n);
		}
		file.close();
		in.close();
		// A stream that ends early without a stop is an error; a stopped range ends quietly.
		if (left > 0 && !stopped) {
			throw new IOException("short range " + from + "-" + to + " of " + url);
		}
	}

	private synchronized void progress(int n) {
		downloadSize += n;
		// Copied under the lock so the posted Runnable reports this count even if other workers
		// add more before it runs.
		final int soFar = downloadSize;
		handler.post(new Runnable() {
			public void run() {
				listener.onProgressUpdate(id, url, soFar);
			}
		});
	}
}
