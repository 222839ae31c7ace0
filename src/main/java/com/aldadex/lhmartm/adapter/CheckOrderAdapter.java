/*
 * Lists order packages on the checkout screen. Each row shows the package name, its weight in kg
 * and a nested ListView of its goods, stretched to full height by Tool.setListViewHeight. After
 * binding, the row asks CheckOrdersNActivity.getShipping for delivery options based on area code,
 * freight rule, amount, quantity and weight, passing the row view. The row's plain tag is the
 * shipping TextView and its holder is kept under the R.id.acl_listview key. The context must be a
 * CheckOrdersNActivity.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CheckOrdersNActivity;
import com.aldadex.lhmartm.bean.PacksBean;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;

/**
 *  订单确认界面-ListView适配器
 */
public class CheckOrderAdapter extends BaseAdapter {

	private ArrayList<PacksBean> vector;
	private Context context;
	private BaseActivity baseActivity;

	/** 构造函数 */
	public CheckOrderAdapter(ArrayList<PacksBean> vector, Context context) {
		this.vector = vector;
		this.context = context;
		baseActivity = (BaseActivity) context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PacksBean actionsBean = vector.get(position);
		// Logs every bind at error level.
		Logger.getLogger().e("position----" + position);
		View view = convertView;
		ViewHodler hodler = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_checklistitem, null);
			hodler = new ViewHodler();

			hodler.pack_tv = (TextView) view.findViewById(R.id.pack_tv);
			hodler.acl_weight_tv = (TextView) view.findViewById(R.id.acl_weight_tv);
			hodler.acl_ship_tv = (TextView) view.findViewById(R.id.acl_ship_tv);
			hodler.acl_listview = (ListView) view.findViewById(R.id.acl_listview);

			// The plain tag is the shipping TextView, which CheckOrdersNActivity.getShipping reads;
			// the holder is kept under a key.
			view.setTag(hodler.acl_ship_tv);
			// Storing the holder under a key leaves the plain tag free for the shipping TextView.
			view.setTag(R.id.acl_listview, hodler);
		} else {
			// Recycled rows fetch their holder by key and are cleared before rebinding, so the
			// previous package's data is not shown.
			hodler = (ViewHodler) view.getTag(R.id.acl_listview);
			/** 刷新界面 */
			resetViewHolder(hodler);
		}

		// 设置对应商品列表
		hodler.acl_listview.setAdapter(new CheckOrdertAdapter(actionsBean.getListC(), context));
		// 设置ListView的高度
		Tool.setListViewHeight(hodler.acl_listview);
		// Each bind gets a new CheckOrdertAdapter; the height must be computed after setting the
		// adapter because it depends on the items.
		hodler.pack_tv.setText(actionsBean.getPackageName());
		// 显示包裹重量
		hodler.acl_weight_tv.setText(actionsBean.getWeight() + "kg");
		// Tags the shipping TextView with the package id; this TextView is also the row's plain
		// tag.
		hodler.acl_ship_tv.setTag(actionsBean.getPackageId());
		// 根据包裹金额、数量和重量获取配送方式
		((CheckOrdersNActivity) context).getShipping(
				baseActivity.application.areaCode,
				actionsBean.getFreightruleId(), Tool.getNum(actionsBean.getAmount()),
				Integer.valueOf(actionsBean.getItemQty()),
				Tool.getNum(actionsBean.getWeight()), view);
		return view;
	}

	/** 刷新订单确认界面 */
	protected void resetViewHolder(ViewHodler p_ViewHolder) {
		// Clears the texts and drops the nested adapter so a reused row starts empty.
		p_ViewHolder.pack_tv.setText(null);
		p_ViewHolder.acl_weight_tv.setText(null);
		p_ViewHolder.acl_ship_tv.setText(null);
		p_ViewHolder.acl_listview.setAdapter(null);
		return;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private class ViewHodler {
		public TextView pack_tv;
		public TextView acl_weight_tv;
		public TextView acl_ship_tv;
		public ListView acl_listview;
	}
}
