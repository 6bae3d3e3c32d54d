/*
 * Singleton holding the shared list of DownloadFile entries. The list object is created once, and
 * no code here ever replaces it.
 */
package com.zaldenix.JLPT2Listening.manager;

import java.util.ArrayList;

import com.zaldenix.core.sqlite.mode.microclass.DownloadFile;

/**
 * 正在进行的题库下载列表。
 */
public class DownloadManager {
	private static DownloadManager instance;

	public ArrayList<DownloadFile> fileList = new ArrayList<DownloadFile>();

	public static synchronized DownloadManager Instance() {
		if (instance == null)
			instance = new DownloadManager();
		return instance;
	}
}
