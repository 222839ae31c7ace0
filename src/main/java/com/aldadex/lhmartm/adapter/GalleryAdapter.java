/*
 * Tab-strip adapter that shows each SubBlockBean's block name in a gallery_item view. The selected
 * index is drawn in a highlight color and every other tab in a neutral color. setSelectedTab
 * stores the index and asks for a rebind, and getView compares each position against it. A
 * ViewHolder kept in the view's tag caches the text view.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.SubBlockBean;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private ArrayList<SubBlockBean> list;
	/**
	 * Starts at 0, so the first tab is highlighted until setSelectedTab is called.
	 */
	private int mSelectedTab;
	private Context con;
	private ArrayList<Bitmap> imageList;

	public GalleryAdapter(Context con,
			ArrayList<SubBlockBean> list) {
		this.con = con;
		this.list = list;
	}
	
	
	
	public void setSelectedTab(int selectedTab) {
        // Returns early when the index is unchanged, which avoids a needless rebind of every tab.
        if (selectedTab == mSelectedTab) {
            return;
        }
        mSelectedTab = selectedTab;
        notifyDataSetChanged();
    }
	
	public int getSelectedTab() {
        return mSelectedTab;
    }
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(con);
			view = inflater.inflate(R.layout.gallery_item, null);
			holder.text = (TextView) view.findViewById(R.id.title_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			holder.text.setText(list.get(position).getBlockName());
			// The color is set in both branches, so a recycled view never keeps the highlight from
			// an earlier position.
			if (position == mSelectedTab) {
				holder.text.setTextColor(Color.parseColor("#d90000"));
			}else{
				holder.text.setTextColor(Color.parseColor("#333333"));
			}
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * Created once per inflated view and stored as its tag, so later binds skip findViewById.
	 */
	static class ViewHolder {
		TextView text;
	}
}
