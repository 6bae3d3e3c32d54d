/*
 * Adapts a list of FavoriteWord entries to rows that show only each entry's Word text. The
 * constructor keeps the given list by reference, so getCount and getView see later changes to it.
 * The row position also serves as the item id.
 */
package com.zaldenix.JLPT2Listening.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.entity.FavoriteWord;

import java.util.ArrayList;

public class SearchWordAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<FavoriteWord> favWordList;
	
	public SearchWordAdapter(Context context,ArrayList<FavoriteWord> wordList){
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		favWordList = wordList;
	}

	@Override
	public int getCount() {
		return favWordList.size();
	}

	@Override
	public Object getItem(int position) {
		return favWordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView word;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.word_item, null);
			word = (TextView)convertView.findViewById(R.id.item);
			// The TextView itself serves as the tag, so a reused row skips findViewById without a
			// separate holder class.
			convertView.setTag(word);
		}else{
			word = (TextView)convertView.getTag();
		}
		word.setText(favWordList.get(position).Word);
		return convertView;
	}

}
