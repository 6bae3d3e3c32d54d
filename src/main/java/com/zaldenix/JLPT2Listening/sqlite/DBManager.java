/*
 * Base class for the app's databases. A subclass passes a file name and its CREATE statements, and
 * every helper call opens the database, does its work and closes it again. list maps each result
 * row onto a new instance of the given class by matching column names to public field names, and
 * insert does the reverse. number and exec handle single values and writes. The four helpers are
 * synchronized on the instance, so calls on one manager object run one at a time, while two
 * manager objects for the same file do not block each other.
 */
package com.zaldenix.JLPT2Listening.sqlite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理基类：打开应用 databases 目录下的库文件，首次打开时建表；
 * 并为 Helper 提供自开自关的查询（表名即实体类名，列名即字段名，布尔存 0/1）。
 * 这些查询互斥：下载线程写进度时界面也在读。
 */
public abstract class DBManager {
	private final Context context;
	private final String name;
	private final String[] creates;
	private int version;
	/**
	 * Reassigned on every open and usable only between openDatabase and closeDatabase.
	 */
	protected SQLiteDatabase db;

	protected DBManager(Context context, String name, String... creates) {
		this.context = context;
		this.name = name;
		this.creates = creates;
	}

	/** 记录的版本为 version（0 为不改） */
	public void setVersion(int version, int lastVersion) {
		this.version = version;
	}

	public void openDatabase() {
		db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
		// Runs on every open, so each statement must be safe to repeat, as CREATE TABLE IF NOT
		// EXISTS is.
		for (String sql : creates)
			db.execSQL(sql);
		if (version > 0)
			db.setVersion(version);
	}

	public void closeDatabase() {
		db.close();
	}

	/** 查询并按列名填入 cls 的同名字段 */
	synchronized <T> ArrayList<T> list(Class<T> cls, String sql, String... args) {
		openDatabase();
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				// Needs a public no-argument constructor; otherwise newInstance throws, and the
				// error surfaces wrapped in a RuntimeException.
				T t = cls.newInstance();
				// getFields returns only public fields, inherited ones included, so private fields
				// are never filled.
				for (Field f : cls.getFields()) {
					int i = c.getColumnIndex(f.getName());
					Class<?> type = f.getType();
					// A field with no matching column keeps its default. A field of any type not
					// listed below, such as long, is skipped even when its column exists.
					if (i < 0)
						continue;
					else if (type == int.class)
						f.setInt(t, c.getInt(i));
					else if (type == float.class)
						f.setFloat(t, c.getFloat(i));
					else if (type == double.class)
						f.setDouble(t, c.getDouble(i));
					else if (type == boolean.class)
						f.setBoolean(t, c.getInt(i) != 0);
					else if (type == String.class)
						f.set(t, c.getString(i));
				}
				list.add(t);
			}
		} catch (Exception e) {
			// Wrapped so callers need not catch reflection's checked exceptions; the finally block
			// still closes both the cursor and the database.
			throw new RuntimeException(e);
		} finally {
			c.close();
			closeDatabase();
		}
		return list;
	}

	/** 第一行第一列的数值，无结果为 0 */
	synchronized float number(String sql, String... args) {
		openDatabase();
		Cursor c = db.rawQuery(sql, args);
		// An empty result gives 0. COUNT(*) over no rows still returns one row, holding 0.
		float n = c.moveToFirst() ? c.getFloat(0) : 0;
		c.close();
		closeDatabase();
		return n;
	}

	synchronized void exec(String sql, Object... args) {
		openDatabase();
		// The arguments are bound, so a title name containing quotes is passed through unchanged.
		db.execSQL(sql, args);
		closeDatabase();
	}

	/** 逐行插入到与实体类同名的表 */
	synchronized void insert(List<?> rows) {
		openDatabase();
		try {
			for (Object row : rows) {
				ContentValues values = new ContentValues();
				for (Field f : row.getClass().getFields()) {
					Object v = f.get(row);
					// Stored as 1 or 0 so that list reads it back as the same boolean.
					if (v instanceof Boolean)
						v = (Boolean) v ? 1 : 0;
					// Every value goes in as text or null; SQLite's column affinity turns numeric
					// text back into numbers for INTEGER and REAL columns.
					values.put(f.getName(), v == null ? null : v.toString());
				}
				// The table name is the row's simple class name, so an OwnedCourse row goes into
				// the OwnedCourse table.
				db.insert(row.getClass().getSimpleName(), null, values);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			closeDatabase();
		}
	}
}
