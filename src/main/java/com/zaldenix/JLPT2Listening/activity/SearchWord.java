/*
 * Searches words as the user types. Each text change reported by SerachView replaces the contents
 * of the single words list with JLManager results, refreshes the view's adapter and shows its
 * alert text only when nothing matched. The adapter and the click handler hold the same list
 * object, so a tapped position always indexes the rows currently shown.
 */
package com.zaldenix.JLPT2Listening.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.adapter.SearchWordAdapter;
import com.zaldenix.JLPT2Listening.entity.FavoriteWord;
import com.zaldenix.JLPT2Listening.listener.OnTextChangeListener;
import com.zaldenix.JLPT2Listening.sqlite.JLManager;
import com.zaldenix.JLPT2Listening.widget.SerachView;

import java.util.ArrayList;

/**
 * 查词：输入框每次改动都列出含该文字的单词，点击单词显示读音和释义。
 */
public class SearchWord extends Activity {
	private SerachView searchView;
	private TextView meaningText;
	private JLManager jlManager;
	/**
	 * Created once and only refilled, never reassigned, because the adapter passed to iniListView
	 * keeps this reference.
	 */
	private ArrayList<FavoriteWord> words = new ArrayList<FavoriteWord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.search_word);
		jlManager = new JLManager(this);
		meaningText = (TextView) findViewById(R.id.search_word_meaning);
		searchView = (SerachView) findViewById(R.id.search_word_view);
		searchView.iniListView(new SearchWordAdapter(this, words), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FavoriteWord word = words.get(position);
				meaningText.setText(word.Word + "  " + word.pron + "\n" + word.def);
			}
		});
		// Registered before the initial text is set, so the first query started by setSearchText
		// reaches this listener.
		searchView.addOnTextChangeListener(new OnTextChangeListener() {
			@Override
			public void onChange(String text) {
				// Clear followed by addAll keeps the object the adapter holds. A new list here
				// would leave the adapter showing stale rows.
				words.clear();
				words.addAll(jlManager.searchWords(text));
				searchView.adapter.notifyDataSetChanged();
				searchView.alertTextView.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
		// setText 会触发一次查询
		searchView.setSearchText(getIntent().getStringExtra("wordPart"));
	}
}
