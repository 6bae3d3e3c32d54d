package com.zaldenix.multithread;

/** States of one FileDownloader, reported on the main thread. */
public interface DownloadProgressListener {
	void onDownloadStart(FileDownloader fileDownloader, int id, int fileTotalSize);

	void onProgressUpdate(int id, String url, int fileDownloadSize);

	/** string is the path of the saved file. */
	void onDownloadComplete(int id, String string);

	void onDownloadError(String errorMessage);

	void onDownloadStoped(int id);
}
