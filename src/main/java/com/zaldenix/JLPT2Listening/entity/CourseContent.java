package com.zaldenix.JLPT2Listening.entity;

/**
 * 课程内容信息
 */
public class CourseContent {
	/**
	 * Plain holder. Progress is a float and reads 0 until it is assigned.
	 */
	public int id;
	//课程名称
	public String titleName;
	//课程描述
	public String desc;
	//课程总点击量
	public int viewCount;
	//是否是免费的，及是否收费下载
	public boolean IsFree;
	public double cost;
	//是否下载
	public boolean IsDownload;
	//下载进度
	public float Progress;
	//可用云币量
	public int credit;
}
