/*
 * Wraps a search box, an alert label and a result list in one view. The constructor inflates the
 * layout, hides the alert and hooks a text watcher to the box. After each edit the watcher stores
 * the text and passes it to the one listener set through addOnTextChangeListener, if there is one.
 * The list stays empty until iniListView supplies an adapter and a click handler.
 */
package com.zaldenix.JLPT2Listening.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.listener.OnTextChangeListener;

public class SerachView extends RelativeLayout {
	private String curSearchText;
	private View contentView;
	private Context mContext;
	private LayoutInflater inflater;
	private OnTextChangeListener onTextChangeListener;
	private ListView listView;
	public BaseAdapter adapter = null;
	public TextView alertTextView = null;
	public EditText searchText;
	
	public SerachView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		iniSearchContent();
	}
	
	public void iniSearchContent(){
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this view, so the lookups
		// below search them.
		contentView = inflater.inflate(R.layout.search_content, this);
		alertTextView = (TextView) contentView.findViewById(R.id.alert);
		searchText = (EditText) contentView.findViewById(R.id.search_text);
		searchText.requestFocus();
		searchText.setFocusable(true);
		searchText.addTextChangedListener(watcher);
		listView = (ListView) contentView.findViewById(R.id.list);
		alertTextView.setVisibility(View.GONE);
	}
	
	public void addOnTextChangeListener(OnTextChangeListener listener){
		// Only one listener is kept, so a new one replaces the old one.
		onTextChangeListener = listener;
	}
	
	public void iniListView(BaseAdapter dataListAdapter,AdapterView.OnItemClickListener listener){
		adapter = dataListAdapter;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}
	
	public void setSearchText(String search){
		// Setting text programmatically also fires the watcher, so the registered listener is
		// notified as if the user typed.
		searchText.setText(search);
	}
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// afterTextChanged runs once the edit is applied, so the full current text is read
			// rather than the changed span.
			curSearchText = s.toString();
			if(onTextChangeListener!=null){
				onTextChangeListener.onChange(curSearchText);
			}
		}
	};
}
