package com.zaldenix.multithread;

/** States of one FileDownloader, reported on the main thread. */
public interface DownloadProgressListener {
	void onDownloadStart(FileDownloader fileDownloader, int id, int fileTotalSize);

	void onProgressUpdate(int id, String url, int fileDownloadSize);

	/** savePath is the path of the saved file. */
	void onDownloadComplete(int id, String savePath);

	void onDownloadError(String errorMessage);

	void onDownloadStoped(int id);
}
