/*
 * Lists the test packs held in DataManager's shared pack list and opens the mobile class screen
 * from a button. The adapter is built once over that list object. Each onResume refills the same
 * object in place from ZDBHelper and notifies the adapter, so the rows shown always come from the
 * last database read.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.adapter.TestLibListAdapter;
import com.zaldenix.JLPT2Listening.entity.PackInfo;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;

import java.util.ArrayList;

/**
 * 试题库：列出所有试卷（下载、进入选题），并可进入移动课堂。
 */
public class Main extends Activity {
	/**
	 * Kept for the life of the screen so every onResume can re-read the packs.
	 */
	private ZDBHelper zHelper;
	private TestLibListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		zHelper = new ZDBHelper(this);
		// The list may still be empty here. That is fine, because onResume always follows onCreate
		// and fills it before the screen is shown.
		adapter = new TestLibListAdapter(this, DataManager.Instance().packInfoList);
		((ListView) findViewById(R.id.main_list)).setAdapter(adapter);
		findViewById(R.id.main_mobile_class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, MobileClassActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 返回时重新读取试卷（正确数、下载状态）；同一列表对象，适配器里的下载回调仍对得上
		ArrayList<PackInfo> list = DataManager.Instance().packInfoList;
		// Refilling in place rather than assigning a new list keeps this adapter, and any other
		// holder of the list object, on current rows.
		list.clear();
		list.addAll(zHelper.getPackInfos());
		adapter.notifyDataSetChanged();
	}
}
