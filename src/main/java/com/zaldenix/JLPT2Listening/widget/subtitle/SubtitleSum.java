/*
 * Groups a lesson's text entries, answers, audio URL and favourite flag, and maps a play time to a
 * paragraph index.
 */
package com.zaldenix.JLPT2Listening.widget.subtitle;

import com.zaldenix.JLPT2Listening.entity.Answer;
import com.zaldenix.JLPT2Listening.entity.Text;

import java.util.ArrayList;

public class SubtitleSum {
	public ArrayList<Text> textsList;
	public ArrayList<Answer> answers;
	public String mp3Url;
	public boolean favorites;//是否收藏
	private String packNameString;
	private String titleNameString;
	private int titleNum;
	private int position;
	
	public SubtitleSum(){
		textsList =	new ArrayList<Text>();
		answers = new ArrayList<Answer>();
	}
	
	/**
	 * Counts entries from the start while their Timing is at most playSecond and stops at the
	 * first later one. With timings 0, 5 and 12 and playSecond 7, it returns 2. An empty list
	 * gives 0.
	 */
	public int getParagraph(int playSecond) {
		int paragraph = 0;
		if (textsList != null && textsList.size() != 0) {
			while (paragraph < textsList.size()
					&& playSecond >= textsList.get(paragraph).Timing) {
				paragraph++;
			}
		}
		return paragraph;
	}
}
