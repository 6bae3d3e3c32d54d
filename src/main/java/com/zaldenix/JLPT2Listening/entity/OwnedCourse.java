/*
 * Data holder for one purchased course: user id, pack and title ids, and an integer price.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 用户购买的课程信息
 */
public class OwnedCourse {
	public int UID;
	public int PackId;
	public int TitleId;
	public int Price;
}
