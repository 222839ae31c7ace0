/*
 * Fills each promotion row with its name, description and image. The image starts as a placeholder
 * and is replaced through the activity's imageFetcher when the promotion has an adImg.
 */
package com.aldadex.lhmartm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.bean.PromotionsBean;

import java.util.ArrayList;

/**
 * 促销活动列表-XListView适配器：活动图片、名称、说明
 */
public class PromationsListAdapter extends BaseAdapter {

	private BaseActivity baseActivity;
	private ArrayList<PromotionsBean> promotionsBeans;

	public PromationsListAdapter(Activity a, ArrayList<PromotionsBean> promotionsBeans) {
		// The Activity passed in must be a BaseActivity, otherwise the cast fails; its
		// imageFetcher loads the row images.
		baseActivity = (BaseActivity) a;
		this.promotionsBeans = promotionsBeans;
	}

	public int getCount() {
		return promotionsBeans.size();
	}

	public Object getItem(int position) {
		return promotionsBeans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(baseActivity).inflate(R.layout.activity_promotion_list_item, null);
		}
		PromotionsBean promotionsBean = promotionsBeans.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.fcli_icon_iv);
		TextView name_tv = (TextView) convertView.findViewById(R.id.promotion_two_tv);
		TextView description_tv = (TextView) convertView.findViewById(R.id.promotion_thr_tv);
		name_tv.setText(promotionsBean.getProName());
		description_tv.setText(promotionsBean.getProDescription());
		// adImg is optional; without it the row keeps the loading image.
		img.setImageResource(R.drawable.noimage);
		if (promotionsBean.getAdImg() != null) {
			// adImg is used as host and path, with the scheme added here.
			baseActivity.imageFetcher.loadImage("http://" + promotionsBean.getAdImg(), img);
		}
		return convertView;
	}
}
