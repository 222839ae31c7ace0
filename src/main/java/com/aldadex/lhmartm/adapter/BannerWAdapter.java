/*
 * Supplies banner pages to a pager through a recycling adapter that hands back an old view for
 * reuse, loading each ad image through the hosting BaseActivity's image fetcher. With infinite
 * looping on, every page index is folded onto the item list with a modulo, so swiping wraps around
 * the banners; with it off, pages map one-to-one to items. Clicks dispatch on the item's link type
 * to search, featured page, product detail or announcement screens, the same way for each page.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.AnnouncementsPagesActivity;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CommodityDetailsActivity;
import com.aldadex.lhmartm.amos.activity.FeaturedPagesActivity;
import com.aldadex.lhmartm.amos.activity.SearchTActivity;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.ItemBean;

import java.util.ArrayList;

public class BannerWAdapter extends RecyclingPagerAdapter {

	private Context context;
	private View rowView;
	private ArrayList<ItemBean> list;
	private BaseActivity baseActivity;
	private boolean isInfiniteLoop;

	public BannerWAdapter(Context context, ArrayList<ItemBean> list) {
		this.context = context;
		this.list = list;
		baseActivity = (BaseActivity) context;
		// Looping starts off; setInfiniteLoop turns it on and returns the adapter so the call can
		// be chained after the constructor.
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// In infinite mode the pager reports Integer.MAX_VALUE pages, and getPosition folds each
		// one back onto the real list; an empty list has no pages in either mode.
		return isInfiniteLoop && !list.isEmpty() ? Integer.MAX_VALUE : list.size();
	}

	private int getPosition(int position) {
		// Example: with 3 items, page 7 maps to item 7 % 3 = 1. getCount is 0 for an empty list,
		// so no page is asked for and the modulo does not see a size of zero.
		return isInfiniteLoop ? position % list.size() : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		BannerHolder holder;
		rowView = view;
		// A null view means the recycler had nothing to reuse; a reused view already carries its
		// BannerHolder as the tag.
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
			holder = new BannerHolder(rowView);
			rowView.setTag(holder);
		} else {
			holder = (BannerHolder) rowView.getTag();
		}
		baseActivity.imageFetcher.loadImage(list.get(getPosition(position)).getAdImg(), holder.getImageView());
		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up again on each click through getPosition, so the click acts
				// on whatever item the folded index points to at that moment.
				if (list.get(getPosition(position)).getLinkType().equals("1")) {
					Intent intent = new Intent(baseActivity, SearchTActivity.class);
					intent.putExtra("KEYCODE", list.get(getPosition(position)).getParams().getKeyword());
					intent.putExtra("CATALOG", list.get(getPosition(position)).getParams().getClassId());
					intent.putExtra("LEVEL", list.get(getPosition(position)).getParams().getLevel());
					context.startActivity(intent);
				} else if (list.get(getPosition(position)).getLinkType().equals("2")) {
					Intent intent = new Intent(baseActivity, FeaturedPagesActivity.class);
					intent.putExtra("TITLE", list.get(getPosition(position)).getAdTitle());
					try {
						// A throw while reading the page name, for example from null params, falls
						// back to the ad title.
						intent.putExtra("NAME", list.get(getPosition(position)).getParams().getPageName());
					} catch (Exception e) {
						intent.putExtra("NAME", list.get(getPosition(position)).getAdTitle());
					}
					context.startActivity(intent);
				} else if (list.get(getPosition(position)).getLinkType().equals("3")) {
					// Only the item id is filled in before the bean is passed to the detail screen
					// as BEAN.
					CategoryPruducts catalogBean = new CategoryPruducts();
					catalogBean.setItemId(list.get(getPosition(position)).getParams().getItemId());
					Intent intent = new Intent(baseActivity, CommodityDetailsActivity.class);
					intent.putExtra("BEAN", catalogBean);
					context.startActivity(intent);
				} else if (list.get(getPosition(position)).getLinkType().equals("4")) {
					Intent intent = new Intent(baseActivity, AnnouncementsPagesActivity.class);
					intent.putExtra("TITLE", list.get(getPosition(position)).getAdTitle());
					intent.putExtra("NEWSID", list.get(getPosition(position)).getParams().getNewsId());
					context.startActivity(intent);
				} else if (list.get(getPosition(position)).getLinkType().equals("5")) {
					Intent intent = new Intent(baseActivity, SearchTActivity.class);
					intent.putExtra("PROID", list.get(getPosition(position)).getParams().getProId());
					context.startActivity(intent);
				}

			}
		});
		return rowView;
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

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public BannerWAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
}
