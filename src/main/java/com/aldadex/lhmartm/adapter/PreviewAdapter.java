/*
 * Shows recently viewed products as rows with price, name and a thumbnail loaded through the
 * hosting BaseActivity's image fetcher, so the context must be a BaseActivity.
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
import com.aldadex.lhmartm.bean.CommodityBean;

import java.util.ArrayList;

/**
 * @category 最近浏览的商品
 */
public class PreviewAdapter extends BaseAdapter{
	private ArrayList<CommodityBean>vector;
	private Context context;
	private BaseActivity baseActivity;
	
	public PreviewAdapter(ArrayList<CommodityBean> vector, Context context) {
		super();
		this.vector = vector;
		this.context = context;
		baseActivity = (BaseActivity) context;
	}
	/**
	 * Appends to the same list passed to the constructor, so the caller's list grows too; the
	 * ListView shows the new rows only after notifyDataSetChanged is called.
	 */
	public void addArrayList(ArrayList<CommodityBean> vector){
		this.vector.addAll(vector);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_preview_listintem, null);
		}
		CommodityBean commodBean = vector.get(position);
		TextView price = (TextView) convertView.findViewById(R.id.price_tv);
		TextView name=(TextView) convertView.findViewById(R.id.textshuoming);
		price.setText("￥"+ commodBean.getSalePrice());
		name.setText(commodBean.getItemName());
		
		//图片加载
		ImageView image=(ImageView) convertView.findViewById(R.id.image);
		// The thumbnail URL joins department code and item code into a single itemCode parameter,
		// asking for image number 1 as a size-100 thumbnail.
		baseActivity.imageFetcher.loadImage("http://img.store.example/productimage?itemCode="+commodBean.getDeptCode()+commodBean.getItemCode()+"&number=1&thumb=true&size=100", image);
		
		return convertView;
	}

}
