/*
 * Shows each top-level category as a row with its name, an icon loaded through the activity's
 * ImageFetcher, and one line listing its subcategory names. The context must be a BaseActivity,
 * since both the image loader and the list data are reached through it.
 */
package com.aldadex.lhmartm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.bean.CatalogBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分类按钮点击后listview
 */
@SuppressLint("NewApi")
public class CatorAdapter extends BaseAdapter {

	private BaseActivity baseActivity;
	private ArrayList<CatalogBean> catalogBeans;
	private Activity activity;
	/**
	 * Static, so every constructor call replaces the inflater that all instances use.
	 */
	private static LayoutInflater inflater = null;

	public CatorAdapter(Activity a, ArrayList<CatalogBean> catalogBeans) {
		activity = a;
		this.catalogBeans = catalogBeans;
		baseActivity = (BaseActivity) activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return catalogBeans.size();
	}

	public Object getItem(int position) {
		// Returns the position rather than the CatalogBean.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A layout is inflated only when no recycled view is given.
		if (convertView == null)
			vi = inflater.inflate(R.layout.fragment_cator_list_item, null);
		
		ImageView img = (ImageView) vi.findViewById(R.id.fcli_icon_iv);
		TextView textView2 = (TextView) vi.findViewById(R.id.cator_two_tv);
		TextView textView3 = (TextView) vi.findViewById(R.id.cator_thr_tv);
		String string1 = catalogBeans.get(position).getName();
		Map<String, CatalogBean> map = catalogBeans.get(position)
				.getSubCatalog();
		String string2 = "";
		// Names follow the map's key order, each followed by two spaces; subcategories A and B
		// build "A  B  ", which trim turns into "A  B". The sub-catalog map must be non-null.
		for (String string : map.keySet()) {
			CatalogBean catalogBean = map.get(string);
			string2 += catalogBean.getName() + "  ";
		}
		
		textView2.setText(string1);
		textView3.setText(string2.trim());
		// Sets the placeholder on the shared fetcher at each bind, so other loads through it use
		// the transparent placeholder as well.
		baseActivity.imageFetcher.setLoadingImage(R.color.transparent);
		baseActivity.imageFetcher.loadImage(catalogBeans.get(position).getMobileIcon(),
				img);
		return vi;
	}
}
