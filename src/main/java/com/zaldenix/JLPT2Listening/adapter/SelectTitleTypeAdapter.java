/*
 * Lists TitleInfo entries as rows labelled with a Japanese section name from each entry's
 * PartType, on backgrounds that alternate between two drawables. getView reuses rows through a
 * TextView stored as the tag and asks getTypeName for the label.
 */
package com.zaldenix.JLPT2Listening.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.entity.TitleInfo;

import java.util.ArrayList;

public class SelectTitleTypeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<TitleInfo> testList;
	
	public SelectTitleTypeAdapter(Context context,ArrayList<TitleInfo> list){
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		testList = list;
	}
	
	@Override
	public int getCount() {
		return testList.size();
	}

	@Override
	public Object getItem(int position) {
		return testList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView titleType;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.select_title_type_in,null);
			titleType = (TextView)convertView.findViewById(R.id.text);
			
			convertView.setTag(titleType);
		}else{
			titleType = (TextView)convertView.getTag();
		}
		// Even positions take the first drawable and odd ones the second, so rows 0, 1 and 2
		// alternate first, second, first.
		if(position%2==0){
			convertView.setBackgroundResource(R.drawable.test_list_background);
		}else{
			convertView.setBackgroundResource(R.drawable.test_list_background1);
		}
		
		titleType.setText(getTypeName(testList.get(position)));
		
		return convertView;
	}
	
	public String getTypeName(TitleInfo titleInfo){
		// Part codes the switch does not list, such as 305, leave this empty string, so the row
		// shows no label.
		String typeNameString = "";
		
		switch(titleInfo.PartType){
		// Codes 301, 302 and 303 fall through to one shared label, so these three part types
		// display identically.
		case 301:
		case 302:
		case 303:
			typeNameString = "パート 1";
			break;
		case 304:
			typeNameString = "パート 2";
			break;
		case 306:
			typeNameString = "課題理解";
			break;
		case 307:
			typeNameString = "ポイント理解";
			break;
		case 308:
			typeNameString = "概要理解";
			break;
		case 309:
			typeNameString = "応答問題";
			break;
		case 310:
			typeNameString = "総合理解";
			break;
		}
		
		return typeNameString;
	}

}
