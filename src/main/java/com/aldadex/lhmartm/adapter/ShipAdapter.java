/*
 * Lists the delivery packages of an order being checked out, showing for each a numbered package
 * label, amount, delivery method name and the names of its goods. The context must be both a
 * BaseActivity and a CheckOrdersActivity, or the constructor's casts throw.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CheckOrdersActivity;
import com.aldadex.lhmartm.bean.PacksBean;

import java.util.ArrayList;

/**
 * @category 配送方式
 */
public class ShipAdapter extends BaseAdapter {
	private ArrayList<PacksBean> vector;
	private Context context;
	private BaseActivity baseActivity;
	private CheckOrdersActivity activity;
	/**
	 * Holds the goods-name text being built for the row in getView; it is reset at the start of
	 * each call, so it carries nothing between rows.
	 */
	private String commodity=""; //选择商品

	public ShipAdapter(ArrayList<PacksBean> vector, Context context) {
		super();
		this.vector = vector;
		this.context = context;
		baseActivity = (BaseActivity) context;
		activity = (CheckOrdersActivity) context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_shipitem, null);
		}
		PacksBean packsBean = vector.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.name_tv);
		TextView price = (TextView) convertView.findViewById(R.id.price_tv);
		TextView commodity_tv  = (TextView) convertView.findViewById(R.id.commodity_tv);
		TextView ship_tv  = (TextView) convertView.findViewById(R.id.ship_tv);
		ImageView image  = (ImageView) convertView.findViewById(R.id.package_iv);
		
		//购物商品显示
		commodity="";
		// Names from listC, listG and listP are joined in that order, each followed by 、, so names
		// A and B give A、B、; a null list is skipped.
		if(packsBean.getListC() != null){
			for (int i=0; i<packsBean.getListC().size(); i++) {
				commodity+=packsBean.getListC().get(i).getName()+"、";
			}
			
		}
		if(packsBean.getListG() != null){
			for (int i=0; i<packsBean.getListG().size(); i++) {
				commodity+=packsBean.getListG().get(i).getName()+"、";
			}
			
		}
		if(packsBean.getListP() != null){
			for (int i=0; i<packsBean.getListP().size(); i++) {
				commodity+=packsBean.getListP().get(i).getName()+"、";
			}
			
		}
								
		// Position is zero-based, so the first package is labeled 包裹0.
		name.setText("包裹"+position);
		price.setText(packsBean.getAmount());
		ship_tv.setText(packsBean.getPackageName());
		commodity_tv.setText(commodity);
		

		return convertView;
	}


}
