/*
 * Callbacks for a course download. onPreparedListener supplies the DownCourse list to fetch, the
 * state methods receive the current progress, and isPausedListener reports whether a pause was
 * asked for.
 */
package com.zaldenix.JLPT2Listening.listener;

import java.util.ArrayList;

import com.zaldenix.JLPT2Listening.entity.DownCourse;

/** States of a course download; progress is 0 to 100. */
public interface OnMobResDownloadStateListener {
	ArrayList<DownCourse> onPreparedListener();

	void onStartListener(int progress);

	void onPausedListener(int progress);

	void onErrorListener(String errorDesc, int progress);

	void onFinishedListener(int progress);

	boolean isPausedListener();
}
