package com.zaldenix.JLPT2Listening;

import static org.junit.Assert.assertTrue;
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

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/** What the host does for every run: storage mounted, the app's context and schema, rows put in, the server. */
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

	/** Starts the replacement server on data and routes the app's HTTP through it. */
	public static ReplacementServer serve(File data) throws IOException {
		ReplacementServer server = new ReplacementServer(data);
		server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	public static void stop(ReplacementServer server) {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper while worker threads work, until done (at most 10 s). */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(done.call());
	}
}
