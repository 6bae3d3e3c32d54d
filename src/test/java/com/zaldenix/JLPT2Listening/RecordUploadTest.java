/*
 * Checks that answering questions in TitleBase saves StudyRecordInfo and TestRecord rows in z.db
 * and sends them to the replacement server, and that IsUpload becomes 1 only for records the
 * server took. setUp seeds two titles of one pack in z.db and tl.db and registers media info for
 * their audio paths, so the shadow MediaPlayer can prepare them. openFirstTitle reaches TitleBase
 * through SelectTitleType as a tap would, answer clicks an option on the first question, and count
 * reads z.db directly. The server's view comes from server.studyRecords and server.testRecords.
 */
package com.zaldenix.JLPT2Listening;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.zaldenix.JLPT2Listening.activity.SelectTitleType;
import com.zaldenix.JLPT2Listening.activity.TitleBase;
import com.zaldenix.configation.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import server.ReplacementServer;

/** Job 3: study and test records saved in z.db, uploaded, and marked when the server takes them. */
@RunWith(RobolectricTestRunner.class)
public class RecordUploadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ReplacementServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.serve(tmp.getRoot());
		TestSupport.host();
		// Two titles numbered 201007001 and 201007002, each with one sentence and one question.
		for (int n = 1; n <= 2; n++) {
			int num = 201007000 + n;
			TestSupport.insert("z.db", "TitleInfo", "PackName", "2010年7月", "TitleNum", num, "TitleName",
					"2010年7月 " + n + "番", "PartType", 301);
			TestSupport.insert("tl.db", "Text", "TitleNum", num, "SenIndex", 0, "Sound", "s_1_q" + n + ".mp3",
					"Sentence", "はい", "PackName", "2010年7月");
			TestSupport.insert("tl.db", "Answer", "TitleNum", num, "QuesIndex", 1, "Answer", "1", "AnswerNum", 4,
					"IsSingle", 1, "QuesText", "?");
			// Registers 60000 ms of audio with no preparation delay for the path the player is
			// expected to open, so playback can start under the shadow MediaPlayer.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.envir + "audio/201007/q" + n + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	@After
	public void tearDown() {
		TestSupport.stop(server);
	}

	/** The pack's title list, its first title tapped: TitleBase playing it. */
	private Activity openFirstTitle() {
		ListView titles = Robolectric.buildActivity(SelectTitleType.class,
				new Intent().putExtra("packName", "2010年7月")).setup().get().findViewById(R.id.select_title_type_list);
		titles.performItemClick(null, 0, 0);
		// The intent the list tap started is handed unchanged to TitleBase, so its extras reach
		// the new activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(TitleBase.class, intent).setup().get();
	}

	/** Taps an option of the title's first question. */
	private static void answer(Activity title, int option) {
		ListView list = title.findViewById(R.id.title_tq_list);
		// getView with a null convertView builds a new row for question 0, and the option inside
		// that row is clicked.
		list.getAdapter().getView(0, null, list).findViewById(option).performClick();
	}

	/**
	 * A new connection is opened for each call so it sees what the app has written so far. The
	 * flag 0 opens the database read-write. sql follows "FROM", and args fill its ? placeholders.
	 */
	private static long count(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("z.db").getPath(), null, 0);
		try {
			return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + sql, args);
		} finally {
			db.close();
		}
	}

	@Test
	public void recordsAreSavedUploadedAndMarked() throws Exception {
		Activity title = openFirstTitle();
		answer(title, R.id.title_question_content_option_A);
		Thread.sleep(1100);// 下一个记录在另一秒
		answer(title, R.id.title_question_content_option_B);
		// Moving on to the second title gives each of the two titles its own study record, hence
		// 201007001 and 201007002 in the expected set.
		title.findViewById(R.id.title_base_next).performClick();
		title.findViewById(R.id.title_base_pause_start).performClick();
		// The upload runs off the main thread, so the test polls until both study records and both
		// test records are flagged.
		TestSupport.await(() -> count("StudyRecordInfo WHERE IsUpload = 1") == 2
				&& count("TestRecord WHERE IsUpload = 1") == 2);

		// A sorted set makes the check independent of upload order. Each test record becomes
		// "LessonId TestNumber" followed by UserAnswer, AnswerResult and RightAnswer, for example
		// "B0A": B chosen, result 0, right answer A.
		Set<String> sent = new TreeSet<String>();
		for (Map<String, String> r : server.studyRecords) {
			sent.add(r.get("TestNumber"));
			// Each study record the server got must match exactly one saved row on TestNumber,
			// BeginTime and EndTime, so the times sent are the ones stored.
			assertEquals(1, count("StudyRecordInfo WHERE TestNumber = ? AND BeginTime = ? AND EndTime = ?",
					r.get("TestNumber"), r.get("BeginTime"), r.get("EndTime")));
		}
		for (Map<String, String> r : server.testRecords)
			sent.add(r.get("LessonId") + " " + r.get("TestNumber") + " " + r.get("UserAnswer")
					+ r.get("AnswerResult") + r.get("RightAnswer"));
		assertEquals("[201007 201007001 A1A, 201007 201007001 B0A, 201007001, 201007002]", sent.toString());
	}

	@Test
	public void recordsTheServerRefusesStayUnmarked() throws Exception {
		WifiInfo noMac = ShadowWifiInfo.newInstance();
		shadowOf(noMac).setMacAddress(null);// 没有 MAC 的设备：服务器不收没有 DeviceId 的记录
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(noMac);
		Activity title = openFirstTitle();
		answer(title, R.id.title_question_content_option_A);
		title.findViewById(R.id.title_base_pause_start).performClick();
		// There is no condition to wait for, since the test expects nothing to happen. Fifty
		// rounds of 20 ms real sleep plus 100 ms of looper time give the upload attempt room to
		// finish first.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			TestSupport.idle(100);
		}
		assertEquals(1, count("StudyRecordInfo WHERE IsUpload = 0"));
		assertEquals(1, count("TestRecord WHERE IsUpload = 0"));
		// Both records stay at IsUpload 0, and the server kept none of them.
		assertEquals(0, server.studyRecords.size() + server.testRecords.size());
	}
}
