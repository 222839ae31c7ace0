/*
 * Grid adapter in which each cell reuses the gallery_item layout and shows one payment method's
 * name in title_tv; ids are positions.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.PaymentsBean;

import java.util.ArrayList;

/**
 * 支付方式选择对话框-GridView适配器，每格显示一种支付方式的名称
 */
public class PaymentAdapter extends BaseAdapter {

	private ArrayList<PaymentsBean> list;
	private Context context;

	public PaymentAdapter(ArrayList<PaymentsBean> list, Context context) {
		this.list = list;
		this.context = context;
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
		// Cells are inflated only when none can be reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
		}
		TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
		// Only the text changes per cell, so a recycled cell shows the new name.
		title_tv.setText(list.get(position).getPaymentName());
		return convertView;
	}
}
