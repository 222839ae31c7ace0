/*
 * Binds first-level categories: each row gets a fixed icon, the category name and a second line
 * joining the names of all its subcategories. While building that line it also writes each
 * subcategory's map key into the bean through setId. The fields catalogBean and catalogBean2 are
 * scratch state, rewritten on every bind.
 */
package com.aldadex.lhmartm.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.CatalogBean;
import com.aldadex.lhmartm.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类界面一级目录listview适配器
 */
public class CommodityAdapter extends BaseAdapter {

	private Activity activity;
	private List<CatalogBean> data;
	/**
	 * Static, so each new adapter replaces the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Holds the bean of the row most recently bound; used for the tag and the title.
	 */
	CatalogBean catalogBean;
	/**
	 * Starts as the row's bean, then serves as the loop variable for subcategories.
	 */
	CatalogBean catalogBean2;
	CatalogBean catalogBean3;
	private ArrayList<CatalogBean> catalogBeans;
	private Logger logger;

	public CommodityAdapter(Activity a, ArrayList<CatalogBean> catalogBeans) {
		activity = a;
		data = catalogBeans;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the CatalogBean.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.activity_constant_list_item, null);

		ImageView img = (ImageView) vi.findViewById(R.id.list_image);
		TextView textView1 = (TextView) vi.findViewById(R.id.title);
		TextView textView2 = (TextView) vi.findViewById(R.id.artist);
		ImageView img2 = (ImageView) vi.findViewById(R.id.sanjiao);
		catalogBean = data.get(position);
		// Every row gets the same icon, whatever its category.
		img.setBackgroundResource(R.drawable.jinkouicon);

		catalogBean2 = data.get(position);

		Map<String, CatalogBean> mapSub = catalogBean2.getSubCatalog();

		if (null != mapSub && mapSub.size() != 0) {
			// 拼接所有子分类名称
			textView2.setText("");
			for (String key : mapSub.keySet()) {
				catalogBean2 = mapSub.get(key);
				// Each bind overwrites the subcategory bean's id with its map key, changing the
				// shared beans.
				catalogBean2.setId(key);
				Log.i("TAG", "vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv"
						+ catalogBean2.getName());
				if (null != textView2.getText()) {
					textView2.setText(textView2.getText() + " "
							+ catalogBean2.getName());
				} else {
					textView2.setText(catalogBean2.getName());
				}
			}

		}

		// The tag holds the category bean for this row.
		vi.setTag(catalogBean);
		Log.i("TAG", ">>>>>>>>>>>>>>>>>>>>>>>>>>" + catalogBean.getName());
		textView1.setText(catalogBean.getName());
		return vi;
	}
}
