/*
 * Holds the state and byte counts of one download task; callers set the fields directly.
 */
package com.zaldenix.core.sqlite.mode.microclass;

/**
 * 一个下载任务的状态。
 */
public class DownloadFile {
	public int id;
	// "start" / "half_finish" / "finish"
	public String downloadState;
	public int downloadSize;
	public int fileSize;
}
