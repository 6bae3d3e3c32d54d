/*
 * Tests MobClassBase playing a course: audio paired with pictures chosen by the second at which
 * they start, as listed in course.db's MbText. The PNG files under mobileclass/<pack>/<title> have
 * distinct widths, so the drawable's width shows which picture is on screen. The first test
 * follows the seek bar through sentence steps, pausing, tap toggling of the controls, the
 * wake-lock life cycle and the timer's cancellation after destroy. The second moves between the
 * two courses in DataManager.courseContentList and checks the toasts at either end and one
 * StudyRecordInfo row per course opened.
 */
package com.zaldenix.JLPT2Listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.TestSupport;
import com.zaldenix.JLPT2Listening.entity.CourseContent;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.manager.ConfigManager;
import com.zaldenix.configation.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MobClassBaseTest {

	/** Course 12 of pack 1: p1 (1 px wide) from second 2, p2 (2 px wide) from second 6, 20 s of audio. */
	@Test
	public void playsTheCourseWithPicturesByTimeSeekPauseAndTapControls() throws Exception {
		// Each MbText row ties a picture name to the second it should show from, for pack 1 and
		// title 12.
		TestSupport.host();
		TestSupport.insert("course.db", "MbText", "PackId", 1, "TitleId", 12, "imageName", "p1", "seconds", 2);
		TestSupport.insert("course.db", "MbText", "PackId", 1, "TitleId", 12, "imageName", "p2", "seconds", 6);
		File dir = new File(Constant.envir + "mobileclass/1/12");
		dir.mkdirs();
		for (int w = 1; w <= 2; w++)
			ImageIO.write(new BufferedImage(w, 1, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "p" + w + ".jpg"));
		// MediaInfo gives 20000 ms of audio with no preparation delay, so the seek bar's
		// percentage is position divided by 20 s.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/12.mp3"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		// Set before the activity is built so that it takes a wake lock, which is checked further
		// down.
		ConfigManager.Instance().putBoolean("keepScreenLit", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobClassBase.class)
				.putExtra("titleid", 12).putExtra("packid", 1).putExtra("position", 0);
		ActivityController<MobClassBase> controller = Robolectric.buildActivity(MobClassBase.class, intent).setup();
		MobClassBase activity = controller.get();
		ImageView picture = (ImageView) activity.findViewById(R.id.course_pictures);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.title_base_seekbar);
		TestSupport.idle(1000);
		assertEquals(1, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		// After 1 s of 20 s the bar reads 5; p1, the first picture, is already on screen.
		assertEquals(5, bar.getProgress());

		activity.findViewById(R.id.title_base_next_sen).performClick(); // 1 s + 5 s
		TestSupport.idle(1000);
		// 6 s after next_sen plus 1 s of playing gives 7 s, which is 35 of 100; that is past
		// second 6, so p2 shows.
		assertEquals(35, bar.getProgress());
		assertEquals(2, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		activity.findViewById(R.id.title_base_prev_sen).performClick();
		TestSupport.idle(1000);
		// prev_sen goes back 5 s from 7 s to 2 s, and another second of playing gives 3 s, which
		// reads as 15.
		assertEquals(15, bar.getProgress());

		activity.findViewById(R.id.title_base_pause_start).performClick();
		TestSupport.idle(2000);
		// While paused the bar stays at 15 through 2 s of looper time, and by now z.db holds one
		// open record (EndFlg 0) for course 12.
		assertEquals(15, bar.getProgress());
		SQLiteDatabase z = SQLiteDatabase.openDatabase(activity.getDatabasePath("z.db").getPath(), null, 0);
		assertEquals(1, DatabaseUtils.queryNumEntries(z, "StudyRecordInfo", "TestNumber = '12' AND EndFlg = '0'"));
		z.close();

		View controls = activity.findViewById(R.id.title_base_linearlayout_play_control);
		// Each ACTION_UP anywhere on the screen toggles the playback controls: the first hides
		// them, the second shows them again.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.GONE, controls.getVisibility());
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, controls.getVisibility());

		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The latest wake lock is the one taken when the activity started; it must still be held
		// after pause and resume and released only at stop.
		controller.pause().resume();// a pause without stop keeps the one lock
		controller.pause().stop();
		assertFalse(lock.isHeld());
		// a second stop after keepScreenLit was turned off
		ConfigManager.Instance().putBoolean("keepScreenLit", false);
		// The second cycle runs with keepScreenLit off, so stop must cope with a lock that was not
		// taken again.
		controller.restart().resume().pause().stop().destroy();
		try {
			((Timer) ReflectionHelpers.getField(activity, "mTimer")).schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the timer outlives the activity");
		} catch (IllegalStateException cancelled) {
		}
	}

	/** The pack's courses: 11 with p3 (3 px wide) from second 0, then 13 with no pictures. */
	@Test
	public void prevAndNextMoveThroughThePacksCourses() throws Exception {
		TestSupport.host();
		TestSupport.insert("course.db", "MbText", "PackId", 1, "TitleId", 11, "imageName", "p3", "seconds", 0);
		File dir = new File(Constant.envir + "mobileclass/1/11");
		dir.mkdirs();
		ImageIO.write(new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "p3.jpg"));
		// Replaces the shared list with two courses, 11 and 13; the activity starts at position 1,
		// which is course 13.
		DataManager.Instance().courseContentList = new ArrayList<CourseContent>();
		for (int t : new int[] { 11, 13 }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.envir + "mobileclass/1/" + t + "/" + t + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(20000, 0));
			CourseContent course = new CourseContent();
			course.id = t;
			DataManager.Instance().courseContentList.add(course);
		}
		MobClassBase activity = Robolectric.buildActivity(MobClassBase.class, new Intent(RuntimeEnvironment.getApplication(),
				MobClassBase.class).putExtra("titleid", 13).putExtra("packid", 1).putExtra("position", 1)).setup().get();
		TestSupport.idle(2000);

		// prev moves to course 11, whose only picture p3 starts at second 0, so its width of 3
		// shows right away.
		activity.findViewById(R.id.title_base_prev).performClick();
		TestSupport.idle(1000);
		ImageView picture = (ImageView) activity.findViewById(R.id.course_pictures);
		assertEquals(3, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		activity.findViewById(R.id.title_base_pause_start).performClick();
		// At position 0, prev stays on course 11 and only shows the toast checked below; next at
		// the last position does the same.
		activity.findViewById(R.id.title_base_prev).performClick();
		assertEquals("这里是第一篇", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.title_base_next).performClick();
		TestSupport.idle(2000);
		activity.findViewById(R.id.title_base_pause_start).performClick();
		activity.findViewById(R.id.title_base_next).performClick();
		assertEquals("已经是最后一篇", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase z = SQLiteDatabase.openDatabase(activity.getDatabasePath("z.db").getPath(), null, 0);
		// Each course played got exactly one StudyRecordInfo row, even though both were opened and
		// then left.
		assertEquals(1, DatabaseUtils.queryNumEntries(z, "StudyRecordInfo", "TestNumber = '11'"));
		assertEquals(1, DatabaseUtils.queryNumEntries(z, "StudyRecordInfo", "TestNumber = '13'"));
		z.close();
	}
}
