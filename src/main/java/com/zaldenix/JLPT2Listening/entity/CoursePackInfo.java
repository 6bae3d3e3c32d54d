/*
 * Data holder pairing a title id with a total and a result value.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 包信息
 */
public class CoursePackInfo {
	public int titleid;
	public int total;
	public int result;
}
