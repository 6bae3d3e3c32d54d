package com.zaldenix.JLPT2Listening.widget.subtitle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.entity.Text;

import java.util.ArrayList;

/**
 * 字幕同步: a scrolling column of TextPages, either one page showing the current sentence or one
 * page per sentence with the current one highlighted. Text selected in a page reaches the callback.
 */
public class SubtitleSynView extends ScrollView {
	private LinearLayout lines;
	private ArrayList<Text> textList;
	private TextPageSelectTextCallBack tpstcb;
	private ColorStateList normalColors;

	public SubtitleSynView(Context context) {
		super(context);
		init(context);
	}

	public SubtitleSynView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		lines = new LinearLayout(context);
		lines.setOrientation(LinearLayout.VERTICAL);
		addView(lines);
	}

	public void setTextList(ArrayList<Text> textList) {
		this.textList = textList;
	}

	/** Set before the init methods, which hand it to the pages. */
	public void setTpstcb(TextPageSelectTextCallBack tpstcb) {
		this.tpstcb = tpstcb;
	}

	/** 单句模式: one page, starting with the first sentence */
	public void initSubtitleOneSectence() {
		lines.removeAllViews();
		addPage(textList.isEmpty() ? "" : textList.get(0).Sentence);
	}

	/** 全文模式: one page per sentence */
	public void initSubtitleSum() {
		lines.removeAllViews();
		for (Text text : textList)
			addPage(text.Sentence);
	}

	/** Shows sentence n (1-based) in the single page. */
	public void snyParagraphTQ(int n) {
		((TextPage) lines.getChildAt(0)).setText(textList.get(n - 1).Sentence);
	}

	/** Highlights sentence n (1-based) and scrolls to it. */
	public void snyParagraphT(int n) {
		unsnyParagraph();
		TextPage page = (TextPage) lines.getChildAt(n - 1);
		page.setTextColor(getResources().getColor(R.color.skyBlue));
		smoothScrollTo(0, page.getTop());
	}

	/** 取消高亮 */
	public void unsnyParagraph() {
		for (int i = 0; i < lines.getChildCount(); i++)
			((TextPage) lines.getChildAt(i)).setTextColor(normalColors);
	}

	private void addPage(String sentence) {
		TextPage page = new TextPage(getContext());
		page.setText(sentence);
		page.setPadding(0, 0, 0, 0);// TextPage.getoff reads touches as layout coordinates
		page.setTextpageSelectTextCallBack(tpstcb);
		normalColors = page.getTextColors();
		lines.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
