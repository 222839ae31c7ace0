/*
 * Feeds a ViewPager with banner pages built from a list of ad items, loading each image through
 * the hosting BaseActivity's image fetcher. Clicking a page opens a screen chosen by the item's
 * link type: "1" a search with keyword, class id and level, "2" a featured page, "3" a product
 * detail, "4" an announcement and "5" a search by the item's getProId value; any other type does
 * nothing. Pages are the inflated views themselves, which is why isViewFromObject compares by
 * identity and destroyItem removes the object as a view.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.AnnouncementsPagesActivity;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CommodityDetailsActivity;
import com.aldadex.lhmartm.amos.activity.FeaturedPagesActivity;
import com.aldadex.lhmartm.amos.activity.SearchTActivity;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.ItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BannerAdapter extends PagerAdapter {

	private Context context;
	private View rowView;
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	private ArrayList<ItemBean> list;
	private BaseActivity baseActivity;

	public BannerAdapter(Context context, ArrayList<ItemBean> list) {
		this.context = context;
		this.list = list;
		// The context must be a BaseActivity; its imageFetcher loads the image of every page.
		baseActivity = (BaseActivity) context;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		BannerHolder holder;
		// A view found in rowViews is reused with its stored holder; otherwise a new row is
		// inflated and its holder kept as the tag so the ImageView lookup happens only once per
		// view.
		rowView = rowViews.get(container);
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
			holder = new BannerHolder(rowView);
			rowView.setTag(holder);
		} else {
			holder = (BannerHolder) rowView.getTag();
		}
		baseActivity.imageFetcher.loadImage(list.get(position).getAdImg(), holder.getImageView());
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).getLinkType().equals("1")) {
					Intent intent = new Intent(baseActivity, SearchTActivity.class);
					intent.putExtra("KEYCODE", list.get(position).getParams().getKeyword());
					intent.putExtra("CATALOG", list.get(position).getParams().getClassId());
					intent.putExtra("LEVEL", list.get(position).getParams().getLevel());
					context.startActivity(intent);
				} else if (list.get(position).getLinkType().equals("2")) {
					Intent intent = new Intent(baseActivity, FeaturedPagesActivity.class);
					intent.putExtra("TITLE", list.get(position).getAdTitle());
					// If reading the page name throws, for example when getParams() returns null,
					// the ad title is sent as NAME instead.
					try {
						intent.putExtra("NAME", list.get(position).getParams().getPageName());
					} catch (Exception e) {
						intent.putExtra("NAME", list.get(position).getAdTitle());
					}
					context.startActivity(intent);
				} else if (list.get(position).getLinkType().equals("3")) {
					// Only the item id is set on the bean; the detail screen receives it under
					// BEAN.
					CategoryPruducts catalogBean = new CategoryPruducts();
					catalogBean.setItemId(list.get(position).getParams().getItemId());
					Intent intent = new Intent(baseActivity, CommodityDetailsActivity.class);
					intent.putExtra("BEAN", catalogBean);
					context.startActivity(intent);
				} else if (list.get(position).getLinkType().equals("4")) {
					Intent intent = new Intent(baseActivity, AnnouncementsPagesActivity.class);
					intent.putExtra("TITLE", list.get(position).getAdTitle());
					intent.putExtra("NEWSID", list.get(position).getParams().getNewsId());
					context.startActivity(intent);
				} else if (list.get(position).getLinkType().equals("5")) {
					Intent intent = new Intent(baseActivity, SearchTActivity.class);
					intent.putExtra("PROID", list.get(position).getParams().getProId());
					context.startActivity(intent);
				}

			}
		});
		rowViews.put(position, rowView);
		((ViewPager) container).addView(rowView, 0);
		// The returned view is the object the pager later hands back to isViewFromObject and
		// destroyItem, and index 0 places it first among the pager's children.
		return rowView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {

		// No state is saved, so restoreState has nothing to read and stays empty.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	private class BannerHolder {
		private View view;
		private ImageView imageview;

		private BannerHolder(View v) {
			view = v;
		}

		ImageView getImageView() {
			if (null == imageview) {
				imageview = (ImageView) view.findViewById(R.id.banner);
			}
			return imageview;
		}
	}
}
