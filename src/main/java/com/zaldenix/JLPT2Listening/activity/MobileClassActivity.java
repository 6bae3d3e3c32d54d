/*
 * Uses one ListView for two levels: first the course packs from CourseInfoHelper, then, after a
 * tap, the courses of the chosen pack. The pack adapter is built once and reused. Whichever
 * adapter is on the list tells onBackPressed which level is showing, so it knows whether to go
 * back to the packs or leave. A pack's courses are stored in DataManager before the course adapter
 * is built over that same list.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.adapter.CourseContentAdapter;
import com.zaldenix.JLPT2Listening.adapter.CourseListAdapter;
import com.zaldenix.JLPT2Listening.entity.CoursePack;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.sqlite.CourseInfoHelper;

/**
 * 移动课堂：先列出课程包，点击一个包列出它的课程（返回键回到课程包）。
 */
public class MobileClassActivity extends Activity {
	/** CourseContentAdapter 通过它读写课程数据 */
	public CourseInfoHelper ch;
	private ListView listView;
	/**
	 * Built once in onCreate, because onBackPressed compares the list's adapter to this exact
	 * object.
	 */
	private CourseListAdapter packAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mobile_class);
		ch = new CourseInfoHelper(this);
		listView = (ListView) findViewById(R.id.mobile_class_list);
		packAdapter = new CourseListAdapter(this, ch.findCoursePacks());
		showPacks();
	}

	private void showPacks() {
		// Sets the click listener again each time, since showCourses clears it.
		listView.setAdapter(packAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCourses(packAdapter.cList.get(position));
			}
		});
	}

	private void showCourses(CoursePack pack) {
		DataManager.Instance().courseContentList = ch.findCourseContents(pack.id);
		// Without this, a tap on a course row would be handled as a tap on the pack at that
		// position.
		listView.setOnItemClickListener(null);
		listView.setAdapter(new CourseContentAdapter(this, DataManager.Instance().courseContentList, pack.id));
	}

	@Override
	public void onBackPressed() {
		if (listView.getAdapter() == packAdapter) {
			super.onBackPressed();
		} else {
			showPacks();
		}
	}
}
