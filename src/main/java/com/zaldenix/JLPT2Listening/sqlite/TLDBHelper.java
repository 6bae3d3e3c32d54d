/*
 * Reads question data from tl.db by question number or by pack. Each method runs one SQL query on
 * a shared TLDBManager and maps the rows onto an entity; getExplain substitutes a blank Explain
 * when no row matches.
 */
package com.zaldenix.JLPT2Listening.sqlite;

import java.util.ArrayList;

import android.content.Context;

import com.zaldenix.JLPT2Listening.entity.Answer;
import com.zaldenix.JLPT2Listening.entity.DownTest;
import com.zaldenix.JLPT2Listening.entity.Explain;
import com.zaldenix.JLPT2Listening.entity.Text;

/**
 * 题库查询（tl.db）：每次调用自行打开、关闭数据库。
 */
public class TLDBHelper {
	private final TLDBManager db;

	public TLDBHelper(Context context) {
		db = new TLDBManager(context);
	}

	public ArrayList<Answer> getAnswers(int titleNum) {
		// titleNum is bound as a string argument, and the answers come back in question order.
		return db.list(Answer.class, "SELECT * FROM Answer WHERE TitleNum = ? ORDER BY QuesIndex", String.valueOf(titleNum));
	}

	/** 听力原文，按句子顺序 */
	public ArrayList<Text> geTexts(int titleNum) {
		return db.list(Text.class, "SELECT * FROM Text WHERE TitleNum = ? ORDER BY SenIndex", String.valueOf(titleNum));
	}

	/** 题目解析，没有时为空的 Explain */
	public Explain getExplain(int titleNum) {
		ArrayList<Explain> list = db.list(Explain.class, "SELECT * FROM Explain WHERE TitleNum = ?", String.valueOf(titleNum));
		// When several rows match, only the first is used.
		return list.isEmpty() ? new Explain() : list.get(0);
	}

	/** 包内需下载的音频，每个音频文件一项 */
	public ArrayList<DownTest> getDownTests(String packName) {
		// The aliases rename the columns to DownTest's field names, and GROUP BY Sound keeps one
		// row per audio file, so a file shared by several sentences appears once.
		return db.list(DownTest.class, "SELECT Sound AS sound, PartType AS partType, PackName AS packName, TitleNum AS titleNum"
				+ " FROM Text WHERE PackName = ? GROUP BY Sound ORDER BY TitleNum", packName);
	}

	public int getDownTestsNum(String packName) {
		// Counts the distinct audio files without loading rows; COUNT(DISTINCT) skips rows whose
		// Sound is NULL.
		return (int) db.number("SELECT COUNT(DISTINCT Sound) FROM Text WHERE PackName = ?", packName);
	}
}
