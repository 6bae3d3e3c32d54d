package com.zaldenix.JLPT2Listening.util;

import android.content.Context;
import android.widget.ProgressBar;

import com.zaldenix.JLPT2Listening.entity.DownCourse;
import com.zaldenix.JLPT2Listening.entity.DownTest;
import com.zaldenix.JLPT2Listening.listener.MethodListener;
import com.zaldenix.JLPT2Listening.listener.MobResMethodListener;
import com.zaldenix.JLPT2Listening.listener.OnDownloadStateListener;
import com.zaldenix.JLPT2Listening.listener.OnMobResDownloadStateListener;

import java.io.File;
import java.util.ArrayList;

/**
 * FilesDownProcessBar for a course: each DownCourse of the queue (its pictures and its audio)
 * rides in a DownTest, and the caller's listeners get the DownCourse back. The queue holds the
 * audio too while the caller counts only FILE_TYPE (".jpg") files, so completion compares the
 * pictures found with the pictures queued. All state sits in the Bridge, which exists before the
 * superclass constructor starts the first download.
 */
public class MobClassResFilesDownProcessBar extends FilesDownProcessBar {

	public MobClassResFilesDownProcessBar(Context context, ProgressBar progressBar,
			OnMobResDownloadStateListener stateListener, MobResMethodListener methodListener,
			String type) {
		this(context, progressBar, new Bridge(stateListener, methodListener), type);
	}

	private MobClassResFilesDownProcessBar(Context context, ProgressBar progressBar,
			Bridge bridge, String type) {
		super(context, progressBar, bridge, bridge, type);
	}

	/** Percent of the queued pictures found in the course folder; 0 when the folder is absent. */
	@Override
	public int checkDownFilesByPack(DownTest downTest, int testSum) {
		Item item = (Item) downTest;
		String dir = item.bridge.method.onGetFileDir(item.course);
		if (!new File(dir).exists()) {
			return 0;
		}
		if (item.bridge.pictures == 0) {
			return 100;
		}
		return ListFileUtil.listFilesByFilenameFilter(new ListFileUtil.MyFilenameFilter(FILE_TYPE),
				dir) * 100 / item.bridge.pictures;
	}

	private static class Item extends DownTest {
		final Bridge bridge;
		final DownCourse course;

		Item(Bridge bridge, DownCourse course) {
			this.bridge = bridge;
			this.course = course;
		}
	}

	/** Passes the superclass's DownTest calls on to the caller's DownCourse listeners. */
	private static class Bridge implements OnDownloadStateListener, MethodListener {
		final OnMobResDownloadStateListener state;
		final MobResMethodListener method;
		int pictures;

		Bridge(OnMobResDownloadStateListener state, MobResMethodListener method) {
			this.state = state;
			this.method = method;
		}

		public ArrayList<DownTest> onPreparedListener() {
			ArrayList<DownTest> items = new ArrayList<DownTest>();
			for (DownCourse course : state.onPreparedListener()) {
				items.add(new Item(this, course));
				if (course.imageName != null && !"".equals(course.imageName)) {
					pictures++;
				}
			}
			return items;
		}

		public void onStartListener(int progress) {
			state.onStartListener(progress);
		}

		public void onPausedListener(int progress) {
			state.onPausedListener(progress);
		}

		public void onErrorListener(String errorDesc, int progress) {
			state.onErrorListener(errorDesc, progress);
		}

		public void onFinishedListener(int progress) {
			state.onFinishedListener(progress);
		}

		public boolean isPausedListener() {
			return state.isPausedListener();
		}

		public String onGetDownUrl(DownTest downTest) {
			return method.onGetDownUrl(((Item) downTest).course);
		}

		public String onGetFileDir(DownTest downTest) {
			return method.onGetFileDir(((Item) downTest).course);
		}

		public String onGetFileSaveName(DownTest downTest) {
			return method.onGetFileSaveName(((Item) downTest).course);
		}
	}
}
