/*
 * Builds each row in code as a single TextView instead of inflating a layout. Its text size is
 * read in pixels from a dimension resource, and its padding is 10 raw pixels on every side.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

/**
 * Spinner adapter with one line of text per string; positions are the indices of the array.
 */
public class RechargeAdapter extends BaseAdapter {

	private String[] items;
	private Context context;

	public RechargeAdapter(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The TextView is styled once, when created; recycled rows only get new text.
		if (convertView == null) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding(10, 10, 10, 10);
			// The unit is COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the
			// dimension to pixels.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
					R.dimen.name_wdlhsize));
			convertView = textView;
		}
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
