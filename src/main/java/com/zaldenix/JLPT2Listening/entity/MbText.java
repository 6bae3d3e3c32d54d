/*
 * Data holder for one row of a course text, linking pack and title ids to an image, an answer and
 * a seconds value.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 云课程的text所在表
 */
public class MbText {
	public int id;
	public int PackId;
	public int TitleId;
	//题目编号
	public int number;
	public int type;
	public String imageName;
	public int answer;
	public int seconds;
}
