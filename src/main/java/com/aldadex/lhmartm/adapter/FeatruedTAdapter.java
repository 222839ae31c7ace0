/*
 * Shows a list of ItemBean products as featured rows, each with an HTML-formatted name, a sale
 * price, a struck-through market price and a thumbnail loaded through the hosting activity's image
 * fetcher. Every row and its add button use one shared click listener, and both views carry the
 * row's ItemBean as a tag so the listener can get the item back. The add button goes through
 * BaseActivity.addCart and first checks whether an item attribute must be chosen. A tap anywhere
 * else on the row opens the details screen.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CommodityDetailsActivity;
import com.aldadex.lhmartm.amos.activity.FeaturedPagesActivity;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.ItemBean;
import com.aldadex.lhmartm.imageload.ImageFetcher;

import java.util.List;

public class FeatruedTAdapter extends BaseAdapter{

	/**
	 * Held by reference from the caller, so the caller's later changes show up once the list view
	 * rebinds.
	 */
	private List<ItemBean> list;
	private Context context;
	private ImageFetcher imageFetcher;
	private BaseActivity baseActivity;
	/**
	 * Attribute string passed to addCart on the latest add click; it is reset to "" for items that
	 * have no attributes.
	 */
	private String itemAttr = "";
	/**
	 * Passed through unchanged to addCart on every add click.
	 */
	private TextView num;
	
	public FeatruedTAdapter(List<ItemBean> mList,Context mContext,TextView textView){
		this.list = mList;
		this.context = mContext;
		this.num = textView;
		// Throws ClassCastException unless the context is a BaseActivity. The image fetcher is
		// read only once, here, so the activity must have created it before this adapter is built.
		baseActivity = (BaseActivity)mContext;
		imageFetcher = baseActivity.imageFetcher;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the inflated layout is reused; the child views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_featured_item, null);
		}
		ItemBean categoryPruducts = list.get(position);
		ImageView image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView pricez_tv = (TextView) convertView.findViewById(R.id.pricez_tv);
		TextView pricey_tv = (TextView) convertView.findViewById(R.id.pricey_tv);
		ImageButton add_ib = (ImageButton) convertView.findViewById(R.id.add_ib);
		// A failure while filling the text or loading the image is caught, so the row is still
		// returned with its listeners and tags set.
		try {
			name_tv.setText(Html.fromHtml(categoryPruducts.getItemName()));
			pricez_tv.setText("￥"+categoryPruducts.getSalePrice());
			pricey_tv.setText("￥"+categoryPruducts.getMarketPrice());
			pricey_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			// The image key is the dept code joined directly to the item code, with no separator
			// between them.
			imageFetcher.loadImage("http://images.shop.example/b2cimage/image?itemCode="
					+ categoryPruducts.getDeptCode()
					+ categoryPruducts.getItemCode()
					+ "&thumb=true&size=100", image_iv);
			
		} catch (Exception e) {
		}
		add_ib.setOnClickListener(onClickListener);
		convertView.setOnClickListener(onClickListener);
		// Both views get the same tag, so the shared listener finds the item whichever view was
		// clicked.
		convertView.setTag(categoryPruducts);
		add_ib.setTag(categoryPruducts);
		return convertView;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every view that uses this listener had its tag set in getView, so the cast holds.
			ItemBean categoryPruducts = (ItemBean) v.getTag();
			switch (v.getId()) {
			case R.id.add_ib:
				// For example, hasAttrValue "1" with an empty application itemAttr opens the
				// attribute dialog and returns without adding. A null or "0" flag clears itemAttr
				// and adds straight away.
				if (categoryPruducts.getHasAttrValue() != null && categoryPruducts.getHasAttrValue().equals("1")) {
					itemAttr = baseActivity.application.itemAttr;
					if (itemAttr.equals("")) {
						baseActivity.showItemAttrDialog();
						return;
					}
				}else{
					itemAttr = "";
				}
				// Adds a quantity of "1", with an empty third argument.
				baseActivity.addCart(categoryPruducts.getItemId(),"1","", itemAttr, num);
				break;
			// Reached for the row's root view, because only the add button has its own case.
			default:
				Intent intent = new Intent(context, CommodityDetailsActivity.class);
				// Only the item id is copied into the bean sent to the details screen.
				CategoryPruducts catalogBean = new CategoryPruducts();
				catalogBean.setItemId(categoryPruducts.getItemId());
				intent.putExtra("BEAN", catalogBean);
				context.startActivity(intent);
				((FeaturedPagesActivity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	};

}
