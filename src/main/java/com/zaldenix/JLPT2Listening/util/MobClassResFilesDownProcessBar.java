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
 * rides in a DownTest, and the caller's listeners get the DownCourse back. Completion compares
 * the queued files found (pictures and audio alike) with the queue. All state sits in the Bridge,
 * which exists before the superclass constructor starts the first download.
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

	/** Percent of the queued files that are in the course folder, not empty. */
	@Override
	public int checkDownFilesByPack(DownTest downTest, int testSum) {
		Bridge bridge = ((Item) downTest).bridge;
		int found = 0;
		for (DownCourse course : bridge.courses) {
			if (new File(bridge.method.onGetFileDir(course), bridge.method.onGetFileSaveName(course)).length() > 0) {
				found++;
			}
		}
		return found * 100 / testSum;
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
		final ArrayList<DownCourse> courses = new ArrayList<DownCourse>();

		Bridge(OnMobResDownloadStateListener state, MobResMethodListener method) {
			this.state = state;
			this.method = method;
		}

		public ArrayList<DownTest> onPreparedListener() {
			ArrayList<DownTest> items = new ArrayList<DownTest>();
			courses.addAll(state.onPreparedListener());
			for (DownCourse course : courses) {
				items.add(new Item(this, course));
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
