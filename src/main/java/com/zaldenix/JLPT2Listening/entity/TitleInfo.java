/*
 * Data holder for one listening title: its part, number and test type, sound and study times, song
 * path and pack name. It also carries handled, favourite and paid flags and the right-answer
 * count. Six booleans cover English, Chinese and Japanese explanations and texts.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 题目信息
 */
public class TitleInfo {
	public int PartType;
	public int TitleNum;
	public int TestType;
	/**
	 * 音频时长
	 */
	public int SoundTime;
	/**
	 * 学习时长
	 */
	public int StudyTime;
	public String songPath = "";
	public String PackName = "";
	public String TitleName = "";
	/**
	 * 标记是否处理过,如果处理过,则表示该题已经被学习了.
	 */
	public int Handle;
	public int QuesNum;
	/**
	 * 标记是否被收藏
	 */
	public boolean Favorite;
	/**
	 * 付费信息
	 */
	public boolean Vip;
	/**
	 * 正确题数
	 */
	public int RightNum;
	public boolean EnExplain;
	public boolean CnExplain;
	public boolean JpExplain;
	public boolean EnText;
	public boolean CnText;
	public boolean JpText;
}
