package com.zaldenix.JLPT2Listening.listener;

import com.zaldenix.JLPT2Listening.entity.DownCourse;

/** Tells MobClassResFilesDownProcessBar where each course file comes from and where it goes. */
public interface MobResMethodListener {
	String onGetDownUrl(DownCourse downCourse);

	String onGetFileDir(DownCourse downCourse);

	String onGetFileSaveName(DownCourse downCourse);
}
