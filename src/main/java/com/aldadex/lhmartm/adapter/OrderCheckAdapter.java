/*
 * Binds a list of PosBean orders to rows showing the order id, the date part of the creation time
 * and a status label. The label comes from a fixed mapping of the five status codes "00" to "04".
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.bean.PosBean;

import java.util.ArrayList;

public class OrderCheckAdapter extends BaseAdapter {

	private ArrayList<PosBean> vector ;
	private Context context;
	private BaseActivity baseActivity;

	public OrderCheckAdapter(ArrayList<PosBean> vector, Context mContext){
		this.vector = vector;
		this.context = mContext;
		// Throws ClassCastException unless the context is a BaseActivity.
		baseActivity = (BaseActivity) context;
	}
	@Override
	public int getCount() {
		return vector.size();
	}

	@Override
	public Object getItem(int position) {
		return vector.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            convertView = (LayoutInflater.from(context)).inflate(R.layout.activity_ordercheckitem, null);
        }
		PosBean commodityBean = vector.get(position);
		TextView posid_tv = (TextView) convertView.findViewById(R.id.posid_tv);
		TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		posid_tv.setText(commodityBean.getPoId());
		// Keeps only the text before the first space, so "a b" shows as "a". A value with no space
		// is shown whole.
		time_tv.setText(commodityBean.getCdate().split(" ")[0]);
		String status = commodityBean.getPoStatus();
		// Any other status code leaves the label from the view's previous bind in place.
		if (status.equals("00")) {
			status_tv.setText("未审核");
		}else if (status.equals("01")) {
			status_tv.setText("开始处理");
		}else if (status.equals("02")) {
			status_tv.setText("开始配送");
		}else if (status.equals("03")) {
			status_tv.setText("订单结束");
		}else if (status.equals("04")) {
			status_tv.setText("订单取消");
		}
		return convertView;
	}
}
