/*
 * Data holder for one user comment, with author, avatar source and bitmap, text, date, delete flag
 * and page count.
 */
package com.zaldenix.JLPT2Listening.entity;

import android.graphics.Bitmap;

public class Comment {
	public String username="";
	public String imgsrc="";
	public String userid;
	public int id;
	public String body = "";
	public String date = "";
	public int flag;
	public Bitmap picbitmap ;
	public boolean isDelete;
	public int totalPage;
}
