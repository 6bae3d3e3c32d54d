package com.zaldenix.JLPT2Listening.listener;

import com.zaldenix.JLPT2Listening.entity.DownTest;

/** Tells FilesDownProcessBar where each test file comes from and where it goes. */
public interface MethodListener {
	String onGetDownUrl(DownTest downTest);

	String onGetFileDir(DownTest downTest);

	String onGetFileSaveName(DownTest downTest);
}
