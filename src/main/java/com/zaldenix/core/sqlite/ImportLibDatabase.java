/*
 * Finds lib.db in the databases folder of another installed package and stamps a version number on
 * a database file. Set packageName before calling getDBPath, and the version before openDatabase,
 * which creates the file if it is missing.
 */
package com.zaldenix.core.sqlite;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 公共库数据库 lib.db：位于指定包的 databases 目录。
 */
public class ImportLibDatabase {
	private static final String DB_NAME = "lib.db";
	private final Context context;
	private String packageName;
	private int version;

	public ImportLibDatabase(Context context) {
		this.context = context;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** 记录的版本为 version */
	public void setVersion(int version, int lastVersion) {
		this.version = version;
	}

	public String getDBPath() {
		try {
			return context.createPackageContext(packageName, 0).getDatabasePath(DB_NAME).getPath();
		} catch (NameNotFoundException e) {
			// An unknown packageName becomes an unchecked exception, so callers need no catch.
			throw new IllegalStateException(e);
		}
	}

	/** 打开（不存在时创建）库文件并记录版本 */
	public void openDatabase(String path) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		db.setVersion(version);
		db.close();
	}
}
