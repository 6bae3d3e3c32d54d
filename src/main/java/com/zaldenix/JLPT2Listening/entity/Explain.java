/*
 * Data holder for an explanation text, whose TitleNum defaults to -1 rather than 0.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 老师讲解的实体类
 */
public class Explain {
	public int TestType;
	public int PartType;
	public int TitleNum = -1;
	public String Explain = "";
}
