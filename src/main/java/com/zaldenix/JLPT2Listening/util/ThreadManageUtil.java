package com.zaldenix.JLPT2Listening.util;

/** Runs work off the calling thread. */
public class ThreadManageUtil {
	public static void sendRequest(final ThreadObject threadObject) {
		new Thread() {
			@Override
			public void run() {
				threadObject.handleOperation();
			}
		}.start();
	}
}
