/*
 * Data holder for one blog comment: id, message text, timestamp string and author.
 */
package com.zaldenix.JLPT2Listening.entity;

public class BlogComment {
	public int cid;
	public String message;
	public String dateline;
	public String author;
	public int authorid;
}
