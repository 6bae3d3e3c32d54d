/*
 * Holds one subtitle line's position, audio time, text, language code and favourite flag as public
 * fields.
 */
package com.zaldenix.JLPT2Listening.widget.subtitle;

public class Subtitle {
	public int paragraph;//段落
	public int pointInTime;//时间点
	public long millisecond;//语音文件毫秒时间
	public String content;
	/**
	 * 0 matches LANG_EN.
	 */
	public int language = 0;
	public boolean favorites;//是否收藏
	public String articleTitle;//文章名
	public static final int LANG_EN = 0;
	public static final int LANG_CH = 1;
	
	
}
