/*
 * Lists the titles of one pack, named by the "packName" extra. The titles are read from ZDBHelper
 * into DataManager's shared titleInfoList, and each onResume builds a fresh adapter over whatever
 * that field holds at that moment. A tap loads that title's answers, texts and explanation from
 * TLDBHelper into DataManager, then starts TitleBase with the pack name and the tapped position.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.adapter.SelectTitleTypeAdapter;
import com.zaldenix.JLPT2Listening.manager.DataManager;
import com.zaldenix.JLPT2Listening.sqlite.TLDBHelper;
import com.zaldenix.JLPT2Listening.sqlite.ZDBHelper;

/**
 * 一套试卷的题目列表；点击一题读出它的答案、原文和讲解并打开 TitleBase。
 */
public class SelectTitleType extends Activity {
	private String packName;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.select_title_type);
		packName = getIntent().getStringExtra("packName");
		((TextView) findViewById(R.id.select_title_type_name)).setText(packName);
		// Kept in DataManager, where the position passed to TitleBase indexes it.
		DataManager.Instance().titleInfoList = new ZDBHelper(this).getTitleInfos(packName);
		listView = (ListView) findViewById(R.id.select_title_type_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataManager dm = DataManager.Instance();
				// The position indexes titleInfoList directly, so the adapter must be built over
				// this same list, which onResume ensures.
				int titleNum = dm.titleInfoList.get(position).TitleNum;
				TLDBHelper tlHelper = new TLDBHelper(SelectTitleType.this);
				// All three are in DataManager before startActivity, so TitleBase finds them
				// already loaded.
				dm.anwserList = tlHelper.getAnswers(titleNum);
				dm.textList = tlHelper.geTexts(titleNum);
				dm.explain = tlHelper.getExplain(titleNum);
				Intent intent = new Intent(SelectTitleType.this, TitleBase.class);
				intent.putExtra("packName", packName);
				intent.putExtra("position", position);//titleInfoList 中的位置
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TitleBase 返回时已把 titleInfoList 换成重新读出的列表
		listView.setAdapter(new SelectTitleTypeAdapter(this, DataManager.Instance().titleInfoList));
	}
}
