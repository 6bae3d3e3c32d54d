/*
 * Answers questions about course.db for course screens and downloads through DBManager's list,
 * number, exec and insert helpers, each of which opens and closes the database itself. Ids arrive
 * as strings and are bound as query arguments. The insert and download paths parse them with
 * Integer.parseInt, so a non-numeric id throws NumberFormatException there.
 */
package com.zaldenix.JLPT2Listening.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

import com.zaldenix.JLPT2Listening.entity.CourseContent;
import com.zaldenix.JLPT2Listening.entity.CoursePack;
import com.zaldenix.JLPT2Listening.entity.DownCourse;
import com.zaldenix.JLPT2Listening.entity.MbText;
import com.zaldenix.JLPT2Listening.entity.MobClassResInfo;
import com.zaldenix.JLPT2Listening.entity.OwnedCourse;

/**
 * 微课数据（course.db）：课程包、课程、课程文本与购买记录；每次调用自行打开、关闭数据库。
 */
public class CourseInfoHelper {
	/**
	 * Shared prefix; the callers below append their own conditions and ordering.
	 */
	private static final String MBTEXT_BY_TITLE = "SELECT * FROM MbText WHERE TitleId = ?";
	private final CDBManager db;

	public CourseInfoHelper(Context context) {
		db = new CDBManager(context);
	}

	public ArrayList<CoursePack> findCoursePacks() {
		return db.list(CoursePack.class, "SELECT * FROM CoursePack ORDER BY id");
	}

	public ArrayList<CourseContent> findCourseContents(int packId) {
		return db.list(CourseContent.class, "SELECT * FROM CourseContent WHERE packid = ? ORDER BY id", String.valueOf(packId));
	}

	/** 课程下载进度（0~1），没有该课程时为 0 */
	public float findCourseContentProgressByClassName(String titleName) {
		return db.number("SELECT Progress FROM CourseContent WHERE titleName = ?", titleName);
	}

	public void setProgress(String titleName, float progress) {
		// Updates every row with that titleName, not one row by id.
		db.exec("UPDATE CourseContent SET Progress = ? WHERE titleName = ?", progress, titleName);
	}

	public int findMbTextSize(String titleId) {
		// DBManager.number returns a float, cast back here; the result is 0 when the title has no
		// stored text rows.
		return (int) db.number("SELECT COUNT(*) FROM MbText WHERE TitleId = ?", titleId);
	}

	/** 保存一节课的文本，记上所属的包与课程 */
	public void insertMbText(List<MbText> list, String packId, String titleId) {
		for (MbText mbText : list) {
			// Overwrites whatever PackId and TitleId the rows came with, so the stored rows always
			// match the arguments.
			mbText.PackId = Integer.parseInt(packId);
			mbText.TitleId = Integer.parseInt(titleId);
		}
		// There is no duplicate check, and MbText has no key, so inserting the same lesson twice
		// stores its rows twice.
		db.insert(list);
	}

	public int findMbTextResInfoSize() {
		return (int) db.number("SELECT COUNT(*) FROM MobClassResInfo");
	}

	public void insertMobClassResInfo(List<MobClassResInfo> list) {
		db.insert(list);
	}

	public ArrayList<OwnedCourse> findPurchaseDataByAll() {
		return db.list(OwnedCourse.class, "SELECT * FROM OwnedCourse");
	}

	public void insertPurchase(OwnedCourse course) {
		// Wrapped in a one-element list because insert takes a list.
		db.insert(Collections.singletonList(course));
	}

	/** 一节课要下载的文件：每张图片一项，最后是音频（imageName 为空） */
	public ArrayList<DownCourse> getDownCourses(String titleId) {
		// The aliases map MbText columns onto DownCourse's packageid and titleid fields. GROUP BY
		// gives one row per distinct picture, ordered by its earliest time. For example, a picture
		// shown at 30 and 90 seconds and another at 10 seconds gives the 10-second picture first,
		// then the other once.
		ArrayList<DownCourse> list = db.list(DownCourse.class, "SELECT imageName, PackId AS packageid, TitleId AS titleid"
				+ " FROM MbText WHERE TitleId = ? AND imageName <> '' GROUP BY imageName ORDER BY MIN(seconds)", titleId);
		// Only titleid is set on this final audio entry.
		DownCourse audio = new DownCourse();
		audio.titleid = Integer.parseInt(titleId);
		list.add(audio);
		return list;
	}

	/** 课程文本，按时间先后 */
	public ArrayList<MbText> findSpecialCourseResourceData(String titleId) {
		return db.list(MbText.class, MBTEXT_BY_TITLE + " ORDER BY seconds", titleId);
	}

	public ArrayList<MbText> findSpecialCourseResourceData(String titleId, String packId) {
		// The same rows, further narrowed to the given pack.
		return db.list(MbText.class, MBTEXT_BY_TITLE + " AND PackId = ? ORDER BY seconds", titleId, packId);
	}
}
