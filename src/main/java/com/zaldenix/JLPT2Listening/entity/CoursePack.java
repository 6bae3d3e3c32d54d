package com.zaldenix.JLPT2Listening.entity;

/**
 * 课程内容包所有信息
 */
public class CoursePack {
	//课程名称
	public String name;
	//课程描述
	public String desc;
	//id号
	public int id; 
	//拥有者id
	public int ownerid;
	/**
	 * CourseListAdapter reads only name. price is a double, while OwnedCourse.Price is an int.
	 */
	public double price;
}
