/*
 * Singleton holding the lists that screens hand to one another instead of passing them in intents.
 * Every field is public and can be replaced. Some screens assign a new list, and others refill the
 * existing object in place, so code holding an old reference sees only the in-place changes.
 */
package com.zaldenix.JLPT2Listening.manager;

import java.util.ArrayList;

import com.zaldenix.JLPT2Listening.entity.Answer;
import com.zaldenix.JLPT2Listening.entity.CourseContent;
import com.zaldenix.JLPT2Listening.entity.Explain;
import com.zaldenix.JLPT2Listening.entity.PackInfo;
import com.zaldenix.JLPT2Listening.entity.PayedCourseRecord;
import com.zaldenix.JLPT2Listening.entity.Text;
import com.zaldenix.JLPT2Listening.entity.TitleInfo;

/**
 * 界面之间共享的数据列表，初始均为空。
 */
public class DataManager {
	private static DataManager instance;

	public ArrayList<PackInfo> packInfoList = new ArrayList<PackInfo>();
	public ArrayList<TitleInfo> titleInfoList = new ArrayList<TitleInfo>();
	public ArrayList<TitleInfo> favTitleInfoList = new ArrayList<TitleInfo>();
	public ArrayList<Answer> anwserList = new ArrayList<Answer>();
	public ArrayList<Text> textList = new ArrayList<Text>();
	public ArrayList<CourseContent> courseContentList = new ArrayList<CourseContent>();
	public ArrayList<PayedCourseRecord> payedCourseRecordList = new ArrayList<PayedCourseRecord>();
	/**
	 * Starts as an empty Explain rather than null, so it can be read before any title has been
	 * opened.
	 */
	public Explain explain = new Explain();

	public static synchronized DataManager Instance() {
		if (instance == null)
			instance = new DataManager();
		return instance;
	}
}
