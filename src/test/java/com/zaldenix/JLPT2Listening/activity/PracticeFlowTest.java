/*
 * Follows a practice session from the pack list to the title list, opening a title, and looking up
 * a word dragged across a subtitle. Most tests seed the databases through TestSupport or
 * PracticeData, build an activity, and replay each recorded intent to build the next screen,
 * because Robolectric does not start it. DataManager is read after a title opens to check the data
 * loaded for it.
 */
package com.zaldenix.JLPT2Listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.TestSupport;
import com.zaldenix.JLPT2Listening.adapter.SelectTitleTypeAdapter;
import com.zaldenix.JLPT2Listening.entity.TitleInfo;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.widget.SerachView;
import com.zaldenix.JLPT2Listening.widget.subtitle.TextPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PracticeFlowTest {

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void mainOpensOnlyPacksWhoseOverlayIsHidden() {
		TestSupport.host();
		// Pack 1 is marked downloaded and pack 2 is not, giving one row that opens and one that
		// stays locked.
		TestSupport.insert("z.db", "PackInfo", "id", 1, "PackName", "2010年7月", "DownloadState", 1);
		TestSupport.insert("z.db", "PackInfo", "id", 2, "PackName", "2010年12月", "DownloadState", 0);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.idle(100);
		ListView list = (ListView) main.findViewById(R.id.main_list);
		View ready = list.getChildAt(0), locked = list.getChildAt(1);
		// The locked pack keeps its use overlay visible, and tapping it starts nothing.
		assertEquals(View.VISIBLE, locked.findViewById(R.id.testlib_in_linearlayout_isuse).getVisibility());
		locked.findViewById(R.id.testlib_in_relativelayout_test).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// The downloaded pack hides its overlay, and tapping it starts the title list with its
		// pack name.
		assertEquals(View.INVISIBLE, ready.findViewById(R.id.testlib_in_linearlayout_isuse).getVisibility());
		ready.findViewById(R.id.testlib_in_relativelayout_test).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SelectTitleType.class.getName(), open.getComponent().getClassName());
		assertEquals("2010年7月", open.getStringExtra("packName"));
	}

	@Test
	public void titleListIsLabelledByPartAndOpensTheTitleWithItsData() throws Exception {
		PracticeData.pack();
		SelectTitleType select = Robolectric.buildActivity(SelectTitleType.class,
				new Intent().putExtra("packName", PracticeData.PACK)).setup().get();
		TestSupport.idle(100);
		ListView list = (ListView) select.findViewById(R.id.select_title_type_list);
		assertEquals(PracticeData.PACK, text(select.findViewById(R.id.select_title_type_name)));
		// The two titles have part types 306 and 307, which label them 課題理解 and ポイント理解.
		assertEquals("課題理解", text(list.getChildAt(0)));
		assertEquals("ポイント理解", text(list.getChildAt(1)));
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(select).getNextStartedActivity();
		assertEquals(TitleBase.class.getName(), open.getComponent().getClassName());
		// Item 1 is the second title, so the position extra is 1 and DataManager holds that
		// title's question, its third sentence and its explanation.
		assertEquals(1, open.getIntExtra("position", -1));
		DataManager dm = DataManager.Instance();
		assertEquals("質問2", dm.anwserList.get(0).QuesText);
		assertEquals("文22今日は雨", dm.textList.get(2).Sentence);
		assertEquals("解析2", dm.explain.Explain);
	}

	@Test
	public void partTypesHaveTheirLabels() {
		// Only getTypeName is used, which needs the context but not a title list.
		SelectTitleTypeAdapter adapter = new SelectTitleTypeAdapter(RuntimeEnvironment.getApplication(), null);
		// Labels for part types 301 to 310 in order. 305 maps to an empty label, and 301 to 303
		// share one label.
		String[] names = { "パート 1", "パート 1", "パート 1", "パート 2", "", "課題理解", "ポイント理解", "概要理解", "応答問題", "総合理解" };
		TitleInfo title = new TitleInfo();
		for (int i = 0; i < names.length; i++) {
			title.PartType = 301 + i;
			assertEquals(names[i], adapter.getTypeName(title));
		}
	}

	/** A finger held from the left of glyph from to the left of glyph to, then the popup tapped: the look-up opened. */
	private static Intent drag(TitleBase base, TextPage page, int from, int to) throws InterruptedException {
		Layout layout = page.getLayout();
		// The touch y is the middle of the first line. Each x is the left padding plus the
		// horizontal position of a glyph offset.
		float left = page.getTotalPaddingLeft(), y = page.getTotalPaddingTop() + layout.getLineBottom(0) / 2f;
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + layout.getPrimaryHorizontal(from), y, 0));
		// The 250 ms between down and up makes this a held finger rather than a quick tap.
		Thread.sleep(250);
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, left + layout.getPrimaryHorizontal(to), y, 0));
		// Tapping the popup opens the look-up, whose intent is returned.
		page.popupWindow.getContentView().performClick();
		return shadowOf(base).getNextStartedActivity();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)// text widths, for the drag over the sentence
	public void selectedTextIsLookedUpInSearchWord() throws Exception {
		PracticeData.pack();
		TitleBase base = PracticeData.openFirstTitle().get();
		TextPage page = (TextPage) ((ViewGroup) ((ViewGroup) base.findViewById(R.id.title_tq_textpage)).getChildAt(0)).getChildAt(0);
		// In "文10今日は雨", offsets 3 to 5 cover 今日, and 6 to 7 cover 雨.
		assertEquals("今日", drag(base, page, 3, 5).getStringExtra("wordPart"));// "文10今日は雨"
		Intent search = drag(base, page, 6, 7);
		assertEquals("雨", search.getStringExtra("wordPart"));

		for (String[] w : new String[][] { { "雨", "あめ", "rain" }, { "大雨", "おおあめ", "heavy rain" }, { "今日", "きょう", "today" } })
			TestSupport.insert("jl.db", "FavoriteWord", "Word", w[0], "pron", w[1], "def", w[2]);
		SearchWord words = Robolectric.buildActivity(SearchWord.class, search).setup().get();
		TestSupport.idle(100);
		SerachView view = (SerachView) words.findViewById(R.id.search_word_view);
		ListView list = (ListView) view.findViewById(R.id.list);
		// Searching 雨 matches the entries 雨 and 大雨 but not 今日, so the list has two rows and the
		// no-result text is gone.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, view.alertTextView.getVisibility());
		shadowOf(list).performItemClick(1);
		// The meaning joins word and reading with two spaces, then the definition on a new line.
		assertEquals("大雨  おおあめ\nheavy rain", text(words.findViewById(R.id.search_word_meaning)));
		view.setSearchText("晴");
		assertEquals(0, list.getAdapter().getCount());
		// A search with no match empties the list and shows the no-result text.
		assertEquals(View.VISIBLE, view.alertTextView.getVisibility());
	}
}
