/*
 * Declares z.db to DBManager: the file name and the schemas of the four user tables that ZDBHelper
 * reads and writes, namely PackInfo, TitleInfo, StudyRecordInfo and TestRecord.
 */
package com.zaldenix.JLPT2Listening.sqlite;

import android.content.Context;

/**
 * 用户数据库 z.db：试题包、题目、学习记录、做题记录。
 */
public class ZDBManager extends DBManager {
	public ZDBManager(Context context) {
		// Only PackInfo has a primary key, so rows in the other tables are found by column values
		// such as TitleNum, or appId with BeginTime; flags such as IsDownload, Favorite and
		// IsUpload are INTEGER 1 or 0.
		super(context, "z.db",
				"CREATE TABLE IF NOT EXISTS PackInfo (id INTEGER PRIMARY KEY, PackName TEXT, TitleSum INTEGER, QuestionSum INTEGER,"
						+ " IsFree INTEGER, IsVip INTEGER, IsDownload INTEGER, DownloadState INTEGER, Progress REAL, ProductId TEXT)",
				"CREATE TABLE IF NOT EXISTS TitleInfo (PartType INTEGER, TitleNum INTEGER, TestType INTEGER, SoundTime INTEGER,"
						+ " StudyTime INTEGER, PackName TEXT, TitleName TEXT, Handle INTEGER, QuesNum INTEGER, Favorite INTEGER,"
						+ " Vip INTEGER, RightNum INTEGER, EnExplain INTEGER, CnExplain INTEGER, JpExplain INTEGER, EnText INTEGER,"
						+ " CnText INTEGER, JpText INTEGER)",
				"CREATE TABLE IF NOT EXISTS StudyRecordInfo (updateTime TEXT, uid TEXT, appName TEXT, appId TEXT, LessonId TEXT,"
						+ " TestNumber TEXT, BeginTime TEXT, EndFlg TEXT, Lesson TEXT, IsUpload INTEGER, Device TEXT, EndTime TEXT,"
						+ " DeviceId TEXT, IP TEXT)",
				"CREATE TABLE IF NOT EXISTS TestRecord (uid TEXT, LessonId TEXT, TestNumber INTEGER, AnswerResult INTEGER,"
						+ " UserAnswer TEXT, RightAnswer TEXT, TestTime TEXT, BeginTime TEXT, IsUpload INTEGER)");
	}
}
