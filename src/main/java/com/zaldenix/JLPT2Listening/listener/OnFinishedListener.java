/*
 * Completion callback with one method for success and one for error, neither carrying data.
 */
package com.zaldenix.JLPT2Listening.listener;

public interface OnFinishedListener {
	void onFinishedListener();

	void onErrorListener();
}
