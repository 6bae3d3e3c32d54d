/*
 * Declares tl.db to DBManager: the file name plus CREATE TABLE IF NOT EXISTS statements for the
 * Answer, Text and Explain tables that TLDBHelper queries by TitleNum.
 */
package com.zaldenix.JLPT2Listening.sqlite;

import android.content.Context;

/**
 * 题库数据库 tl.db：答案、听力原文、解析。
 */
public class TLDBManager extends DBManager {
	public TLDBManager(Context context) {
		// IF NOT EXISTS leaves existing tables and their rows untouched.
		super(context, "tl.db",
				"CREATE TABLE IF NOT EXISTS Answer (PartType INTEGER, TitleNum INTEGER, TestType INTEGER, QuesImage TEXT, QuesText TEXT,"
						+ " QuesIndex INTEGER, IsSingle INTEGER, AnswerNum INTEGER, Answer TEXT, AnswerText TEXT, Sound TEXT)",
				"CREATE TABLE IF NOT EXISTS Text (TestType INTEGER, PartType INTEGER, TitleName TEXT, TitleNum INTEGER, SenIndex INTEGER,"
						+ " Timing INTEGER, Sound TEXT, Sentence TEXT, PackName TEXT)",
				"CREATE TABLE IF NOT EXISTS Explain (TestType INTEGER, PartType INTEGER, TitleNum INTEGER, Explain TEXT)");
	}
}
