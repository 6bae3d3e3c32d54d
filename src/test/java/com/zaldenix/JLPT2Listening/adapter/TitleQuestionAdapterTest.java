/*
 * Runs the title screen's question list under Robolectric. The first test uses PracticeData to
 * open a practice pack's second title. It then clicks options in the first list row and checks the
 * right count the adapter keeps, the option backgrounds, the TestRecord rows written to z.db and
 * the question audio switch. The second test builds TitleQuestionAdapter directly over two Answer
 * rows and checks which asset pictures each part type shows, using a temporary zip added to the
 * application's AssetManager.
 */
package com.zaldenix.JLPT2Listening.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.TestSupport;
import com.zaldenix.JLPT2Listening.activity.TitleBase;
import com.zaldenix.JLPT2Listening.activity.PracticeData;
import com.zaldenix.JLPT2Listening.entity.Answer;
import com.zaldenix.JLPT2Listening.entity.StudyRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class TitleQuestionAdapterTest {
	/**
	 * Option view ids A to H in order, so index i is option i; the tests index this array with
	 * pick numbers and compare against the count of visible options.
	 */
	private static final int[] OPTIONS = { R.id.title_question_content_option_A, R.id.title_question_content_option_B,
			R.id.title_question_content_option_C, R.id.title_question_content_option_D, R.id.title_question_content_option_E,
			R.id.title_question_content_option_F, R.id.title_question_content_option_G, R.id.title_question_content_option_H };

	/**
	 * Reads, through the Robolectric shadow, the drawable resource the view's background was built
	 * from, which is how the right and wrong option states are told apart.
	 */
	private static int res(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void optionsScoreAndSaveOnceAndQuestionAudioPlays() throws Exception {
		PracticeData.pack();
		PracticeData.media("audio/" + PracticeData.PACK + "/q2.mp3", 1000);
		TitleBase a = PracticeData.openFirstTitle().get();
		a.findViewById(R.id.title_base_next).performClick();// the second title's question: AnswerNum 3 after 4, answers 1 and 3
		// Gives the page change time to settle before the list and its first row are read.
		TestSupport.idle(100);
		ListView list = (ListView) a.findViewById(R.id.title_tq_list);
		TitleQuestionAdapter adapter = (TitleQuestionAdapter) list.getAdapter();
		View row = list.getChildAt(0);
		// Three answers are offered, so options A to C are visible and D to H are gone.
		for (int i = 0; i < 8; i++)
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, row.findViewById(OPTIONS[i]).getVisibility());
		assertEquals("質問2", ((TextView) row.findViewById(R.id.title_question_title)).getText().toString());
		LinearLayout options = (LinearLayout) row.findViewById(R.id.title_question_content_option);
		assertEquals("はれ", ((TextView) options.getChildAt(1)).getText().toString());

		int[] picks = { 0, 0, 2, 1 };// A twice, C: right; B: wrong
		// Expected right count after each click: A alone gives 0, the repeated A changes nothing,
		// adding C completes the right answers 1 and 3 and gives 1, and the wrong B drops it back
		// to 0.
		int[] rightNum = { 0, 0, 1, 0 };
		for (int i = 0; i < picks.length; i++) {
			row.findViewById(OPTIONS[picks[i]]).performClick();
			assertEquals(rightNum[i], adapter.getRightNum());
		}
		// After all four clicks, option A keeps the right background and B the wrong one.
		assertEquals(R.drawable.button_answer_right, res(row.findViewById(OPTIONS[0])));
		assertEquals(R.drawable.button_answer_wrong, res(row.findViewById(OPTIONS[1])));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("z.db").getPath(), null, 0);
		// Three rows for four clicks, because the repeated A adds no row.
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "TestRecord", "TestNumber = 201007002"));
		db.close();

		ImageView play = (ImageView) row.findViewById(R.id.title_question_content_sound_switch);
		play.performClick();
		assertTrue(((AnimationDrawable) play.getDrawable()).isRunning());
		// 1500 ms outlasts the 1000 ms clip registered for q2.mp3, so playback has ended and the
		// switch shows the still ques_play3 picture instead of the running animation.
		TestSupport.idle(1500);
		assertEquals(R.drawable.ques_play3, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void assetPicturesShowByPartType() throws Exception {
		TestSupport.host();
		// the pictures, as the app's assets: a zip added to the app's AssetManager for this run
		File zip = File.createTempFile("assets", ".zip");
		zip.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Both entries sit under image/2008 with a 2008_ prefix that matches the leading digits of
		// TitleNum 200807001; no entry exists for c.png.
		for (String n : new String[] { "2008_0101_image.jpg", "2008_b.png" }) {
			out.putNextEntry(new ZipEntry("assets/image/2008/" + n));
			// Each entry holds a 3 by 2 PNG, even the one with a .jpg name; ImageIO writes into
			// the open entry, and the zip stream is closed once after the loop.
			ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", out);
		}
		out.close();
		Context app = RuntimeEnvironment.getApplication();
		// addAssetPath is hidden API on AssetManager, so it is called by reflection; after that,
		// the zip's assets folder is readable through app.getAssets().
		ReflectionHelpers.callInstanceMethod(app.getAssets(), "addAssetPath", ClassParameter.from(String.class, zip.getPath()));

		ArrayList<Answer> answers = new ArrayList<Answer>();
		for (int type = 301; type <= 302; type++) {
			Answer q = new Answer();
			q.TitleNum = 200807001;
			q.PartType = type;
			q.Answer = "1";
			q.QuesImage = type == 301 ? "0101_a.jpg++0101_b.jpg" : "b.png++c.png";
			answers.add(q);
		}
		TitleQuestionAdapter adapter = new TitleQuestionAdapter(app, answers, "p", null, new StudyRecordInfo());
		// getView gets a real ListView as the parent to inflate the row against.
		ViewGroup parent = new ListView(app);
		ViewGroup one = (ViewGroup) adapter.getView(0, null, parent).findViewById(R.id.question_content_image);
		assertEquals(1, one.getChildCount());// 301: one picture, named after the first, drawn at twice its size
		// The 3 pixel width, drawn at twice its size, gives 6.
		assertEquals(6, ((BitmapDrawable) ((ImageView) one.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		ViewGroup two = (ViewGroup) adapter.getView(1, null, parent).findViewById(R.id.question_content_image);
		assertEquals(2, two.getChildCount());// 302: each picture; a missing one stays empty
		// The 2 pixel height, drawn at twice its size, gives 4.
		assertEquals(4, ((BitmapDrawable) ((ImageView) two.getChildAt(0)).getDrawable()).getBitmap().getHeight());
		assertNull(((BitmapDrawable) ((ImageView) two.getChildAt(1)).getDrawable()).getBitmap());
	}
}
