/*
 * Builds a home screen with a row of shortcut buttons, an auto-scrolling banner and a stack of
 * category sections, all drawn from a list of BlockBean kept on the application object.
 * onCreateView reuses that list when it is non-empty; otherwise getDate fetches it on a worker
 * thread, parses it and posts a Runnable to the activity's handler, which runs setAdvertising and
 * setSort and stores the list on the application. setAdvertising fills the banner pager and one
 * dot per banner item, and pagerListener keeps the dots in step with the selected page. setSort
 * inflates one section per block whose part id is "8" and wires its clicks by link type. onPause
 * and onResume stop and restart the banner's auto scroll.
 */
package com.aldadex.lhmartm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.BannerWAdapter;
import com.aldadex.lhmartm.amos.activity.AnnouncementsPagesActivity;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CommodityDetailsActivity;
import com.aldadex.lhmartm.amos.activity.FeaturedPagesActivity;
import com.aldadex.lhmartm.amos.activity.HumanServicesActivity;
import com.aldadex.lhmartm.amos.activity.OrdersCheckActivity;
import com.aldadex.lhmartm.amos.activity.RecentlyViewedActivity;
import com.aldadex.lhmartm.amos.activity.ScanActivity;
import com.aldadex.lhmartm.amos.activity.SearchActivity;
import com.aldadex.lhmartm.amos.activity.SearchTActivity;
import com.aldadex.lhmartm.bean.BlockBean;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.ItemBean;
import com.aldadex.lhmartm.bean.SubBlockBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;

public class HomeWFragment extends Fragment implements OnClickListener {
	private LinearLayout order_ll, view_ll, sort_ll, buy_ll, recharge_ll,
			scan_ll;
	private EditText search_et;
	private ViewGroup group;

	private int selectedPosition = -1;
	private ArrayList<BlockBean> blockBeans;
	/**
	 * Banner items last passed to the pager adapter by setAdvertising, in the same order as the
	 * pages.
	 */
	private ArrayList<ItemBean> itemBeans;
	private AutoScrollViewPager viewPager;
	/**
	 * Dot indicators, one per banner item; index i matches item i of the adapter list, and
	 * pagerListener reads the array on every page change.
	 */
	private ImageView[] images;

