/*
 * Supplies one row per CoursePack in cList, showing the pack name over a background picked from
 * the row position. getView reads cList by index, so the list must hold the requested position.
 * Rows are reused through a ViewHolder kept as the view's tag. The viewHolder and relativeLayout
 * fields are scratch slots that each getView call overwrites.
 */
package com.zaldenix.JLPT2Listening.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenix.JLPT2Listening.R;
import com.zaldenix.JLPT2Listening.entity.CoursePack;

import java.util.ArrayList;

public class CourseListAdapter extends BaseAdapter {
	private ViewHolder viewHolder;
	public ArrayList<CoursePack> cList = new ArrayList<CoursePack>();
	private RelativeLayout relativeLayout;

	private Context mContext;

	public CourseListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later addList and clearList calls also
	 * change the caller's list.
	 */
	public CourseListAdapter(Context context, ArrayList<CoursePack> cList) {
		mContext = context;
		this.cList = cList;
	}

	@Override
	public int getCount() {
		return cList.size();
	}

	@Override
	public Object getItem(int position) {
		return cList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends only: nothing here calls notifyDataSetChanged, so a visible list view is not
	 * refreshed by this call alone.
	 */
	public void addList(ArrayList<CoursePack> courseList) {
		cList.addAll(courseList);
	}

	/**
	 * 清空数据
	 */
	public void clearList() {
		cList.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CoursePack curCourse = cList.get(position);
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.mobile_class_pack_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.MobClassSubject);
			relativeLayout=(RelativeLayout)convertView.findViewById(R.id.course_in_relativlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// The layout is looked up again on reuse because the holder keeps only the name view.
			relativeLayout=(RelativeLayout)convertView.findViewById(R.id.course_in_relativlayout);
		}
		// 按位置循环使用五种背景色
		if (position%5==0) {
			// Position 7 gives 7 % 5 = 2 and takes the purple branch, like position 2, while
			// position 5 wraps back to green.
			relativeLayout.setBackgroundDrawable(mContext.getResources().
					getDrawable(R.drawable.mobile_class_pack_item_green_bg2));
		} else if(position%5==1){
			relativeLayout.setBackgroundDrawable(mContext.getResources().
					getDrawable(R.drawable.mobile_class_pack_item_blue_bg));
		}else if(position%5==2){
			relativeLayout.setBackgroundDrawable(mContext.getResources().
					getDrawable(R.drawable.mobile_class_pack_item_purple_bg));
		}else if(position%5==3){
			relativeLayout.setBackgroundDrawable(mContext.getResources().
					getDrawable(R.drawable.mobile_class_pack_item_pink_bg));
		}else if(position%5==4){
			relativeLayout.setBackgroundDrawable(mContext.getResources().
					getDrawable(R.drawable.mobile_class_pack_item_orange_bg));
		}
		viewHolder.name.setText(curCourse.name);
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}
}
