/*
 * Binds pages of CategoryPruducts search results to rows showing a struck-through market price, a
 * sale price, an HTML name, a discount badge and a thumbnail. addList appends each new page and
 * refreshes the list. Each bind gives the row's add button a fresh listener that captures that
 * row's product. The listener adds the product through BaseActivity.addCart, but only after
 * checking whether an item attribute has been chosen.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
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
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.imageload.ImageFetcher;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	private ImageFetcher imageFetcher;
	/**
	 * Owned by the caller; addList changes this same list in place.
	 */
	private List<CategoryPruducts> list;
	private BaseActivity baseActivity;
	private TextView textView;
	/**
	 * Attribute string from the latest add click; it is cleared for items that have no attributes.
	 */
	private String itemAttr = "";

	public GoodsListAdapter(List<CategoryPruducts> list, Context mContext , TextView textView){
		this.list = list;
		// The context must be a BaseActivity, because its image fetcher, application state and
		// cart methods are used on every bind.
		this.baseActivity = (BaseActivity)mContext;
		this.textView = textView;
	}

	/**
	 * Appends without removing duplicates. Passing null throws from addAll.
	 */
	public void addList(List<CategoryPruducts> list){
		this.list.addAll(list);
		notifyDataSetChanged();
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
		if (convertView == null) {
            convertView = (LayoutInflater.from(baseActivity)).inflate(R.layout.activity_search_listintem, null);
        }
		// Declared final so the click listener below captures this row's product, not whatever
		// product the recycled view shows later.
		final CategoryPruducts categoryPruducts = list.get(position);
		TextView price_tv = (TextView) convertView.findViewById(R.id.price_tv);
		TextView priceg_tv = (TextView) convertView.findViewById(R.id.priceg_tv);
		TextView name_tv = (TextView) convertView.findViewById(R.id.textshuoming);
		
		priceg_tv.setText("￥"+categoryPruducts.getMarketPrice());
		price_tv.setText("￥"+categoryPruducts.getSalePrice());
		name_tv.setText(Html.fromHtml(categoryPruducts.getItemName()));
		priceg_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		ImageView youhui_iv  = (ImageView) convertView.findViewById(R.id.youhui_iv);
		// The discount badge is shown or hidden on every bind, so a recycled row keeps no badge
		// from an earlier item.
		if (categoryPruducts.getProprice() != null && categoryPruducts.getProprice().equals("1")) {
			youhui_iv.setVisibility(View.VISIBLE);
		} else {
			youhui_iv.setVisibility(View.GONE);
		}
		// The fetcher is read from the activity on every bind, so it only has to exist by the time
		// the first row is drawn.
		baseActivity.imageFetcher.loadImage("http://images.shop.example/b2cimage/image?itemCode="
				+ categoryPruducts.getDeptCode()
				+ categoryPruducts.getItemCode()
				+ "&number=1&thumb=true&size=100", image);
		ImageButton add_cart_btn = (ImageButton) convertView.findViewById(R.id.add_cart_btn);
		// Replaces the previous listener on the recycled button, so a click always acts on the
		// item that is currently shown.
		add_cart_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null cart TextView, the add button does nothing at all.
				if(textView != null){
				// An item flagged "1" is added only once the application holds a non-empty
				// attribute; otherwise the attribute dialog opens instead.
				if (categoryPruducts.getHasAttrValue() != null && categoryPruducts.getHasAttrValue().equals("1")) {
					itemAttr = baseActivity.application.itemAttr;
					if (itemAttr.equals("")) {
						baseActivity.showItemAttrDialog();
						return;
					}
				}else{
					itemAttr = "";
				}
				baseActivity.addCart(categoryPruducts.getItemId(),"1","", itemAttr, textView);
				}
			}
		});
		// Lets a list item click read the product back from the row view.
		convertView.setTag(categoryPruducts);
		return convertView;
	}

}
