/*
 * Exercises the title player screen built from the two-title pack. open seeds the data and opens
 * the first title before each test, and reset clears the VIP and auto-next settings afterwards.
 * Tests move the audio through idle time and the seek bar, then read the seek bar, the subtitle
 * pages, the flipper child, icon resource ids and ZDBHelper records. The private player is reached
 * by reflection to check position and playing state.
 */
package com.zaldenix.JLPT2Listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.TestSupport;
import com.zaldenix.JLPT2Listening.entity.Text;
import com.zaldenix.JLPT2Listening.entity.TitleInfo;
import com.zaldenix.JLPT2Listening.manager.ConfigManager;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.setting.SettingConfig;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;
import com.zaldenix.JLPT2Listening.util.Player;
import com.zaldenix.configation.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TitleBaseTest {
	private ActivityController<TitleBase> c;
	private TitleBase a;

	@Before
	public void open() throws Exception {
		// Each test starts with the first title open and its 8 s audio playing.
		PracticeData.pack();
		a = (c = PracticeData.openFirstTitle()).get();
	}

	@After
	public void reset() {
		SettingConfig.Instance().setVip(0);
		SettingConfig.Instance().setAutoNextTitle(false);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		TestSupport.idle(10);
	}

	private int res(int id) {
		View v = a.findViewById(id);
		// Returns the resource id that the image or background drawable was created from, so icon
		// changes can be compared by id.
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	private String title() {
		return ((TextView) a.findViewById(R.id.title_base_title_text)).getText().toString();
	}

	private TextView page(int id, int i) {
		// Returns child i of the first child of the given container, where the subtitle rows live.
		return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getChildAt(i);
	}

	@Test
	public void audioDrivesSeekBarSentencesAndAutoNext() {
		// The player is private, so it is read by reflection.
		Player p = ReflectionHelpers.getField(a, "player");
		SeekBar bar = (SeekBar) a.findViewById(R.id.title_base_seekbar);
		assertEquals(Constant.envir + "audio/201007/t1.mp3", DataManager.Instance().titleInfoList.get(0).songPath);
		assertTrue(p.isPlaying());
		assertEquals(R.drawable.button_pause, res(R.id.title_base_pause_start));
		TestSupport.idle(3000);// mode 0: the single page shows the sentence playing
		// 3000 of 8000 ms is 37.5%, shown as 37.
		assertEquals(37, bar.getProgress());
		// Sentences start at 0, 2 and 4 s, so at 3 s the second one, 文11, is on the page.
		assertEquals("文11今日は雨", page(R.id.title_tq_textpage, 0).getText().toString());

		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onProgressChanged(bar, 75, true);// on to sentence 3, then back to 2
		TestSupport.idle(1000);
		drag.onProgressChanged(bar, 25, true);
		TestSupport.idle(10);
		// Progress 25 maps to 25% of 8000 ms, that is 2000 ms.
		assertEquals(2000, p.getCurrentPosition(), 30);
		click(R.id.title_base_next_sen);
		assertEquals(7000, p.getCurrentPosition(), 30);
		click(R.id.title_base_prev_sen);
		assertEquals(2000, p.getCurrentPosition(), 30);
		click(R.id.title_base_pause_start);
		assertFalse(p.isPlaying());
		// Pausing switches the button to the play icon, and playing switches it back.
		assertEquals(R.drawable.button_play, res(R.id.title_base_pause_start));
		click(R.id.title_base_pause_start);
		assertEquals(R.drawable.button_pause, res(R.id.title_base_pause_start));
		TestSupport.idle(1000);// the page follows the seek back
		assertEquals("文11今日は雨", page(R.id.title_tq_textpage, 0).getText().toString());

		click(R.id.title_base_switch_mode);// mode 1: the full text highlights the sentence playing
		TestSupport.idle(2500);
		int blue = a.getResources().getColor(R.color.skyBlue);
		assertEquals(blue, page(R.id.title_t_textpage, 2).getCurrentTextColor());
		// Only the row of the sentence being played is sky blue.
		assertTrue(blue != page(R.id.title_t_textpage, 1).getCurrentTextColor());

		SettingConfig.Instance().setAutoNextTitle(true);
		TestSupport.idle(4000);
		// With auto-next on, the first title is still shown 4 s later.
		assertEquals("2010年7月問題1", title());
		TestSupport.idle(5000);
		assertEquals("2010年7月問題2", title());
		// The second title starts with its own audio file and plays it.
		assertEquals(Constant.envir + "audio/201007/t2.mp3", DataManager.Instance().titleInfoList.get(1).songPath);
		assertTrue(p.isPlaying());
	}

	@Test
	public void buttonsMoveTitlesModesFavouriteShareExplainAndLeave() {
		click(R.id.title_base_prev);
		// On the first title, previous only shows a toast.
		assertEquals("已经是第一篇", ShadowToast.getTextOfLatestToast());
		TestSupport.idle(5000);// at the first title's sentence 3, the next title starts at its sentence 1
		click(R.id.title_base_next);
		assertEquals("2010年7月問題2", title());
		assertEquals("文20今日は雨", page(R.id.title_tq_textpage, 0).getText().toString());
		click(R.id.title_base_next);
		// On the last title, next only shows a toast.
		assertEquals("已经是最后一篇", ShadowToast.getTextOfLatestToast());

		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.title_base_container);
		int[] icons = { R.drawable.jlpt1_jlpt1_jlpt1_textnone_2x, R.drawable.jlpt1_jlpt1_jlpt1_textpart_2x,
				R.drawable.jlpt1_jlpt1_jlpt1_textall_2x };
		for (int i = 0; i < 3; i++) {
			click(R.id.title_base_switch_mode);
			// Each press moves to the next of three children and wraps: the third press returns to
			// child 0.
			assertEquals((i + 1) % 3, flipper.getDisplayedChild());
			assertEquals(icons[i], res(R.id.title_base_switch_mode));
		}

		ZDBHelper z = new ZDBHelper(a);
		click(R.id.title_base_fav_title);
		assertEquals(R.drawable.jlpt1_jlpt1_jlpt1_favyes_2x, res(R.id.title_base_fav_title));
		// Favouriting stores the title now shown, the second one, and a second press removes it.
		assertEquals(201007002, z.getFavTitleInfos().get(0).TitleNum);
		click(R.id.title_base_fav_title);
		assertEquals(R.drawable.fav_no, res(R.id.title_base_fav_title));
		assertEquals(0, z.getFavTitleInfos().size());

		click(R.id.share);
		// Share goes through the system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		click(R.id.explain);// not a VIP: asked, and confirming opens PersonHome
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle(10);
		assertEquals(PersonHome.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		SettingConfig.Instance().setVip(1);
		click(R.id.explain);
		// As a VIP, explain shows child 3 with the title's explanation, and a second press returns
		// to child 0.
		assertEquals(3, flipper.getDisplayedChild());
		assertEquals("解析2", ((TextView) a.findViewById(R.id.explain_text)).getText().toString());
		click(R.id.explain);
		assertEquals(0, flipper.getDisplayedChild());

		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.title_tq_list)).getChildAt(0);
		// Options A and C match the second title's answer 1++3, which later counts as one right
		// answer.
		row.findViewById(R.id.title_question_content_option_A).performClick();
		row.findViewById(R.id.title_question_content_option_C).performClick();
		// Clearing the list checks that going back reloads the two titles.
		DataManager.Instance().titleInfoList = null;
		click(R.id.title_base_back);
		assertEquals(2, DataManager.Instance().titleInfoList.size());
		assertTrue(a.isFinishing());
		c.destroy();// leaving saves the title's right count
		// The right count is saved for the second title, at index 1 of the pack.
		assertEquals(1, z.getTitleInfos(PracticeData.PACK).get(1).RightNum);
	}

	@Test
	public void leavingReleasesTheScreenLockAndDropsAPendingAutoNext() {
		// With the screen kept lit, resuming takes a wake lock, and the second pause and resume
		// reuse the same lock.
		ConfigManager.Instance().putBoolean("keepScreenLit", true);
		c.pause().resume();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		c.pause().resume();// a pause without stop keeps the one lock
		SettingConfig.Instance().setAutoNextTitle(true);
		TestSupport.idle(9000);// the title ends at 8 s; the next is due 5 s later
		c.pause().stop().destroy();
		// Leaving the screen releases the lock.
		assertFalse(lock.isHeld());
		TestSupport.idle(5000);
		// Five more seconds after leaving do not start the second title, and the player stays
		// stopped.
		assertEquals("2010年7月問題1", title());
		assertFalse(((Player) ReflectionHelpers.getField(a, "player")).isPlaying());
	}

	@Test
	public void playAddressAndTitleNameFollowTheYear() {
		ArrayList<Text> texts = new ArrayList<Text>();
		texts.add(new Text());
		// Only the part after the last underscore, f.mp3, appears in the expected paths.
		texts.get(0).Sound = "x_y_f.mp3";
		String[][] cases = { { "2008年7月", "304", "audio/2008/2/f.mp3" }, { "2009年7月", "301", "audio/200907/1/f.mp3" },
				{ "2009年12月", "306", "audio/200912/2/f.mp3" }, { "2010年12月", "306", "audio/201012/f.mp3" },
				{ "2009年", "301", "error" }, { "2011年", "306", "error" } };
		TitleInfo title = new TitleInfo();
		for (String[] k : cases) {
			title.TitleName = title.PackName = k[0];
			title.PartType = Integer.parseInt(k[1]);
			assertEquals(k[0], (k[2].equals("error") ? "" : Constant.envir) + k[2], a.getPlayAddress(texts, title));
		}
		title.TitleName = "2009年7月 問題1 1番";
		title.TitleNum = 200907001;
		// The same title name gives two forms depending on TitleNum: with 200907001 it keeps the 番
		// part, and with 201007001 it keeps the 問題 part.
		assertEquals("2009年7月1番", a.getTitleName(title));
		title.TitleNum = 201007001;
		assertEquals("2009年7月問題1", a.getTitleName(title));
	}
}
