/*
 * Names the course database file and hands DBManager five CREATE TABLE IF NOT EXISTS statements,
 * which it runs on every open. Table names must equal entity class names and column names must
 * equal public field names, because DBManager maps rows to fields by those names.
 */
package com.zaldenix.JLPT2Listening.sqlite;

import android.content.Context;

/**
 * 微课数据库 course.db：课程包、课程、课程文本、资源信息、已购课程。
 */
public class CDBManager extends DBManager {
	public CDBManager(Context context) {
		// desc is quoted because DESC is an SQL keyword.
		super(context, "course.db",
				"CREATE TABLE IF NOT EXISTS CoursePack (id INTEGER PRIMARY KEY, name TEXT, \"desc\" TEXT, ownerid INTEGER, price REAL)",
				"CREATE TABLE IF NOT EXISTS CourseContent (id INTEGER PRIMARY KEY, titleName TEXT, \"desc\" TEXT, viewCount INTEGER,"
						+ " IsFree INTEGER, cost REAL, IsDownload INTEGER, Progress REAL, credit INTEGER, packid INTEGER)",
				"CREATE TABLE IF NOT EXISTS MbText (id INTEGER, PackId INTEGER, TitleId INTEGER, number INTEGER, type INTEGER,"
						+ " imageName TEXT, answer INTEGER, seconds INTEGER)",
				"CREATE TABLE IF NOT EXISTS MobClassResInfo (titleid INTEGER, total INTEGER)",
				"CREATE TABLE IF NOT EXISTS OwnedCourse (UID INTEGER, PackId INTEGER, TitleId INTEGER, Price INTEGER)");
	}
}
