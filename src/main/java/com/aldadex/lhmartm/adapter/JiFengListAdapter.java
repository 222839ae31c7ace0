/*
 * Shows one point record per row: date, bill type and points. Each bind looks the three TextViews
 * up again, because recycled rows carry no holder.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.JiFengBean;

import java.util.Vector;

/**
 * 我的积分-ListView适配器，每行一条积分记录：日期、类型、积分
 */
public class JiFengListAdapter extends BaseAdapter {

	private Vector<JiFengBean> vector;
	private Context context;

	public JiFengListAdapter(Vector<JiFengBean> vector, Context context) {
		this.vector = vector;
		this.context = context;
	}

	public int getCount() {
		return vector.size();
	}

	public Object getItem(int position) {
		return vector.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to reuse; otherwise the recycled one is filled
		// again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_wdjifengintem, null);
		}
		JiFengBean jiFengBean = vector.get(position);
		TextView data = (TextView) convertView.findViewById(R.id.data);
		TextView type = (TextView) convertView.findViewById(R.id.type);
		TextView point = (TextView) convertView.findViewById(R.id.point);
		data.setText(jiFengBean.getData());
		type.setText(jiFengBean.getBillType());
		// String.valueOf makes sure setText receives text for the point value.
		point.setText(String.valueOf(jiFengBean.getPoint()));
		return convertView;
	}
}
