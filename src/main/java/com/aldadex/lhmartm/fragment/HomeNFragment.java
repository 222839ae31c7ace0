/*
 * Builds a home screen with a row of shortcut buttons that open other activities, an
 * auto-advancing ad carousel in a ViewFlipper with indicator dots, and a stack of category panels
 * that each hold a title, one image and a set of text links. Block data is taken from the
 * application object when it already holds a non-empty list. Otherwise getDate fetches it on a
 * worker thread, parses it, and posts back to the activity's handler to build the views and store
 * the list in the application. setAdvertising and setSort read the same block list, and each
 * clickable ad, image, text link or panel title opens a destination chosen by its link type, "1"
 * to "5". A horizontal fling of more than 120 pixels steps the carousel forward or back.
 */
package com.aldadex.lhmartm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldadex.lhmart.view.MyScrollView;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.AnnouncementsPagesActivity;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.BuyActivity;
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

/**
 * Acts as its own click listener for the shortcut views and as the gesture listener that receives
 * flings for the carousel.
 */
public class HomeNFragment extends Fragment implements OnClickListener,
		OnGestureListener {
	private Boolean CLICK = false;
	private LinearLayout sort_ll;
	private EditText search_et;
	private LinearLayout order_ll;
	private LinearLayout view_ll;
	private LinearLayout buy_ll;
	private LinearLayout recharge_ll;
	private LinearLayout scan_ll;
	/**
	 * Holds one inflated page per ad item; setAdvertising adds the pages and starts the automatic
	 * flipping.
	 */
	private ViewFlipper flipper;
	private GestureDetector detector;
	private MyScrollView scrollview;
	/**
	 * Written by the loading thread and then read by the runnable it posts to the main thread, so
	 * it is shared across both threads.
	 */
	private ArrayList<BlockBean> blockBeans;
	/**
	 * The flattened ad items from the most recent setAdvertising call.
	 */
	private ArrayList<ItemBean> itemBeans;
	private ViewGroup group;
	/**
	 * One indicator dot per ad item, created in the same order as the carousel pages.
	 */
	private ImageView[] images;
	private int c = -1;
	/**
	 * Built in getDate before the worker thread starts, then read inside that thread.
	 */
	private String url;
	public HomeNFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment manager, and
		// attaching it here as well would add it twice.
		View v = inflater.inflate(R.layout.fragment_homen, container, false);
		order_ll = (LinearLayout) v.findViewById(R.id.order_ll);
		view_ll = (LinearLayout) v.findViewById(R.id.view_ll);
		sort_ll = (LinearLayout) v.findViewById(R.id.sort_ll);
		buy_ll = (LinearLayout) v.findViewById(R.id.buy_ll);
		recharge_ll = (LinearLayout) v.findViewById(R.id.recharge_ll);
		scan_ll = (LinearLayout) v.findViewById(R.id.scan_ll);
		search_et = (EditText) v.findViewById(R.id.home_search_et);
		flipper = (ViewFlipper) v.findViewById(R.id.home_ViewFlipper);
		scrollview = (MyScrollView) v.findViewById(R.id.scrollview);
		group = (ViewGroup) v.findViewById(R.id.viewGroup);
		search_et.setOnClickListener(this);
		buy_ll.setOnClickListener(this);
		recharge_ll.setOnClickListener(this);
		scan_ll.setOnClickListener(this);
		view_ll.setOnClickListener(this);
		order_ll.setOnClickListener(this);
		// The fragment is passed as the OnGestureListener, so onDown and onFling below are its
		// callbacks.
		detector = new GestureDetector(this);
		// When the application already caches a non-empty list, the views are built from it at
		// once with no request; otherwise getDate loads the list and caches it for the next time
		// this view is created.
		blockBeans = ((BaseActivity) getActivity()).application.blockBeans;
		if (blockBeans != null && blockBeans.size() > 0) {
			setAdvertising(blockBeans);
			setSort(blockBeans);
		} else {
			 getDate();
		}
		return v;
	}

	@Override
	public void onClick(View arg0) {
		// Views are matched by identity against the stored fields; a view that matches none of
		// them does nothing.
		if (arg0 == search_et) {
			((BaseActivity) getActivity()).intent(getActivity(),
					SearchActivity.class);
		} else if (arg0 == buy_ll) {
			((BaseActivity) getActivity()).intent(getActivity(),
					BuyActivity.class);
		} else if (arg0 == recharge_ll) {
			((BaseActivity) getActivity()).intent(getActivity(),
					HumanServicesActivity.class);
		} else if (arg0 == scan_ll) {
			((BaseActivity) getActivity()).intent(getActivity(),
					ScanActivity.class);
		} else if (arg0 == view_ll) {
			((BaseActivity) getActivity()).intent(getActivity(),
					RecentlyViewedActivity.class);
		} else if (arg0 == order_ll) {
			((BaseActivity) getActivity()).intent(getActivity(),
					OrdersCheckActivity.class);
		}

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		Logger.getLogger().e("onDown--");
		// Returning true here lets the GestureDetector keep tracking the gesture, so it can go on
		// to report onFling for the same touch.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.getLogger().e("onFling--");
		// Positive when the finger moved left. For example, a start x of 400 and an end x of 250
		// gives 150, which is over 120, so the next page slides in from the right.
		if ((e1.getX() - e2.getX()) > 120) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_left_out));
			flipper.showNext();
			return true;
		} else if ((e1.getX() - e2.getX()) < -120) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_right_out));
			flipper.showPrevious();
			return true;
		}
		// Shorter or purely vertical movements are left unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return true;
	}
	private void getDate() {
		// The activity is captured before the thread starts, because getActivity can return null
		// once the fragment detaches while the request is still running.
		final BaseActivity activity = (BaseActivity) getActivity();
		if (BaseActivity.checkNetWorkStatus(getActivity())) {
			((BaseActivity) getActivity()).showDialog_addlistener();
			// If Tool.setSign throws, sign stays empty and the request is still sent without a
			// signature value.
			String sign = "";
			try {
				// The first argument names the fields joined by '#', and the second gives their
				// values in the same order; these values match the query string built below.
				sign = Tool
						.setSign("method#classId#sessionId#appKey#v#locale#messageFormat",
									"block.getPageBlockAllDatas"
										+ "#index.view" + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = "https://203.0.113.8/shopservice/router?"
					+ "method=block.getPageBlockAllDatas" + "&classId="
					+ "index.view" + "&sessionId="
					+ LhmartApplication.getInstance().IMEI + "&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json"
					+ "&sign=" + sign;
			Thread loadThread = new Thread() {

				// The network call and the JSON parse run off the main thread, and every view
				// change happens only inside the runnable posted to cwjHandler.
				public void run() {
					super.run();
					try {
						AsyncHttp http = new AsyncHttp();
						String result = http.getResult(url);
						blockBeans = new AnalyzeJSON().getHomeData(result);
						activity.cwjHandler
								.post(new Runnable() {

									@Override
									public void run() {
										// The fragment may have detached during the request; this
										// check stops the cast below from failing on a null
										// activity.
										if (getActivity() == null) {
											return;
										}
										// A null or empty result shows the data_null message and
										// leaves the application cache unset, so the next
										// onCreateView fetches again.
										if (blockBeans == null
												|| blockBeans.size() == 0) {
											((BaseActivity) getActivity())
													.showMsg(R.string.data_null);
										} else {
											setAdvertising(blockBeans);
											setSort(blockBeans);
											((BaseActivity) getActivity()).application
													.setBlockBeans(blockBeans);
										}
									}
								});
					} catch (Exception e) {
						// On a failed request or parse nothing is posted, so no message is shown
						// to the user.
						e.printStackTrace();
					}
					// Runs after the try block on both success and failure, so the dialog opened
					// above is always dismissed from the worker thread.
					activity.dismissDialog();
				}
			};
			loadThread.start();
		} else {
			((BaseActivity) getActivity()).showMsg(R.string.net_error);
			((BaseActivity) getActivity()).dismissDialog();
		}

	}
	/**
	 * Collects the items of every sub-block list under key "5" in blocks whose part id is "2", in
	 * block order and then sub-block order. For example, one matching block with sub-blocks of 3
	 * and 2 items gives 5 items, 5 dots and 5 pages.
	 */
	public void setAdvertising(ArrayList<BlockBean> blockBeans) {
		final ArrayList<ItemBean> itemBeanlist = new ArrayList<ItemBean>();
		for (int i = 0; i < blockBeans.size(); i++) {
			// getPartId must not return null here, or the equals call throws.
			if(blockBeans.get(i).getPartId().equals("2")){
				if (blockBeans.get(i).getSubBlocks().get("5")!= null&&blockBeans.get(i).getSubBlocks().get("5").size() != 0) {
					
					for (int l = 0; l < blockBeans.get(i).getSubBlocks().get("5").size(); l++) {
						itemBeanlist.addAll(blockBeans.get(i).getSubBlocks().get("5").get(l).getItems());
					}
				}else{
					continue;
				}
			}else{
				continue;
			}	
		}
		itemBeans=itemBeanlist;
		// The dots are 20 by 20 with 40 pixels of horizontal padding; only the first starts with
		// the highlighted drawable.
		images = new ImageView[itemBeanlist.size()];
		for (int b = 0; b < itemBeanlist.size(); b++) {
			images[b] = new ImageView(getActivity());
			images[b].setLayoutParams(new LayoutParams(20, 20));
			images[b].setPadding(40, 0, 40, 0);
			if (b == 0) {
				images[b].setBackgroundResource(R.drawable.dot_c);
			} else {
				images[b].setBackgroundResource(R.drawable.dot);
			}
			group.addView(images[b]);
		}
		for (int k = 0; k < itemBeanlist.size(); k++) {
			// The loop index is copied into a final local so the anonymous listener can capture
			// it.
			final int j=k;
			RelativeLayout view = (RelativeLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.content, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			RelativeLayout bililay = (RelativeLayout) view
					.findViewById(R.id.bottom);
			((BaseActivity) getActivity()).imageFetcher.loadImage(
					itemBeanlist.get(k).getAdImg(), imageView);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link type chooses the screen: "1" opens a keyword search, "2" a featured
					// page by page name, "3" commodity details with the item id wrapped in a
					// CategoryPruducts, "4" an announcement by news id, and "5" a search by
					// product id. Any other value does nothing.
					if (itemBeanlist.get(j).getLinkType().equals("1")) {
						try {
							// A null keyword shows the data_null message instead, and any
							// exception in this branch is swallowed.
							if (itemBeanlist.get(j).getParams().getKeyword() == null) {
								((BaseActivity) getActivity())
										.showMsg(R.string.data_null);
							} else {
								Intent mintent = new Intent(getActivity(),
										SearchTActivity.class);
								mintent.putExtra("KEYCODE", itemBeanlist.get(j).getParams().getKeyword().toString().trim());
								HomeNFragment.this.startActivity(mintent);
							}
						} catch (Exception e) {
						}
					} else if (itemBeanlist.get(j).getLinkType().equals("2")) {
						Intent mintent = new Intent(getActivity(),
								FeaturedPagesActivity.class);
						mintent.putExtra("TITLE", itemBeanlist.get(j).getAdTitle());
						mintent.putExtra("NAME", itemBeanlist.get(j).getParams().getPageName());
						HomeNFragment.this.startActivity(mintent);

					} else if (itemBeanlist.get(j).getLinkType().equals("3")) {
						CategoryPruducts catalogBean = new CategoryPruducts();
						catalogBean.setItemId(itemBeanlist.get(j).getParams().getItemId());
						Intent mintent = new Intent(getActivity(),
								CommodityDetailsActivity.class);
						mintent.putExtra("BEAN", catalogBean);
						HomeNFragment.this.startActivity(mintent);
					} else if (itemBeanlist.get(j).getLinkType().equals("4")) {
						Intent mintent = new Intent(getActivity(),
								AnnouncementsPagesActivity.class);
						mintent.putExtra("TITLE", itemBeanlist.get(j).getAdTitle());
						mintent.putExtra("NEWSID",itemBeanlist.get(j).getParams().getNewsId());
						HomeNFragment.this.startActivity(mintent);
					} else if (itemBeanlist.get(j).getLinkType().equals("5")) {
						Intent mintent = new Intent(getActivity(),
								SearchTActivity.class);
						mintent.putExtra("PROID", itemBeanlist.get(j).getParams().getProId().toString().trim());
						HomeNFragment.this.startActivity(mintent);
					}
				}
			});
			for (int m = 0; m < images.length; m++) {
				if (m == k) {
					images[m].setBackgroundResource(R.drawable.dot_c);
				} else {
					images[m].setBackgroundResource(R.drawable.dot);
				}
			}
			// Pages are added in the same order as itemBeanlist, so page index k matches dot k.
			flipper.addView(view);
			
		}
		flipper.setInAnimation(AnimationUtils.loadAnimation(
				(BaseActivity) getActivity(), R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(
				(BaseActivity) getActivity(), R.anim.push_left_out));
		// Advances every 5000 ms using the same left-push animations as a leftward fling.
		flipper.setFlipInterval(5000);
		flipper.startFlipping();
	}
	/**
	 * Keeps only the blocks whose part id is "8", in their original order, and builds one panel
	 * per kept block.
	 */
	public void setSort(ArrayList<BlockBean> beans) {
		ArrayList<BlockBean> blockBeans=new ArrayList<BlockBean>();
		for (int i = 0; i < beans.size(); i++) {
			if(beans.get(i).getPartId().equals("8")){
				blockBeans.add(beans.get(i));
			}else{
				continue;
			}
		}
		for (int s = 0; s < blockBeans.size(); s++) {
			ArrayList<SubBlockBean> iSubBlockBeans = new ArrayList<SubBlockBean>();
			ArrayList<SubBlockBean> tSubBlockBeans = new ArrayList<SubBlockBean>();
			// sub-blocks named as picture ads feed the image, the rest feed the text links
			for (String key : blockBeans.get(s).getSubBlocks().keySet()) {
				// Each sub-block list is classified by the name of its first entry alone, so an
				// empty list here would throw.
				if (blockBeans.get(s).getSubBlocks().get(key).get(0)
						.getBlockName().contains("图片广告")) {
					iSubBlockBeans.addAll(blockBeans.get(s).getSubBlocks().get(
							key));
				} else {
					tSubBlockBeans.addAll(blockBeans.get(s).getSubBlocks()
							.get(key));
				}
			}
			LayoutInflater lf = LayoutInflater.from(getActivity());
			View view;
			// Panels alternate between two layouts: indexes 0 and 2 use
			// fragment_home_sort_contentt, and index 1 uses fragment_home_sort_contento.
			if (s % 2 == 0) {
				view = lf.inflate(R.layout.fragment_home_sort_contentt, null);
			} else {
				view = lf.inflate(R.layout.fragment_home_sort_contento, null);
			}
			ImageView imageView1 = (ImageView) view
					.findViewById(R.id.h_image_iv);
			TextView title_tv = (TextView) view.findViewById(R.id.h_title_tv);
			title_tv.setText(blockBeans.get(s).getDisplayName());
			final int j=s;
			final ArrayList<BlockBean> blockBean=blockBeans;
			// The title becomes clickable only when the block has a link type; myIntent then
			// routes on that type.
			if (blockBeans.get(s).getLinkType() != null) {
				title_tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						myIntent(j, blockBean);
						
					}
				});
			}
			// Only the first item of the first image sub-block list is shown, even if more image
			// items exist.
			if (iSubBlockBeans != null && iSubBlockBeans.size() != 0
					&& iSubBlockBeans.get(0).getItems() != null && iSubBlockBeans.get(0).getItems().size() != 0) {
				final ItemBean itemBean = iSubBlockBeans.get(0).getItems().get(0);
				((BaseActivity) getActivity()).imageFetcher.loadImage(
						itemBean.getAdImg(), imageView1);
				imageView1.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// Uses the same link-type routing as the carousel, but without its
						// null-keyword check or exception guard.
						if (itemBean.getLinkType().equals("1")) {
							Intent mintent = new Intent(getActivity(),
									SearchTActivity.class);
							mintent.putExtra("KEYCODE", itemBean.getParams().getKeyword().toString().trim());
							HomeNFragment.this.startActivity(mintent);
						} else if (itemBean.getLinkType().equals("2")) {
							Intent mintent = new Intent(getActivity(),
									FeaturedPagesActivity.class);
							mintent.putExtra("TITLE", itemBean.getAdTitle());
							mintent.putExtra("NAME", itemBean.getParams().getPageName());
							HomeNFragment.this.startActivity(mintent);

						} else if (itemBean.getLinkType().equals("3")) {
							CategoryPruducts catalogBean = new CategoryPruducts();
							catalogBean.setItemId(itemBean.getParams().getItemId());
							Intent mintent = new Intent(getActivity(),
									CommodityDetailsActivity.class);
							mintent.putExtra("BEAN", catalogBean);
							HomeNFragment.this.startActivity(mintent);
						} else if (itemBean.getLinkType().equals("4")) {
							Intent mintent = new Intent(getActivity(),
									AnnouncementsPagesActivity.class);
							mintent.putExtra("TITLE", itemBean.getAdTitle());
							mintent.putExtra("NEWSID",itemBean.getParams().getNewsId());
							HomeNFragment.this.startActivity(mintent);
						} else if (itemBean.getLinkType().equals("5")) {
							Intent mintent = new Intent(getActivity(),
									SearchTActivity.class);
							mintent.putExtra("PROID", itemBean.getParams().getProId().toString().trim());
							HomeNFragment.this.startActivity(mintent);
						}
					}
				});
			}
			// A panel with no text sub-blocks is still added, showing only its title and image.
			if (tSubBlockBeans == null || tSubBlockBeans.size() == 0) {
				sort_ll.addView(view);
				continue;
			}
			// Only the items of the first text sub-block list are used.
			final ArrayList<ItemBean> list = tSubBlockBeans.get(0).getItems();
			for (int i = 0; i < list.size(); i++) {
				final int pos=i;
				try {
					// The TextView id is looked up by name through Tool.getFieldInt; for example,
					// i = 2 looks for name_tv2. If the layout has fewer slots than items, the
					// exception is printed and the loop moves on to the next item.
					TextView name_tv = (TextView) view.findViewById(Tool
							.getFieldInt(R.id.class, "name_tv" + i));
					name_tv.setText(list.get(i).getAdTitle());
					name_tv.setBackgroundResource(R.drawable.wr_selected);
					name_tv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Logger.getLogger().e("m--"+list.get(pos).getAdTitle()+"--type--"+list.get(pos).getLinkType());
							if (list.get(pos).getLinkType().equals("1")) {
								Intent mintent = new Intent(getActivity(),
										SearchTActivity.class);
								// Starts as empty so a missing or failing keyword lookup falls
								// through to the ad-title fallback below.
								String keycode="";
								try {
									keycode = list.get(pos).getParams().getKeyword().toString().trim();
								} catch (Exception e) {
									
								}
								// Without a keyword, the ad title itself is used as the search
								// text.
								if (keycode == null || keycode.equals("")) {
									keycode = list.get(pos).getAdTitle();
								}
								mintent.putExtra("KEYCODE", keycode);
								HomeNFragment.this.startActivity(mintent);
							} else if (list.get(pos).getLinkType().equals("2")) {
								Intent mintent = new Intent(getActivity(),
										FeaturedPagesActivity.class);
								mintent.putExtra("TITLE", list.get(pos).getAdTitle());
								mintent.putExtra("NAME", list.get(pos).getParams().getPageName());
								HomeNFragment.this.startActivity(mintent);

							} else if (list.get(pos).getLinkType().equals("3")) {
								CategoryPruducts catalogBean = new CategoryPruducts();
								catalogBean.setItemId(list.get(pos).getParams().getItemId());
								Intent mintent = new Intent(getActivity(),
										CommodityDetailsActivity.class);
								mintent.putExtra("BEAN", catalogBean);
								HomeNFragment.this.startActivity(mintent);
							} else if (list.get(pos).getLinkType().equals("4")) {
								Intent mintent = new Intent(getActivity(),
										AnnouncementsPagesActivity.class);
								mintent.putExtra("TITLE", list.get(pos).getAdTitle());
								mintent.putExtra("NEWSID",list.get(pos).getParams().getNewsId());
								HomeNFragment.this.startActivity(mintent);
							} else if (list.get(pos).getLinkType().equals("5")) {
								Intent mintent = new Intent(getActivity(),
										SearchTActivity.class);
								mintent.putExtra("PROID", list.get(pos).getParams().getProId().toString().trim());
								HomeNFragment.this.startActivity(mintent);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Panels are appended to sort_ll in block order; calling setSort again appends a
			// second set rather than replacing the first.
			sort_ll.addView(view);
			
		}
	}

	/**
	 * Routes a panel title click by the block's own link type, using the same mapping as the ad
	 * items but with the display name as the title and as the keyword fallback.
	 */
	private void myIntent(int i, ArrayList<BlockBean> blockBeans) {
		if (blockBeans.get(i).getLinkType().equals("1")) {
			Intent mintent = new Intent(getActivity(),
					SearchTActivity.class);
			String keycode="";
			try {
				keycode =blockBeans.get(i).getParams().getKeyword().toString().trim();
				
			} catch (Exception e) {
				
			}
			// An empty or failed keyword lookup falls back to the block's display name.
			if (keycode == null || keycode.equals("")) {
				keycode =blockBeans.get(i).getDisplayName();
			}
			mintent.putExtra("KEYCODE", keycode);
			HomeNFragment.this.startActivity(mintent);
		} else if (blockBeans.get(i).getLinkType().equals("2")) {
			Intent mintent = new Intent(getActivity(),
					FeaturedPagesActivity.class);
			mintent.putExtra("TITLE", blockBeans.get(i).getDisplayName());
			mintent.putExtra("NAME", blockBeans.get(i).getParams().getPageName());
			HomeNFragment.this.startActivity(mintent);

		} else if (blockBeans.get(i).getLinkType().equals("3")) {
			CategoryPruducts catalogBean = new CategoryPruducts();
			catalogBean.setItemId(blockBeans.get(i).getParams().getItemId());
			Intent mintent = new Intent(getActivity(),
					CommodityDetailsActivity.class);
			mintent.putExtra("BEAN", catalogBean);
			HomeNFragment.this.startActivity(mintent);
		} else if (blockBeans.get(i).getLinkType().equals("4")) {
			Intent mintent = new Intent(getActivity(),
					AnnouncementsPagesActivity.class);
			mintent.putExtra("TITLE", blockBeans.get(i).getDisplayName());
			mintent.putExtra("NEWSID",blockBeans.get(i).getParams().getNewsId());
			HomeNFragment.this.startActivity(mintent);
		} else if (blockBeans.get(i).getLinkType().equals("5")) {
			Intent mintent = new Intent(getActivity(),
					SearchTActivity.class);
			mintent.putExtra("PROID", blockBeans.get(i).getParams().getProId().toString().trim());
			HomeNFragment.this.startActivity(mintent);
		}
	}

}
