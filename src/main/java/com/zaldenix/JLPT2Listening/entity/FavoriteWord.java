/*
 * Data holder for one saved word with its definition, pronunciation, audio, owner and cloud flag.
 * Examples and lang default to empty strings.
 */
package com.zaldenix.JLPT2Listening.entity;

public class FavoriteWord {
	public int id;
	public String Word;
	public String def;
	public String CreateDate;
	public String audio;
	public String pron;
	public String userName;
	public int isCloud;
	public String examples = "";
	public String lang = "";
}
