/*
 * Data holder for one answered test question, holding the user's answer, the right answer and an
 * upload flag. UserAnswer starts empty.
 */
package com.zaldenix.JLPT2Listening.entity;

public class TestRecord {
	public String uid;
	public String LessonId;
	public int TestNumber;
	public int AnswerResult;
	public String UserAnswer = "";
	public String RightAnswer;
	public String TestTime;
	public String BeginTime;
	//是否已经上传到服务器
	public boolean IsUpload;
}
