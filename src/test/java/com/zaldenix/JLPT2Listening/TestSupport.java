package com.zaldenix.JLPT2Listening;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.zaldenix.JLPT2Listening.frame.runtimedata.RuntimeManager;
import com.zaldenix.JLPT2Listening.sqlite.CDBManager;
import com.zaldenix.JLPT2Listening.sqlite.DBManager;
import com.zaldenix.JLPT2Listening.sqlite.JLManager;
import com.zaldenix.JLPT2Listening.sqlite.TLDBManager;
import com.zaldenix.JLPT2Listening.sqlite.ZDBManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** What the host does for every run: storage mounted, the app's context and schema, rows put in. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Mounts external storage and gives RuntimeManager the application, as IniActivity does. */
	public static void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeManager.setApplication(RuntimeEnvironment.getApplication());
		Application app = RuntimeEnvironment.getApplication();
		for (DBManager m : new DBManager[] { new TLDBManager(app), new ZDBManager(app), new CDBManager(app),
				new JLManager(app) }) {
			m.openDatabase();
			m.closeDatabase();
		}
	}

	/** Inserts one row: insert("z.db", "PackInfo", "PackName", "2010-07", ...). */
	public static void insert(String dbName, String table, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath(dbName), null);
		db.insert(table, null, values);
		db.close();
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
