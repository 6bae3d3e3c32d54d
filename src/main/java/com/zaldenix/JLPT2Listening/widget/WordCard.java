package com.zaldenix.JLPT2Listening.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 单词卡片: the word card area of title_base; a plain LinearLayout.
 */
public class WordCard extends LinearLayout {
	public WordCard(Context context) {
		super(context);
	}

	public WordCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
