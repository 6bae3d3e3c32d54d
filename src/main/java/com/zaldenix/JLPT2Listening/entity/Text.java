/*
 * Data holder for one sentence of a title's script, with its index, timing value and sound file.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 解释内容实体类
 */
public class Text {
	public int TestType;
	public int PartType;
	public String TitleName;
	public int TitleNum;
	public int SenIndex;
	public int Timing;
	public String Sound;
	public String Sentence;
}
