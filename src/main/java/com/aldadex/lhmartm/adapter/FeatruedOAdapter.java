package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.BlockBean;

import java.util.ArrayList;

/**
 * Tab strip of a featured page: one tab per block, the selected one in red.
 */
public class FeatruedOAdapter extends BaseAdapter {

	private ArrayList<BlockBean> list;
	private Context context;
	/**
	 * Defaults to 0, so the first tab is red before any setSeclection.
	 */
	private int selection;

	public FeatruedOAdapter(ArrayList<BlockBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/** The caller redraws with notifyDataSetChanged. */
	public void setSeclection(int position) {
		selection = position;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			// Same item layout as PaymentAdapter and SearchoAdapter; only the title text is set.
			view = LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
			holder.text = (TextView) view.findViewById(R.id.title_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.text.setText(list.get(position).getDisplayName());
		// Both colors are always set because recycled tabs may carry the other color.
		if (position == selection) {
			holder.text.setTextColor(Color.parseColor("#d90000"));
		} else {
			holder.text.setTextColor(Color.parseColor("#333333"));
		}
		return view;
	}

	static class ViewHolder {
		TextView text;
	}
}
