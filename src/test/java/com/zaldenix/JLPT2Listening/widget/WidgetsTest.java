/*
 * Exercises subtitle and layout widgets under Robolectric. texts() supplies three sentences with
 * start times to SubtitleSynView and SubtitleSum. SubtitleSynView is checked for showing one
 * sentence, or all of them with one highlighted. SubtitleSum is checked for how many sentences
 * have started by a given time. flow() builds a PredicateLayout of blank views with set minimum
 * sizes, measures it 100 wide as a parent would, lays it out, and compares its height and each
 * child's left and top with expected numbers.
 */
package com.zaldenix.JLPT2Listening.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.entity.Text;
import com.zaldenix.JLPT2Listening.widget.subtitle.SubtitleSum;
import com.zaldenix.JLPT2Listening.widget.subtitle.SubtitleSynView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Context c = RuntimeEnvironment.getApplication();

	/** Sentences "s0", "s1", "s2" starting at 0, 5 and 12 s. */
	private static ArrayList<Text> texts() {
		ArrayList<Text> list = new ArrayList<Text>();
		for (int i = 0; i < 3; i++) {
			Text t = new Text();
			t.Sentence = "s" + i;
			t.Timing = new int[] { 0, 5, 12 }[i];
			list.add(t);
		}
		return list;
	}

	/**
	 * The sentence TextViews live inside the widget's first child, so page i is the i-th TextView
	 * there.
	 */
	private static TextView page(SubtitleSynView v, int i) {
		return (TextView) ((ViewGroup) v.getChildAt(0)).getChildAt(i);
	}

	@Test
	public void subtitleShowsOneSentenceOrAllAndHighlightsOne() {
		SubtitleSynView one = new SubtitleSynView(c), all = new SubtitleSynView(c);
		one.setTextList(texts());
		one.initSubtitleOneSectence();
		// Paragraph 3, meaning three sentences started, makes the single page show the third
		// sentence s2.
		one.snyParagraphTQ(3);
		assertEquals(1, ((ViewGroup) one.getChildAt(0)).getChildCount());
		assertEquals("s2", page(one, 0).getText().toString());

		all.setTextList(texts());
		all.initSubtitleSum();
		int normal = page(all, 0).getCurrentTextColor(), blue = c.getResources().getColor(R.color.skyBlue);
		// Makes sure the highlight color differs from the normal one, so the color checks below
		// can fail.
		assertTrue(normal != blue);
		// Going from paragraph 2 to 3 moves the highlight from s1 to s2 and gives s1 its normal
		// color back.
		all.snyParagraphT(2);
		all.snyParagraphT(3);
		assertEquals("s1", page(all, 1).getText().toString());
		assertEquals(normal, page(all, 1).getCurrentTextColor());
		assertEquals(blue, page(all, 2).getCurrentTextColor());
		// Clearing the sync leaves no sentence highlighted.
		all.unsnyParagraph();
		assertEquals(normal, page(all, 2).getCurrentTextColor());
	}

	/** Lays out children {width, height} in a PredicateLayout (spacing 5) 100 wide, as a parent does; checks its height and each child's place. */
	private void flow(int padding, int[][] children, int height, int... leftTops) {
		PredicateLayout flow = new PredicateLayout(c);
		flow.setPadding(padding, 0, padding, 0);
		for (int[] size : children) {
			View child = new View(c);
			child.setMinimumWidth(size[0]);
			child.setMinimumHeight(size[1]);
			flow.addView(child);
		}
		// Width is exactly 100 and height is unspecified, so the layout picks its own height.
		flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
		assertEquals(height, flow.getMeasuredHeight());
		for (int i = 0; i < children.length; i++) {
			assertEquals(leftTops[2 * i], flow.getChildAt(i).getLeft());
			assertEquals(leftTops[2 * i + 1], flow.getChildAt(i).getTop());
		}
	}

	@Test
	public void predicateLayoutFlowsChildrenIntoLines() {
		// Three 40-wide children: the first goes at 0 and the second at 40+5=45; the third would
		// take 90 to 135, past 100, so it wraps to top 10+5=15, and the height is 15+10=25.
		flow(0, new int[][] { { 40, 10 }, { 40, 10 }, { 40, 10 } }, 25, 0, 0, 45, 0, 0, 15);
		// a taller child that wraps makes its own line tall, not the one it left
		flow(0, new int[][] { { 40, 10 }, { 40, 10 }, { 40, 30 } }, 45, 0, 0, 45, 0, 0, 15);
		// layout wraps where measure did: the spacing after a child and the padding count in both
		flow(0, new int[][] { { 50, 10 }, { 43, 10 } }, 25, 0, 0, 0, 15);
		// With padding 10 on each side, the children go at 10 and 10+35+5=50; the second ends at
		// 90, the inner edge, and the third would end at 130, so it wraps to left 10, top 15.
		flow(10, new int[][] { { 35, 10 }, { 35, 10 }, { 35, 10 } }, 25, 10, 0, 50, 0, 10, 15);
	}

	@Test
	public void paragraphIsTheNumberOfSentencesStarted() {
		SubtitleSum sum = new SubtitleSum();
		// With no sentence list set, the count is 0.
		assertEquals(0, sum.getParagraph(3));
		sum.textsList = texts();
		// With start times 0, 5 and 12, only s0 has started at 4 and two have at 11; at 12 the
		// third counts too, since a start time is inclusive.
		assertEquals(1, sum.getParagraph(4));
		assertEquals(2, sum.getParagraph(11));
		assertEquals(3, sum.getParagraph(12));
		// Moving s0's start to 2 leaves no sentence started at 1.
		sum.textsList.get(0).Timing = 2;
		assertEquals(0, sum.getParagraph(1));
	}
}
