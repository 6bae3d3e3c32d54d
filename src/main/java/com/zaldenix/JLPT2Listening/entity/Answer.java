/*
 * Data holder for one answer option of a question, identified by part type, title number and test
 * type, with its text and sound clip.
 */
package com.zaldenix.JLPT2Listening.entity;

public class Answer {
	public int PartType;
	public int TitleNum;
	public int TestType;
	public String QuesImage;
	public String QuesText;
	public int QuesIndex;
	/**
	 * 是否单选
	 */
	public int IsSingle;
	
	public int AnswerNum;
	/**
	 * 回答内容
	 */
	public String Answer;
	/**
	 * 回答文字
	 */
	public String AnswerText;
	/**
	 * 播放的片段.
	 */
	public String Sound;
}
