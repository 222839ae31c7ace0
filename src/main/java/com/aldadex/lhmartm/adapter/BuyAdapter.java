/*
 * Lists sale actions in rows with name, lowest action price, original price struck through,
 * quantity sold and an image, and lets later batches be appended to the same list.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.bean.ActionsBean;

import java.util.ArrayList;

public class BuyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ActionsBean> vector;
	private BaseActivity baseActivity;

	public BuyAdapter(ArrayList<ActionsBean> vector, Context context) {
		this.vector = vector;
		this.context = context;
		// The context must be a BaseActivity, whose imageFetcher loads each row image.
		baseActivity = (BaseActivity) context;
	}

	public void addArrayList(ArrayList<ActionsBean> vActionsBeans) {
		// Appends to the very list passed to the constructor, so the caller's list grows too;
		// notifyDataSetChanged then redraws the rows.
		vector.addAll(vActionsBeans);
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_buylistintem, null);
		}
		ActionsBean actionsBean = vector.get(position);
		TextView text_name = (TextView) convertView.findViewById(R.id.name_tv);
		TextView text_price = (TextView) convertView.findViewById(R.id.price_tv);
		TextView text_jieyue = (TextView) convertView.findViewById(R.id.jieyue_tv);
		TextView text_maichu = (TextView) convertView.findViewById(R.id.maichu_tv);
		ImageView adImg = (ImageView) convertView.findViewById(R.id.image);

		text_name.setText(actionsBean.getActName());
		// Both prices follow a currency sign; the current one is the action's minimum amount and
		// the struck-through one the original amount.
		text_price.setText("￥" + actionsBean.getActTAmountMin());
		text_maichu.setText("卖出" + actionsBean.getActPurchaseQty() + "件");
		text_jieyue.setText("￥" + actionsBean.getOriTAmount());
		text_jieyue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		baseActivity.imageFetcher.loadImage("http://" + actionsBean.getAdImg(), adImg);
		convertView.setTag(actionsBean);
		return convertView;
	}

}
