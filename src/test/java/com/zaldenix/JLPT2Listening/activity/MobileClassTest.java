/*
 * Drives the course-shop screen under Robolectric. Each test seeds course.db through TestSupport,
 * opens the screen from Main's button, taps a pack to list its courses, and reads the buy and use
 * overlays of each row. The account, the pay result, the paid-record list and the coin balance
 * live in shared singletons, so reset restores them after every test. The helpers depend on order:
 * openFromMain sets the list field that tapPack, overlays and buy read. The download test serves a
 * temporary directory through a ReplacementServer and waits on background work with
 * TestSupport.await.
 */
package com.zaldenix.JLPT2Listening.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.TestSupport;
import com.zaldenix.JLPT2Listening.entity.PayedCourseRecord;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.manager.PayManager;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;
import com.zaldenix.configation.Constant;
import com.zaldenix.core.manager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MobileClassTest {
	/**
	 * View ids of the two overlays in a course row; overlays and buy look them up inside each row.
	 */
	static final int BUY = R.id.mobclass_content_in_linearlayout_isbuy, USE = R.id.mobclass_content_in_linearlayout_isuse;
	/**
	 * The account singleton is shared with the activities, so signing in here changes what they
	 * see and must be undone in reset.
	 */
	final AccountManager account = AccountManager.Instace(null);
	ListView list;

	@After
	public void reset() {
		// Undoes every piece of shared singleton state a test may change, so the next test starts
		// signed out, unpaid, with no paid records and no coins.
		account.signOut();
		PayManager.setPaidForTest(false);
		DataManager.Instance().payedCourseRecordList.clear();
		SettingConfig.Instance().setZaldenixAmount("0");
	}

	/** course.db: packs 1 and 2; pack 1 holds 11 (cost 100), 12 (cost 100, owned by user 7), 13 (free). */
	MobileClassActivity openFromMain() {
		// The rows are written before Main is built, so the screen finds them when it loads its
		// lists.
		TestSupport.host();
		TestSupport.insert("course.db", "CoursePack", "id", 1, "name", "听力课");
		TestSupport.insert("course.db", "CoursePack", "id", 2, "name", "语法课");
		TestSupport.insert("course.db", "CourseContent", "id", 11, "titleName", "第一课", "cost", 100, "IsFree", 0, "packid", 1);
		TestSupport.insert("course.db", "CourseContent", "id", 12, "titleName", "第二课", "cost", 100, "IsFree", 0, "packid", 1);
		TestSupport.insert("course.db", "CourseContent", "id", 13, "titleName", "第三课", "cost", 0, "IsFree", 1, "packid", 1);
		// User 7 owns course 12 of pack 1, which lets the signed-in checks tell an owned course
		// from an unowned one.
		TestSupport.insert("course.db", "OwnedCourse", "UID", 7, "PackId", 1, "TitleId", 12, "Price", 600);
		// Robolectric records the started intent without launching it, so the test replays that
		// intent to build the shop screen itself.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.main_mobile_class).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		MobileClassActivity activity = Robolectric.buildActivity(MobileClassActivity.class, next).setup().get();
		list = (ListView) activity.findViewById(R.id.mobile_class_list);
		// Lets pending work run so the pack list has its rows before any test reads them.
		TestSupport.idle(100);
		return activity;
	}

	void tapPack(int position) {
		// Passes the row view, its position and the position again as the id, as a real tap on
		// that row would.
		list.performItemClick(list.getChildAt(position), position, position);
		TestSupport.idle(100);
	}

	/** "buy use" visibilities of a course row: V visible, I invisible, G gone. */
	String overlays(int position) {
		View row = list.getChildAt(position);
		// VISIBLE, INVISIBLE and GONE are 0, 4 and 8, so dividing by 4 indexes "VIG". For example,
		// INVISIBLE gives 4 / 4 = 1, which yields 'I'.
		return "VIG".charAt(row.findViewById(BUY).getVisibility() / 4) + "" + "VIG".charAt(row.findViewById(USE).getVisibility() / 4);
	}

	@Test
	public void packsListTheirCoursesWithBuyAndUseOverlays() {
		MobileClassActivity activity = openFromMain();
		// At the top level the list shows the two packs.
		assertEquals(2, list.getChildCount());
		assertEquals("语法课", ((TextView) list.getChildAt(1).findViewById(R.id.MobClassSubject)).getText());
		tapPack(0);
		// Tapping pack 1 replaces the packs with its three courses.
		assertEquals(3, list.getChildCount());
		assertEquals("第二课", ((TextView) list.getChildAt(1).findViewById(R.id.contentTitleName)).getText());
		// Signed out, every row shows buy and hides use. The free course 13 has its use overlay
		// gone rather than invisible.
		assertEquals("VI VI VG", overlays(0) + " " + overlays(1) + " " + overlays(2));

		// signed in: owned and cost 0 courses lose the buy overlay; a paid record from the server is kept once
		account.signIn("7");
		PayedCourseRecord paid = new PayedCourseRecord();
		paid.ProductId = "11";
		DataManager.Instance().payedCourseRecordList.add(paid);
		// Going back and reopening the pack twice sets up the check that the server record is not
		// stored twice.
		activity.onBackPressed();
		TestSupport.idle(100);
		tapPack(0);
		activity.onBackPressed();
		TestSupport.idle(100);
		tapPack(0);
		// Buy is now invisible and use visible on every row, including course 11, which is owned
		// only through the server record.
		assertEquals("IV IV IG", overlays(0) + " " + overlays(1) + " " + overlays(2));
		// Two purchases: the owned row for 12 and one row for 11, not three.
		assertEquals(2, activity.ch.findPurchaseDataByAll().size());
	}

	/** Taps the buy overlay, answers 购买 in the buy dialog and gives the message of the dialog then shown. */
	String buy(int position) {
		// Each course in pack 1 that is not free costs 100, so this helper checks one fixed cost
		// message.
		list.getChildAt(position).findViewById(BUY).performClick();
		TestSupport.idle(100);
		assertEquals("您需要支付100爱语币购买本节课程，确定要购买么", message());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(100);
		// The dialog shown after paying is the one whose message is returned.
		return message();
	}

	static String message() {
		// Reads whichever alert dialog was shown last, so it must be called right after the dialog
		// of interest opens.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void buyingNeedsSignInCoinsAndAPaymentAndTopUpOpensAllApp() {
		MobileClassActivity activity = openFromMain();
		// Added after the screen opens but before the pack is tapped, so the course list read on
		// tap includes it as a fourth course.
		TestSupport.insert("course.db", "CourseContent", "id", 14, "titleName", "第四课", "cost", 100, "IsFree", 0, "packid", 1);
		tapPack(0);
		list.getChildAt(0).findViewById(BUY).performClick();
		// While signed out, buy shows no dialog and sends the user to PersonHome.
		assertEquals(PersonHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		account.signIn("7");
		SettingConfig.Instance().setZaldenixAmount("50");
		String topUp = "您的爱语币余额不足支付，是否充值？";
		// A balance of 50 is below the cost of 100, so buying leads to the top-up question.
		assertEquals(topUp, buy(0));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(100);
		// Confirming the top-up starts AllApp, which the test builds from the recorded intent.
		AllApp allApp = Robolectric.buildActivity(AllApp.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("购买爱语币", ((TextView) allApp.findViewById(R.id.all_app_title)).getText());
		// The top-up page carries the signed-in user id 7 in its query.
		assertEquals("http://app.pay-host.example/wap/index.jsp?uid=7",
				shadowOf((WebView) allApp.findViewById(R.id.all_app_web)).getLastLoadedUrl());

		SettingConfig.Instance().setZaldenixAmount("700");
		assertEquals(topUp, buy(0)); // billing answers unpaid
		// With enough coins but no payment, the course stays unbought and only the owned purchase
		// exists.
		assertEquals("VI", overlays(0));
		assertEquals(1, activity.ch.findPurchaseDataByAll().size());
		PayManager.setPaidForTest(true);
		buy(0);
		// After a paid purchase the stored balance reads 100 instead of 700.
		assertEquals("100", SettingConfig.Instance().getZaldenixAmount());
		// The new purchase is the second record, for course 11.
		assertEquals(11, activity.ch.findPurchaseDataByAll().get(1).TitleId);
		assertEquals("IV", overlays(0));
		list.getChildAt(3).findViewById(BUY).performClick();// another course's buy, cancelled
		TestSupport.idle(100);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		list.invalidateViews();
		TestSupport.idle(100);
		// After a redraw, row 0 stays bought and row 3 still shows its buy overlay.
		assertEquals("IV VI", overlays(0) + " " + overlays(3));
	}

	@Test
	public void downloadFetchesTextOnceThenPicturesAndAudioAndOpensTheCourse() throws Exception {
		// The files sit under a host-and-path directory tree that the ReplacementServer serves as
		// the download source for course 12.
		File data = Files.createTempDirectory("issue5").toFile(), files = new File(data, "static.media-host.example/resource/5/1/12");
		files.mkdirs();
		new File(data, "mbtext").mkdirs();
		// Course text of two entries: picture p1 at 0 s and p2 at 4 s.
		Files.write(new File(data, "mbtext/12.json").toPath(), "[{\"imageName\":\"p1\",\"seconds\":0},{\"imageName\":\"p2\",\"seconds\":4}]".getBytes());
		String[] names = { "p1.jpg", "p2.jpg", "12.mp3" };
		// Only the two pictures are written, so the first download misses its audio.
		for (int i = 0; i < 2; i++)
			Files.write(new File(files, names[i]).toPath(), names[i].getBytes());
		ReplacementServer server = TestSupport.serve(data);
		try {
			account.signIn("7");
			final MobileClassActivity activity = openFromMain();
			File course = new File(Constant.envir + "mobileclass/1/12");
			for (String name : names)
				new File(course, name).delete();
			tapPack(0);
			// the audio missing on the server: an error, the course is not marked downloaded
			list.getChildAt(1).findViewById(R.id.mobclass_content_in_download_button).performClick();
			// Waits until the text for course 12 has been stored before confirming the dialog.
			TestSupport.await(() -> activity.ch.findMbTextSize("12") > 0);
			confirm();
			TestSupport.await(() -> activity.getString(R.string.down_data_error).equals(ShadowToast.getTextOfLatestToast()));
			// Two of the three files arrived, so the stored progress is 2 / 3, about 0.66.
			assertEquals(0.66f, activity.ch.findCourseContentProgressByClassName("第二课"), 0.01f);

			// With the audio now on the server, the retry can fetch every file.
			Files.write(new File(files, names[2]).toPath(), names[2].getBytes());
			list.getChildAt(1).findViewById(R.id.mobclass_content_in_download_button).performClick();
			Thread.sleep(300); // the text comes again and is not stored again
			TestSupport.idle(100);
			confirm();
			final NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// A notification marks the end of the download.
			TestSupport.await(() -> shadowOf(notes).size() > 0);
			TestSupport.idle(100);
			// Still two text rows, so the text fetched a second time did not add rows.
			assertEquals(2, activity.ch.findMbTextSize("12"));
			for (String name : names)
				assertArrayEquals(name.getBytes(), Files.readAllBytes(new File(course, name).toPath()));
			assertEquals(1f, activity.ch.findCourseContentProgressByClassName("第二课"), 0f);
			assertEquals(100, ((ProgressBar) list.getChildAt(1).findViewById(R.id.mobclass_content_in_download_progress)).getProgress());
			// Once downloaded, the row hides buy and drops use entirely.
			assertEquals("IG", overlays(1));
			list.getChildAt(1).findViewById(R.id.RL_contentItem).performClick();
			Intent open = shadowOf(activity).getNextStartedActivity();
			// Tapping a downloaded row opens the course player with its title and pack ids.
			assertEquals(MobClassBase.class.getName(), open.getComponent().getClassName());
			assertEquals(12, open.getIntExtra("titleid", 0));
			assertEquals(1, open.getIntExtra("packid", 0));

			// the free course: its download button shows under the use overlay and fetches the course
			new File(data, "static.media-host.example/resource/5/1/13").mkdirs();
			Files.write(new File(data, "static.media-host.example/resource/5/1/13/13.mp3").toPath(), names[2].getBytes());
			View free = list.getChildAt(2).findViewById(R.id.mobclass_content_in_download_button);
			// The free course's download button is visible even though its use overlay is shown.
			assertTrue(free.isShown());
			free.performClick();
			confirm();
			TestSupport.await(() -> activity.ch.findCourseContentProgressByClassName("第三课") == 1f);
		} finally {
			// Stops the server even when an assertion fails, so it does not outlive the test.
			TestSupport.stop(server);
		}
	}

	/** After the confirm dialog's delay, its 确认. */
	static void confirm() {
		// The confirm dialog appears only after a delay, so 1300 ms of idle time must pass before
		// its button exists.
		TestSupport.idle(1300);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
