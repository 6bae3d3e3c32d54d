/*
 * Data holder for one downloadable test item: sound, part type, pack name and title number.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 云题库信息
 */
public class DownTest {
	public String sound = "";
	public int partType;
	public String packName = "";
	public int titleNum;
}
