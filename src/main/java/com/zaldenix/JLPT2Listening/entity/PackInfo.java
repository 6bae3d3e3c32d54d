package com.zaldenix.JLPT2Listening.entity;

/**
 * 包id所有信息
 */
public class PackInfo {
	//包id
	public int id;
	//包名称
	public String PackName;
	//包题目数量
	public int TitleSum;
	//问题总数
	public int QuestionSum;
	//是否是免费的，及是否收费下载
	public boolean IsFree;
	/**
	 * IsVip and IsFree are separate flags. The pause and downloading flags below both start false.
	 */
	public boolean IsVip;
	//是否下载
	public boolean IsDownload;
	//下载状态
	public int DownloadState;
	//下载百分比
	public float Progress;
	//做对的题目数量
	public int RightSum;
	//是否暂停了下载
	public boolean pause = false;
	//是否正在下载
	public boolean downloading = false;
	public String ProductId;
}
