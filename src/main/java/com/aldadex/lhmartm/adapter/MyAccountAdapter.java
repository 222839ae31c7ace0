/*
 * Binds account balance records (MyAccountBean) to rows showing the record number, the creation
 * date, an amount and a transaction-type label. When Jamt holds a non-zero value, it is shown in
 * one color; otherwise Damt is shown in another. A fixed chain of comparisons maps each two-digit
 * type code to its label. A separate item-click listener reads a PosBean tag and passes it to
 * GeneralOrdersActivity.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.GeneralOrdersActivity;
import com.aldadex.lhmartm.bean.MyAccountBean;
import com.aldadex.lhmartm.bean.PosBean;

import java.util.ArrayList;

public class MyAccountAdapter extends BaseAdapter {

	private ArrayList<MyAccountBean> posBeans;
	private Context context;
	/**
	 * Row height in pixels, read from a dimension resource and truncated to an int.
	 */
	private int hight;
	
	public MyAccountAdapter(ArrayList<MyAccountBean> commoditys, Context mContext){
		this.posBeans = commoditys;
		this.context = mContext;
		hight = (int) context.getResources().getDimension(R.dimen.my_orderhight);
	}
	@Override
	public int getCount() {
		return posBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return posBeans.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            convertView = (LayoutInflater.from(context)).inflate(R.layout.activity_myaccount_item, null);
        }
		MyAccountBean commodityBean = posBeans.get(position);
		TextView posid_tv = (TextView) convertView.findViewById(R.id.posid_tv);
		TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		TextView money_tv = (TextView) convertView.findViewById(R.id.money_tv);
		posid_tv.setText(commodityBean.getPoNo());
		time_tv.setText(commodityBean.getCreateDate());
		// For example, Jamt "50" shows "￥50" in the first color, while a Jamt of null, "" or "0"
		// shows Damt in the second color.
		if (commodityBean.getJamt() != null && !commodityBean.getJamt().equals("") && !commodityBean.getJamt().equals("0")) {
			money_tv.setText("￥"+commodityBean.getJamt());
			money_tv.setTextColor(Color.parseColor("#46ae00"));
		}else{
			money_tv.setText("￥"+commodityBean.getDamt());
			money_tv.setTextColor(Color.parseColor("#f7625f"));
		}
		// A code outside the eight listed here leaves status_tv as it is, so a recycled row keeps
		// its previous label.
		String status = commodityBean.getCreateType();
		
		if (status.equals("05")) {
			status_tv.setText("零钞充值");
		}else if (status.equals("01")) {
			status_tv.setText("在线充值");
		}else if (status.equals("02")) {
			status_tv.setText("单据充值");
		}else if (status.equals("03")) {
			status_tv.setText("退货充值");
		}else if (status.equals("04")) {
			status_tv.setText("奖励充值");
		}else if (status.equals("49")) {
			status_tv.setText("其它充值");
		}else if (status.equals("51")) {
			status_tv.setText("销售扣款");
		}else if (status.equals("99")) {
			status_tv.setText("其它扣款");
		}
		
		return convertView;
	}
	
	/**
	 * Casts the clicked row's tag to PosBean and the context to GeneralOrdersActivity; the cast
	 * fails if either is of another type.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			PosBean posBean = (PosBean) arg1.getTag();
			GeneralOrdersActivity generalOrdersActivity = (GeneralOrdersActivity) context;
			generalOrdersActivity.displayDetail(posBean);
		}
	};
}
