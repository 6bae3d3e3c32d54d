package com.zaldenix.JLPT2Listening.util;

/** Work that ThreadManageUtil runs on a worker thread. */
public interface ThreadObject {
	Object handleOperation();
}
