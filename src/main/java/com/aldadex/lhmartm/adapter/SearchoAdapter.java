/*
 * Shows each saved search keyword as one row, using the gallery_item layout's title_tv; ids are
 * positions.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

import java.util.ArrayList;

/**
 * @category 搜索历史关键字
 */
public class SearchoAdapter extends BaseAdapter {
	private ArrayList<String> vector;
	private Context context;

	public SearchoAdapter(ArrayList<String> vector, Context context) {
		super();
		this.vector = vector;
		this.context = context;
	}

	@Override
	public int getCount() {
		return vector.size();
	}

	@Override
	public Object getItem(int position) {
		return vector.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when none can be reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
		}
		TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		// Each row shows the keyword string exactly as stored.
		title_tv.setText(vector.get(position));
		return convertView;
	}

}
