/*
 * Callbacks for playback state; the current and total times arrive as already formatted strings.
 */
package com.zaldenix.JLPT2Listening.listener;

public interface OnPlayStateChangedListener {
	void setPlayTime(String currTime, String allTime);

	void playSuccess();

	void playStop();

	void playResume();

	void playPause();

	void playFaild();

	void playCompletion();
}
