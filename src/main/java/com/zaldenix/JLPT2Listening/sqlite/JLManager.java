/*
 * Searches the jl.db word table: the constructor gives DBManager the file name and the
 * FavoriteWord schema, and searchWords maps the matching rows onto FavoriteWord.
 */
package com.zaldenix.JLPT2Listening.sqlite;

import java.util.ArrayList;

import android.content.Context;

import com.zaldenix.JLPT2Listening.entity.FavoriteWord;

/**
 * 单词数据库 jl.db：查词用的单词表。
 */
public class JLManager extends DBManager {
	public JLManager(Context context) {
		super(context, "jl.db",
				"CREATE TABLE IF NOT EXISTS FavoriteWord (id INTEGER PRIMARY KEY, Word TEXT, def TEXT, CreateDate TEXT, audio TEXT,"
						+ " pron TEXT, userName TEXT, isCloud INTEGER, examples TEXT, lang TEXT)");
	}

	/** 单词中含 wordPart 的词 */
	public ArrayList<FavoriteWord> searchWords(String wordPart) {
		// Wrapping the input in % matches it anywhere in Word, so "ab" is bound as "%ab%".
		return list(FavoriteWord.class, "SELECT * FROM FavoriteWord WHERE Word LIKE ?", "%" + wordPart + "%");
	}
}
