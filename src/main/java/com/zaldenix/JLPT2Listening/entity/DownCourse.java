/*
 * Data holder for one image to download, identified by package, title and app ids.
 */
package com.zaldenix.JLPT2Listening.entity;

/**
 * 需要下载的图片信息
 */
public class DownCourse {

	//文件名，不包换路径信息。
	public String imageName = "";
	public int packageid;
	public int titleid;
	public int appid;
}