	/**
	 * Built in getDate before the thread starts and read inside that thread.
	 */
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_homew, container, false);

		order_ll = (LinearLayout) v.findViewById(R.id.order_ll);
		view_ll = (LinearLayout) v.findViewById(R.id.view_ll);
		sort_ll = (LinearLayout) v.findViewById(R.id.sort_ll);
		buy_ll = (LinearLayout) v.findViewById(R.id.buy_ll);
		recharge_ll = (LinearLayout) v.findViewById(R.id.recharge_ll);
		scan_ll = (LinearLayout) v.findViewById(R.id.scan_ll);
		search_et = (EditText) v.findViewById(R.id.home_search_et);
		group = (ViewGroup) v.findViewById(R.id.viewGroup);
		viewPager = (AutoScrollViewPager) v.findViewById(R.id.viewpager);

		search_et.setOnClickListener(this);
		buy_ll.setOnClickListener(this);
		recharge_ll.setOnClickListener(this);
		scan_ll.setOnClickListener(this);
		view_ll.setOnClickListener(this);
		order_ll.setOnClickListener(this);
		
		// Reading the cached list means a recreated fragment builds its views without a new
		// request after one successful load. The cast assumes the host activity is a BaseActivity.
		blockBeans = ((BaseActivity)getActivity()).application.blockBeans;
		
		// A null or empty cache means nothing usable has been loaded yet, so a request is made.
		if(blockBeans!=null&&blockBeans.size()>0){
			setAdvertising(blockBeans);
			setSort(blockBeans);
		}else{
			getDate();
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the stored views. buy_ll only shows a message,
		// and sort_ll gets no listener here.
		if (v == search_et) {
			((BaseActivity) getActivity()).intent(getActivity(),
					SearchActivity.class);
		} else if (v == buy_ll) {
			((BaseActivity) getActivity())
					.showMsg("友情提示：此功能即将开放，敬请期待。");
		} else if (v == recharge_ll) {
			((BaseActivity) getActivity()).intent(getActivity(),
					HumanServicesActivity.class);
		} else if (v == scan_ll) {
			((BaseActivity) getActivity()).intent(getActivity(), ScanActivity.class);
		} else if (v == view_ll) {
			((BaseActivity) getActivity()).intent(getActivity(),
					RecentlyViewedActivity.class);
		} else if (v == order_ll) {
			((BaseActivity) getActivity()).intent(getActivity(),OrdersCheckActivity.class);
		}
	}
	/**
	 * Needs network access. It shows a progress dialog and sends one signed GET request from a new
	 * thread. The dialog is dismissed on both the success and failure paths.
	 */
	private void getDate() {
		final BaseActivity activity = (BaseActivity) getActivity();
		if (BaseActivity
				.checkNetWorkStatus(getActivity())) {
			((BaseActivity) getActivity())
					.showDialog_addlistener();
			String sign = "";
			try {
				// The signature covers the parameter names joined by '#' and the values in the
				// same order. The same values are repeated in the query string below, so a change
				// to one must be made to both. If signing throws, sign stays empty and the request
				// is still sent.
				sign = Tool.setSign("method#classId#sessionId#appKey#v#locale#messageFormat", 
						"block.getPageBlockAllDatas"+'#'+"index.view"+'#'+LhmartApplication.getInstance().IMEI+'#'+"00002"+'#'+"1.0"+'#'+"zh_CN"+'#'+"json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			url = "https://203.0.113.8/lhb2cservice/router?method="
					+ "block.getPageBlockAllDatas&classId=index.view&sessionId="+LhmartApplication.getInstance().IMEI+"&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign="+sign;
			// Network and parsing run off the calling thread. The parsed list is written to the
			// blockBeans field from this thread, and views are touched only inside the Runnable
			// posted to cwjHandler.
			Thread t2=new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						String result = new AsyncHttp().getResult(url);
						blockBeans = new AnalyzeJSON().getHomeData(result);
						// activity is captured before the thread starts, so the post still works
						// after the fragment loses its activity.
						activity.cwjHandler.post(new Runnable() {
							public void run() {
								// The fragment may have been detached while the request ran;
								// getActivity() then returns null and nothing is built or cached.
								if (getActivity() == null) {
									return;
								}
								// An empty or null result only shows a message. The application
								// cache is not set, so the next onCreateView requests again.
								if(blockBeans==null||blockBeans.size()==0){
									((BaseActivity)getActivity()).showMsg(R.string.data_null);
								}else{
									setAdvertising(blockBeans);
									setSort(blockBeans);
									((BaseActivity)getActivity()).application.setBlockBeans(blockBeans);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The dialog is dismissed whether or not the request succeeded, also when the
					// page has been left meanwhile.
					try{
						activity.dismissDialog();
					}catch (Exception e) {
					}
				}
			};
			t2.start();
		} else {
			((BaseActivity) getActivity())
					.showMsg(R.string.net_error);
			((BaseActivity) HomeWFragment.this
					.getActivity()).dismissDialog();
		}
	}

	/**
	 * Collects the items of every sub-block under key "5" of every block whose part id is "2", in
	 * block order and then sub-block order. Example: two such blocks holding 3 and 2 items give 5
	 * banner pages and 5 dots.
	 */
	public void setAdvertising(ArrayList<BlockBean> blockList) {
		ArrayList<ItemBean> list = new ArrayList<ItemBean>();
		for (int i = 0; i < blockList.size(); i++) {
			if (blockList.get(i).getPartId().equals("2")) {
				if (blockList.get(i).getSubBlocks().get("5") != null
						&& blockList.get(i).getSubBlocks().get("5").size() != 0) {
					for (int j = 0; j < blockList.get(i).getSubBlocks()
							.get("5").size(); j++) {
						list.addAll(blockList.get(i).getSubBlocks().get("5")
								.get(j).getItems());
					}
				}
			}
		}
		itemBeans = list;
		// The first dot starts highlighted and the others start plain.
		images = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			images[i] = new ImageView(getActivity());
			if (i == 0) {
				images[i].setBackgroundResource(R.drawable.dot_c);
			} else {
				images[i].setBackgroundResource(R.drawable.dot);
			}
			AbsoluteLayout a = new AbsoluteLayout(getActivity());
			// Each dot is 15 by 15 pixels, placed at x 25, y 15 inside its own AbsoluteLayout
			// wrapper; the wrappers are appended to group one after another.
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(15, 15, 25, 15);
			a.addView(images[i], lp);
			group.addView(a);
		}
		// With infinite loop on, page indexes can exceed the item count, which is why
		// pagerListener maps them back with a modulo.
		viewPager.setAdapter(new BannerWAdapter(getActivity(), list)
				.setInfiniteLoop(true));
		viewPager.setOnPageChangeListener(new pagerListener());
		// Pages turn automatically every 7000 ms.
		viewPager.setInterval(7000);
		viewPager.startAutoScroll();
	}

	/**
	 * Keeps only blocks whose part id is "8" and builds one section view per kept block in list
	 * order. Each section's sub-block lists are split into image lists and text lists. Sections
	 * alternate layouts: indexes 0, 2, 4 use the contentt layout and 1, 3 use contento.
	 */
	public void setSort(ArrayList<BlockBean> beans) {
		ArrayList<BlockBean> blockBeans = new ArrayList<BlockBean>();
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).getPartId().equals("8")) {
				blockBeans.add(beans.get(i));
			}
		}
		for (int i = 0; i < blockBeans.size(); i++) {
			final ArrayList<SubBlockBean> iSubBlockBeans = new ArrayList<SubBlockBean>();
			final ArrayList<SubBlockBean> tSubBlockBeans = new ArrayList<SubBlockBean>();
			// Each key's list is classified by its first element's block name only, and the whole
			// list then joins that group. This needs every list to be non-empty, since get(0) is
			// called on it.
			for (String key : blockBeans.get(i).getSubBlocks().keySet()) {
				if (blockBeans.get(i).getSubBlocks().get(key).get(0)
						.getBlockName().contains("图片广告")) {
					iSubBlockBeans.addAll(blockBeans.get(i).getSubBlocks()
							.get(key));
				} else {
					tSubBlockBeans.addAll(blockBeans.get(i).getSubBlocks()
							.get(key));
				}
			}
			LayoutInflater lf = LayoutInflater.from(getActivity());
			View view;
			if (i % 2 == 0) {
				view = lf.inflate(R.layout.fragment_home_sort_contentt, null);
			} else {
				view = lf.inflate(R.layout.fragment_home_sort_contento, null);
			}
			ImageView imageView1 = (ImageView) view
					.findViewById(R.id.h_image_iv);
			TextView title_tv = (TextView) view.findViewById(R.id.h_title_tv);

			title_tv.setText(blockBeans.get(i).getDisplayName());
			// The title is clickable only when the block has a link type. i and the filtered list
			// are copied into finals so the listener can pass them to myIntent.
			if (blockBeans.get(i).getLinkType() != null) {
				final int j = i;
				final ArrayList<BlockBean> blockBean = blockBeans;
				title_tv.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						myIntent(j,blockBean);
					}
				});
			}
			// A block with no text sub-blocks has no text items; it and the later blocks are still
			// added to sort_ll.
			final ArrayList<ItemBean> list = tSubBlockBeans.size() == 0 || tSubBlockBeans.get(0).getItems() == null
					? new ArrayList<ItemBean>() : tSubBlockBeans.get(0).getItems();
			// Only the items of the first text sub-block are shown. Item j goes into the view
			// whose id field is name_tv plus j, for example item 2 into name_tv2.
			for (int j = 0; j < list.size(); j++) {
				final int itemIndex = j;
				// A failure for one item is printed, and the loop goes on to the next item.
				try {
					// name views are looked up by field name: name_tv0, name_tv1, ...
					TextView name_tv = (TextView) view.findViewById(Tool.getFieldInt(R.id.class, "name_tv"+j));
					name_tv.setText(list.get(j).getAdTitle());
					name_tv.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Logger.getLogger()
									.e("m--"
											+ list.get(itemIndex).getAdTitle()
											+ "--type--"
											+ list.get(itemIndex).getLinkType());
							// Link types map to screens: "1" opens search with keyword, class id
							// and level; "2" a featured page; "3" commodity details by item id;
							// "4" an announcement by news id; "5" search by pro id. Any other
							// value does nothing.
							if (list.get(itemIndex).getLinkType().equals("1")) {
								Intent intent = new Intent(getActivity(),
										SearchTActivity.class);
								intent.putExtra("KEYCODE", list.get(itemIndex)
										.getParams().getKeyword());
								intent.putExtra("CATALOG", list.get(itemIndex)
										.getParams().getClassId());
								intent.putExtra("LEVEL", list.get(itemIndex)
										.getParams().getLevel());
								startActivity(intent);
							} else if (list.get(itemIndex).getLinkType()
									.equals("2")) {
								Intent intent = new Intent(getActivity(),
										FeaturedPagesActivity.class);
								intent.putExtra("TITLE",
										list.get(itemIndex).getAdTitle());
								// If reading the page name throws, the ad title is sent as NAME
								// instead.
								try {
									intent.putExtra("NAME", list
											.get(itemIndex).getParams()
											.getPageName());
								} catch (Exception e) {
									intent.putExtra("NAME", list
											.get(itemIndex).getAdTitle());
								}
								startActivity(intent);
							} else if (list.get(itemIndex).getLinkType()
									.equals("3")) {
								CategoryPruducts catalogBean = new CategoryPruducts();
								catalogBean.setItemId(list.get(itemIndex)
										.getParams().getItemId());
								Intent intent = new Intent(getActivity(),
										CommodityDetailsActivity.class);
								intent.putExtra("BEAN", catalogBean);
								startActivity(intent);
							} else if (list.get(itemIndex).getLinkType()
									.equals("4")) {
								Intent intent = new Intent(getActivity(),
										AnnouncementsPagesActivity.class);
								intent.putExtra("TITLE",
										list.get(itemIndex).getAdTitle());
								intent.putExtra("NEWSID", list.get(itemIndex)
										.getParams().getNewsId());
								startActivity(intent);
							} else if (list.get(itemIndex).getLinkType()
									.equals("5")) {
								Intent intent = new Intent(getActivity(),
										SearchTActivity.class);
								intent.putExtra("PROID", list.get(itemIndex)
										.getParams().getProId());
								startActivity(intent);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Without image sub-blocks, or when the image sub-block has no items, the view is
			// added without a picture and the loop goes on to the next block.
			if (iSubBlockBeans == null || iSubBlockBeans.size() == 0) {
				sort_ll.addView(view);
				continue;
			}
			if (iSubBlockBeans.get(0).getItems() == null
					|| iSubBlockBeans.get(0).getItems().size() == 0) {
				sort_ll.addView(view);
				continue;
			}
			// Only the first item of the first image sub-block becomes the section picture.
			final ItemBean itemBean = iSubBlockBeans.get(0).getItems().get(0);
			((BaseActivity) getActivity()).imageFetcher.loadImage(itemBean
					.getAdImg(), imageView1);
			// The picture uses the same link-type mapping as the text items.
			imageView1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (itemBean.getLinkType().equals("1")) {
						Intent intent = new Intent(getActivity(),
								SearchTActivity.class);
						intent.putExtra("KEYCODE", itemBean.getParams()
								.getKeyword());
						intent.putExtra("CATALOG", itemBean.getParams()
								.getClassId());
						intent.putExtra("LEVEL", itemBean.getParams()
								.getLevel());
						startActivity(intent);
					} else if (itemBean.getLinkType().equals("2")) {
						Intent intent = new Intent(HomeWFragment.this
								.getActivity(), FeaturedPagesActivity.class);
						intent.putExtra("TITLE", itemBean.getAdTitle());
						try {
							intent.putExtra("NAME", itemBean.getParams()
									.getPageName());
						} catch (Exception e) {
							intent.putExtra("NAME", itemBean.getAdTitle());
						}
						startActivity(intent);
					} else if (itemBean.getLinkType().equals("3")) {
						CategoryPruducts catalogBean = new CategoryPruducts();
						catalogBean.setItemId(itemBean.getParams().getItemId());
						Intent intent = new Intent(HomeWFragment.this
								.getActivity(), CommodityDetailsActivity.class);
						intent.putExtra("BEAN", catalogBean);
						startActivity(intent);
					} else if (itemBean.getLinkType().equals("4")) {
						Intent intent = new Intent(HomeWFragment.this
								.getActivity(),
								AnnouncementsPagesActivity.class);
						intent.putExtra("TITLE", itemBean.getAdTitle());
						intent.putExtra("NEWSID", itemBean.getParams()
								.getNewsId());
						startActivity(intent);
					} else if (itemBean.getLinkType().equals("5")) {
						Intent intent = new Intent(HomeWFragment.this
								.getActivity(), SearchTActivity.class);
						intent.putExtra("PROID", itemBean.getParams()
								.getProId());
						startActivity(intent);
					}
				}
			});
			sort_ll.addView(view);
		}
	}

	/**
	 * Only onPageSelected acts. It highlights the dot at index modulo the dot count; for example,
	 * with 3 dots, page 7 lights dot 1. With no dots the loop never runs, so no modulo by zero
	 * occurs.
	 */
	private class pagerListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int index) {
			for (int i = 0; i < images.length; i++) {
				if (i == index % images.length) {
					images[i].setBackgroundResource(R.drawable.dot_c);
				} else {
					images[i].setBackgroundResource(R.drawable.dot);
				}
			}
		}
	}
	/**
	 * Follows the same link-type mapping as the item clicks, but titles come from the block's
	 * display name. Page name has no fallback here.
	 */
	private void myIntent(int i,ArrayList<BlockBean> blockBeans){
		if (blockBeans.get(i).getLinkType().equals("1")) {
			Intent intent = new Intent(getActivity(),
					SearchTActivity.class);
			intent.putExtra("KEYCODE", blockBeans.get(i)
					.getParams().getKeyword());
			intent.putExtra("CATALOG", blockBeans.get(i)
					.getParams().getClassId());
			intent.putExtra("LEVEL", blockBeans.get(i)
					.getParams().getLevel());
			startActivity(intent);
		} else if (blockBeans.get(i).getLinkType()
				.equals("2")) {
			Intent intent = new Intent(getActivity(),
					FeaturedPagesActivity.class);
			intent.putExtra("TITLE",
					blockBeans.get(i).getDisplayName());
			intent.putExtra("NAME", blockBeans.get(i)
					.getParams().getPageName());
			startActivity(intent);
		} else if (blockBeans.get(i).getLinkType()
				.equals("3")) {
			CategoryPruducts catalogBean = new CategoryPruducts();
			catalogBean.setItemId(blockBeans.get(i)
					.getParams().getItemId());
			Intent intent = new Intent(getActivity(),
					CommodityDetailsActivity.class);
			intent.putExtra("BEAN", catalogBean);
			startActivity(intent);
		} else if (blockBeans.get(i).getLinkType()
				.equals("4")) {
			Intent intent = new Intent(getActivity(),
					AnnouncementsPagesActivity.class);
			intent.putExtra("TITLE",
					blockBeans.get(i).getDisplayName());
			intent.putExtra("NEWSID", blockBeans.get(i)
					.getParams().getNewsId());
			startActivity(intent);
		} else if (blockBeans.get(i).getLinkType()
				.equals("5")) {
			Intent intent = new Intent(getActivity(),
					SearchTActivity.class);
			intent.putExtra("PROID", blockBeans.get(i)
					.getParams().getProId());
			startActivity(intent);
		}
	}
	/**
	 * Auto scroll stops while the fragment is paused. This relies on onCreateView having set
	 * viewPager.
	 */
	public void onPause() {
		super.onPause();
		viewPager.stopAutoScroll();
	}

	/**
	 * Restarts the scrolling that onPause stopped; setAdvertising also starts it when the banner
	 * is first filled.
	 */
	public void onResume() {
		super.onResume();
		viewPager.startAutoScroll();
	}
}
