/*
 * Binds each cart item of the given list to a row that shows its name, its quantity after an "x"
 * and its price after a "￥". The list is kept by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.CartItemsBean;

import java.util.ArrayList;

/**
 *  订单确认界面-包裹内商品列表适配器
 */
public class CheckOrdertAdapter extends BaseAdapter {

	private ArrayList<CartItemsBean> vector;
	private Context context;

	/** 构造函数 */
	public CheckOrdertAdapter(ArrayList<CartItemsBean> vector, Context context) {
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
		// Ids are just positions, so they change when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHodler hodler;
		// A new row is inflated and its three TextViews are cached in the tag; recycled rows reuse
		// them without lookups.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_checklistitemt, null);
			hodler = new ViewHodler();
			hodler.acl_name_tv = (TextView) view.findViewById(R.id.acl_name_tv);
			hodler.acl_num_tv = (TextView) view.findViewById(R.id.acl_num_tv);
			hodler.acl_price_tv = (TextView) view.findViewById(R.id.acl_price_tv);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}
		CartItemsBean cartItemsBean = vector.get(position);
		hodler.acl_name_tv.setText(cartItemsBean.getName());
		// For example, a quantity of 3 shows as "x3".
		hodler.acl_num_tv.setText("x" + cartItemsBean.getQuantity());
		hodler.acl_price_tv.setText("￥" + cartItemsBean.getPrice());
		return view;
	}

	/**
	 * Holds the row's views so each bind skips findViewById.
	 */
	private class ViewHodler {
		public TextView acl_name_tv;
		public TextView acl_num_tv;
		public TextView acl_price_tv;
	}
}
