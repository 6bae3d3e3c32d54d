/*
 * Data holder for one study session, with user, app, lesson, device and time details all kept as
 * strings. IsUpload starts false.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 学习记录实体
 */
public class StudyRecordInfo {
	public String updateTime;
	public String uid;
	public String appName;
	public String appId;
	public String LessonId;
	public String TestNumber;
	public String BeginTime;
	/**
	 * 完成标识
	 */
	public String EndFlg;
	public String Lesson;
	//是否已经上传到服务器
	public boolean IsUpload = false;
	//终端，登录设备
	public String Device;
	//结束时间
	public String EndTime;
	//设备id，登录设备
	public String DeviceId;
	//IP，登录ip
	public String IP;
}
