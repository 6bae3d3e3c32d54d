/*
 * Reads and updates the pack, question and record tables of z.db through one ZDBManager. Listing
 * the packs adds a score summed from each pack's questions, and question lists can be filtered by
 * part type. Favorites, scores, download progress and upload flags are each changed by a single
 * UPDATE. Study and test records are inserted one at a time and later marked as uploaded by their
 * identifying columns.
 */
package com.zaldenix.JLPT2Listening.sqlite;

import java.util.ArrayList;
import java.util.Collections;

import android.content.Context;

import com.zaldenix.JLPT2Listening.entity.PackInfo;
import com.zaldenix.JLPT2Listening.entity.StudyRecordInfo;
import com.zaldenix.JLPT2Listening.entity.TestRecord;
import com.zaldenix.JLPT2Listening.entity.TitleInfo;

/**
 * 试题包、题目与学习/做题记录（z.db）：每次调用自行打开、关闭数据库。
 */
public class ZDBHelper {
	// 题型 300 表示全部题型
	private static final int ALL_TYPES = 300;
	private final ZDBManager db;

	public ZDBHelper(Context context) {
		db = new ZDBManager(context);
	}

	/** 所有试题包，RightSum 为包内各题 RightNum 之和 */
	public ArrayList<PackInfo> getPackInfos() {
		// The correlated subquery sums RightNum over the pack's questions; IFNULL turns the NULL
		// that SUM gives for a pack with no questions into 0.
		return db.list(PackInfo.class, "SELECT p.*, (SELECT IFNULL(SUM(t.RightNum), 0) FROM TitleInfo t"
				+ " WHERE t.PackName = p.PackName) AS RightSum FROM PackInfo p ORDER BY p.id");
	}

	public void setProgress(String packName, float progress, boolean isDownload) {
		// The boolean is stored as 1 or 0, the same encoding Favorite uses.
		db.exec("UPDATE PackInfo SET Progress = ?, IsDownload = ? WHERE PackName = ?", progress, isDownload ? 1 : 0, packName);
	}

	public void setProgressById(String id, float progress) {
		db.exec("UPDATE PackInfo SET Progress = ? WHERE id = ?", progress, id);
	}

	/** 0 未下载，1 已下载，2 下载中 */
	public void setDownloadState(String id, int state) {
		db.exec("UPDATE PackInfo SET DownloadState = ? WHERE id = ?", state, id);
	}

	/** 包内题目数 */
	public int getDownPackNum(String packName) {
		return (int) db.number("SELECT COUNT(*) FROM TitleInfo WHERE PackName = ?", packName);
	}

	public ArrayList<TitleInfo> getTitleInfos(String packName) {
		return getTitleInfos(packName, ALL_TYPES);
	}

	public ArrayList<TitleInfo> getTitleInfos(String packName, int type) {
		// 300 is a sentinel rather than a part type, so it picks the unfiltered query; any other
		// value filters on PartType, and 2, for example, returns only part 2's questions.
		if (type == ALL_TYPES)
			return db.list(TitleInfo.class, "SELECT * FROM TitleInfo WHERE PackName = ? ORDER BY TitleNum", packName);
		return db.list(TitleInfo.class, "SELECT * FROM TitleInfo WHERE PackName = ? AND PartType = ? ORDER BY TitleNum",
				packName, String.valueOf(type));
	}

	public ArrayList<TitleInfo> getFavTitleInfos() {
		return db.list(TitleInfo.class, "SELECT * FROM TitleInfo WHERE Favorite = 1 ORDER BY TitleNum");
	}

	public void setFavoriteTitle(int titleNum, boolean favorite) {
		// Every TitleInfo row with this TitleNum changes, whatever its pack, because the table has
		// no key.
		db.exec("UPDATE TitleInfo SET Favorite = ? WHERE TitleNum = ?", favorite ? 1 : 0, titleNum);
	}

	public void setRightNum(int titleNum, int rightNum) {
		db.exec("UPDATE TitleInfo SET RightNum = ? WHERE TitleNum = ?", rightNum, titleNum);
	}

	public void saveStudyRecord(StudyRecordInfo record) {
		db.insert(Collections.singletonList(record));
	}

	public void setIsUpload(String appId, String beginTime) {
		// appId and BeginTime together pick the record, and every matching row is marked.
		db.exec("UPDATE StudyRecordInfo SET IsUpload = 1 WHERE appId = ? AND BeginTime = ?", appId, beginTime);
	}

	public void saveTestRecord(TestRecord record) {
		db.insert(Collections.singletonList(record));
	}

	public void setTestRecordIsUpload(String testNumber, String testTime) {
		db.exec("UPDATE TestRecord SET IsUpload = 1 WHERE TestNumber = ? AND TestTime = ?", testNumber, testTime);
	}
}
