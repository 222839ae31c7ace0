/*
 * Lets the user browse a category tree and list the goods of a chosen category, on a ViewFlipper
 * whose page 0 is an expandable list of sub-categories and whose page 1 is a product listing.
 * Choosing a child row, or starting with TYPE 1 and class ids, resets the listing through
 * initGoods and starts a GoodsAsyncTask. That task fetches via getDate, parses the JSON with
 * getCategoryPruductslist and appends the items to one of four per-sort lists, each shown by its
 * own WcListView in a non-swipeable pager. The sort labels pick a tab and an order code, and
 * pull-to-load-more asks getpage for the next page index. classId1-3, levle, typoder, the four
 * beans and the single goodsAsyncTask field are shared by all these paths.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldadex.lhmart.view.WcViewPage;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.GoodsListAdapter;
import com.aldadex.lhmartm.bean.CatalogBean;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.LhmartmBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.imageload.AsyncTask;
import com.aldadex.lhmartm.listview.WcFooterView;
import com.aldadex.lhmartm.listview.WcListView;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品类别
 */
public class GoodsCatagoryActivity extends BaseActivity implements View.OnClickListener {
	private BaseActivity baseActivity;
	/**
	 * Category level sent as the level parameter; it stays 3 when the user picks a third-level row
	 * and is set to 2 when the activity opens directly on a second-level category.
	 */
	private int levle = 3;
	private ImageButton backo_btn, back_btn1;
	private ImageButton search_ib, back_btn;
	private ImageButton btnfind;
	private TextView titleo_tv, title_tv;
	private ImageView priceimage, popularityimage, salesimage;
	private RelativeLayout cart_rl;
	private TextView num_tv;
	private ProgressBar progressbar;
	TextView goodsname;

	// 一级二级三级
	private CatalogBean catalogBean;
	/**
	 * Second-level categories, index-aligned with child so that child.get(i) holds the third-level
	 * entries of group.get(i).
	 */
	private List<CatalogBean> group = new ArrayList<CatalogBean>();
	/**
	 * Every group gets an entry here, possibly an empty list, which keeps the two lists aligned
	 * for the adapter.
	 */
	private List<List<CatalogBean>> child = new ArrayList<List<CatalogBean>>();
	private ExpandableListView expandableListView;
	private TextView priceSort, popularitySort, salesSort, iVButton1, iVButton2;
	// 主页开关
	private ViewFlipper viewFlipper;
	// 多页数据
	private WcViewPage wcViewPage;
	/**
	 * Exactly four WcListViews, pager positions 0 to 3: price, popularity, sales and default
	 * order.
	 */
	private ArrayList<View> wcListViews = new ArrayList<View>();

	/**
	 * The class ids of the current listing and the active order code typoder; classId3 stays 0 for
	 * a second-level listing, and getDate then leaves it out of the request.
	 */
	private int classId1 = 0, classId2 = 0, classId3 = 0, typoder = 0,
			pagesize = 10;
	/**
	 * Items loaded for the price tab (pager position 0, order codes 5 and 6).
	 */
	private LhmartmBean<CategoryPruducts> lhmartmBean1 = new LhmartmBean<CategoryPruducts>();
	/**
	 * Items loaded for the popularity tab (pager position 1, order codes 3 and 4).
	 */
	private LhmartmBean<CategoryPruducts> lhmartmBean2 = new LhmartmBean<CategoryPruducts>();
	/**
	 * Items loaded for the sales tab (pager position 2, order codes 1 and 2).
	 */
	private LhmartmBean<CategoryPruducts> lhmartmBean3 = new LhmartmBean<CategoryPruducts>();
	/**
	 * Items loaded for the default tab (pager position 3, order code 0).
	 */
	private LhmartmBean<CategoryPruducts> lhmartmBean4 = new LhmartmBean<CategoryPruducts>();
	/**
	 * False until the first fetch after initGoods completes; while it is false, doInBackground
	 * waits an extra 500 ms after the network call.
	 */
	private boolean isfilling = false;
	/**
	 * Launch mode from the TYPE extra: 0 starts on the category tree, and 1 goes straight to the
	 * goods of the category given by the CLASSID1 and CLASSID2 extras.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		baseActivity = this;
		Intent intent1 = getIntent();
		setContentView(R.layout.activity_goodsflsp);
		backo_btn = (ImageButton) findViewById(R.id.backo_btn);
		search_ib = (ImageButton) findViewById(R.id.search_ib);
		titleo_tv = (TextView) findViewById(R.id.titleo_tv);
		titleo_tv.setText(R.string.cator);
		backo_btn.setOnClickListener(this);
		search_ib.setOnClickListener(this);
		expandableListView = (ExpandableListView) findViewById(R.id.activity_goodsflsplist);
		catalogBean = (CatalogBean) intent1.getSerializableExtra("BEAN");
		type = intent1.getIntExtra("TYPE", 0);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		wcViewPage = (WcViewPage) findViewById(R.id.viewpage);
		// One list view per sort tab, all sharing the same load-more and item-click listeners; the
		// listeners tell the tabs apart through typoder.
		for (int i = 0; i < 4; i++) {
			WcListView wcListView = new WcListView(this);
			wcListViews.add(wcListView);
			wcListView.setOnRefreshListener(wcOnRefreshListener);
			wcListView.setOnItemClickListener(onItemClickListener);

		}
		GeneralOrdersActivity.OrderPageAdapter orderPageAdapter = new GeneralOrdersActivity.OrderPageAdapter(wcListViews);
		wcViewPage.setAdapter(orderPageAdapter);
		// With swiping off, the visible tab changes only through setCurrentItem in onClick and
		// initGoods.
		wcViewPage.setScrollable(false);
		num_tv = (TextView) findViewById(R.id.num_tv);
		// 返回箭头
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		cart_rl = (RelativeLayout) findViewById(R.id.cart_rl);
		cart_rl.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		// 标题
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.cator);
		// This button has the same resource id as back_btn, so onClick's back_btn.getId()
		// comparisons also match it.
		back_btn1 = (ImageButton) findViewById(R.id.title_rl1).findViewById(
				R.id.back_btn);
		goodsname = (TextView) findViewById(R.id.title_rl1).findViewById(
				R.id.title_tv);
		progressbar = (ProgressBar) findViewById(R.id.progreesbar);
		btnfind = (ImageButton) findViewById(R.id.addadrees);
		btnfind.setVisibility(View.VISIBLE);
		btnfind.setImageResource(R.drawable.icon_searchb);
		btnfind.setOnClickListener(this);
		back_btn1.setOnClickListener(this);
		priceSort = (TextView) findViewById(R.id.price_tv);
		priceSort.setOnClickListener(this);
		priceimage = (ImageView) findViewById(R.id.imageprie);
		popularitySort = (TextView) findViewById(R.id.popularity_tv);
		popularityimage = (ImageView) findViewById(R.id.imagepopularity);
		popularitySort.setOnClickListener(this);
		salesSort = (TextView) findViewById(R.id.sales_tv);
		salesimage = (ImageView) findViewById(R.id.salesimage);
		salesSort.setOnClickListener(this);
		findViewById(R.id.default_tv).setOnClickListener(this);

		// 异步执行
		if (type == 0) {
			// 二级三级展示
			initexpandableListView();

		} else if (type == 1) {
			// 直接展示二级分类的商品
			String name = intent1.getStringExtra("NAME");
			String clasId1 = intent1.getStringExtra("CLASSID1");
			String clasId2 = intent1.getStringExtra("CLASSID2");
			// new Integer throws NumberFormatException if an extra is missing or not a number, so
			// TYPE 1 callers must pass both ids as decimal strings.
			classId1 = new Integer(clasId1);
			classId2 = new Integer(clasId2);
			goodsname.setText("" + name);
			levle = 2;
			// Resetting before the fetch keeps stale items and footers from a previous listing out
			// of the new one.
			initGoods();
			viewFlipper.setDisplayedChild(1);
			// With all lists just emptied, getpage(0) returns 0/10+1 = 1, so this loads the first
			// page in default order. The task is kept in a local, so the goodsAsyncTask field
			// stays null until a later request.
			GoodsAsyncTask goodsAsyncTask = new GoodsAsyncTask(getpage(0), 0);
			goodsAsyncTask
					.execute(new Integer[] { classId1, classId2, 0, levle, 1,
							pagesize, 0 });

		}
	}

	/**
	 * Flattens the intent's CatalogBean two levels deep: each sub-catalog map key becomes the
	 * bean's id and the bean becomes a group, and its own sub-catalog entries become that group's
	 * children. Order follows the map's key iteration.
	 */
	private void initexpandableListView() {
		// A null or empty map leaves both lists empty, and the adapter then shows no rows.
		Map<String, CatalogBean> map = catalogBean.getSubCatalog();
		if (map != null && map.size() != 0) {
			Set<String> el = map.keySet();
			for (String key : el) {
				CatalogBean tempbean = map.get(key);
				tempbean.setId(key);
				group.add(tempbean);
				ArrayList<CatalogBean> temp = new ArrayList<CatalogBean>();
				Map<String, CatalogBean> map1 = tempbean.getSubCatalog();
				if (map1 != null && map1.size() != 0) {
					Set<String> el1 = map1.keySet();
					Iterator<String> it1 = el1.iterator();
					while (it1.hasNext()) {
						String key1 = it1.next();
						CatalogBean tempbean1 = map1.get(key1);
						tempbean1.setId(key1);
						temp.add(tempbean1);
					}
				}
				child.add(temp);
			}
		}
		expandableListView.setOnGroupClickListener(groupClickListener);
		BaseExpandableListAdapter CalAdapter = new ContactsInfoAdapter();
		// A null indicator hides the default expand arrow; the expanded state is shown by
		// getGroupView's background instead.
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(CalAdapter);
		expandableListView.setOnChildClickListener(onChildClickListener);
		expandableListView.setOnGroupCollapseListener(onGroupCollapseListener);
		expandableListView.setOnGroupExpandListener(onGroupExpandListener);
	}

	public CatalogBean getCatalogBean() {
		return catalogBean;
	}

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		// Builds the full id path from the three levels (top bean, tapped group, tapped child) and
		// loads page 1 of that third-level category in default order. The ids are parsed with new
		// Integer, so a non-numeric id throws.
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			viewFlipper.setInAnimation(baseActivity, R.anim.push_left_in);
			viewFlipper.setOutAnimation(baseActivity, R.anim.push_left_out);
			// Flipping happens before the data arrives; the progress bar covers the wait until
			// onPostExecute.
			viewFlipper.setDisplayedChild(1);
			Integer classId1 = new Integer(catalogBean.getId());
			CatalogBean catalogBeanextra2 = group.get(groupPosition);
			Integer classId2 = new Integer(catalogBeanextra2.getId());
			CatalogBean catalogBeanextra3 = child.get(groupPosition).get(
					childPosition);
			Integer classId3 = new Integer(catalogBeanextra3.getId());

			initGoods();
			// Only one listing request runs at a time, so the earlier one is cancelled before
			// starting another.
			if (goodsAsyncTask != null && !goodsAsyncTask.isCancelled()) {
				goodsAsyncTask.cancel(true);
			}
			goodsname.setText("" + catalogBeanextra3.getName());
			progressbar.setVisibility(View.VISIBLE);
			// Page 1 and flag 0 match the default tab that initGoods has just selected and the
			// typoder it reset to 0.
			goodsAsyncTask = new GoodsAsyncTask(1, 0);
			// The ids are stored in the fields so that later sort clicks and load-more requests
			// ask for the same category.
			GoodsCatagoryActivity.this.classId1 = classId1;
			GoodsCatagoryActivity.this.classId2 = classId2;
			GoodsCatagoryActivity.this.classId3 = classId3;
			goodsAsyncTask.execute(new Integer[] { classId1, classId2, classId3,
					levle, 1, pagesize, 0 });
			// Returning false leaves the click unconsumed.
			return false;
		}
	};

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {

			// Returning false lets the list expand or collapse the group normally.
			return false;
		}
	};

	private ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

		public void onGroupCollapse(int groupPosition) {
		}
	};

	private ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		public void onGroupExpand(int groupPosition) {
		}

	};

	/**
	 * Puts the listing back in a blank state: it empties all four item lists and detaches each
	 * list view's adapter and footer. It then selects the default tab, sets typoder to 0, re-arms
	 * the first-load delay and hides the pager and the no-goods view until onPostExecute shows
	 * results.
	 */
	public void initGoods() {
		lhmartmBean1.getArrayList().clear();
		lhmartmBean2.getArrayList().clear();
		lhmartmBean3.getArrayList().clear();
		lhmartmBean4.getArrayList().clear();
		for (int i = 0; i < 4; i++) {
			WcListView wcListView = (WcListView) wcListViews.get(i);
			WcFooterView wcFooterView = (WcFooterView) wcListView
					.getFooterView();
			wcListView.setBaseAdapter(null);
			wcListView.removeFootView();
		}
		wcViewPage.setCurrentItem(3);
		typoder = 0;
		isfilling = false;
		wcViewPage.setVisibility(View.GONE);
		findViewById(R.id.nogoods).setVisibility(View.GONE);
	}

	/**
	 * Maps an order code to the list of its tab (0 to the default tab, 1-2 sales, 3-4 popularity,
	 * 5-6 price) and returns the page index to request next. An unknown code leaves tem null and
	 * yields 1.
	 */
	public int getpage(int tepyflage) {
		int pagesize = GoodsCatagoryActivity.this.pagesize;
		int pagenum;
		List<CategoryPruducts> tem = null;
		switch (tepyflage) {
		case 0:
			tem = lhmartmBean4.getArrayList();
			break;
		case 1:
		case 2:
			tem = lhmartmBean3.getArrayList();
			break;
		case 3:
		case 4:
			tem = lhmartmBean2.getArrayList();
			break;
		case 5:
		case 6:
			tem = lhmartmBean1.getArrayList();
			break;

		default:
			break;
		}
		if (tem == null) {
			pagenum = 1;
		} else {
			// With pagesize 10: 0 items give 1; 10 items give 10/10+1 = 2; 15 items give 1+1 = 2,
			// and the remainder of 5 adds one more for 3.
			pagenum = tem.size() / pagesize + 1;
			if (tem.size() % pagesize != 0) {
				pagenum += 1;
			}
		}
		return pagenum;

	}

	/**
	 * Serves the group and child lists to the expandable list. Ids are plain positions, so
	 * hasStableIds reports false.
	 */
	private class ContactsInfoAdapter extends BaseExpandableListAdapter {
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(baseActivity).inflate(
						R.layout.activity_goodsflspintemchidr, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.txt_catalogbeanname);
			CatalogBean catalogBean = child.get(groupPosition)
					.get(childPosition);

			textView.setText("" + catalogBean.getName());

			// The row's tag carries its CatalogBean.
			convertView.setTag(catalogBean);
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		public int getGroupCount() {
			return group.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(baseActivity).inflate(
						R.layout.activity_goodsflspintemgroup, null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.txt_catalogbeanname);
			CatalogBean catalogBean = group.get(groupPosition);
			textView.setText("" + catalogBean.getName());
			convertView.setTag(catalogBean);
			// The background marks whether the group is open, since the group indicator was
			// removed.
			if (isExpanded) {
				convertView
						.setBackgroundResource(R.drawable.bg_expandablelistviewintem2);
			} else {
				convertView
						.setBackgroundResource(R.drawable.bg_expandablelistviewintem1);
			}

			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Parses a listing response into a new bean: totalRows becomes the count and each element of
	 * items becomes a CategoryPruducts, with every field read as a string. Null data returns an
	 * empty bean with its count untouched.
	 */
	public static LhmartmBean<CategoryPruducts> getCategoryPruductslist(
			String data) {
		List<CategoryPruducts> list = new ArrayList<CategoryPruducts>();
		LhmartmBean<CategoryPruducts> lhmartmBean = new LhmartmBean<CategoryPruducts>();
		if (data != null) {
			try {
				JSONObject temp1 = new JSONObject(data);
				// A missing totalRows or items key, or any missing field, throws JSONException;
				// items parsed before the failure are still kept, because the addAll below runs
				// after the catch.
				int count = temp1.getInt("totalRows");
				lhmartmBean.setCount(count);
				JSONArray list1 = temp1.getJSONArray("items");
				for (int i = 0; i < list1.length(); i++) {
					JSONObject tem = (JSONObject) list1.get(i);
					CategoryPruducts categoryPruducts = new CategoryPruducts();
					categoryPruducts.setItemId(tem.getString("itemId"));
					categoryPruducts.setDeptCode(tem.getString("deptCode"));
					categoryPruducts.setItemCode(tem.getString("itemCode"));
					categoryPruducts.setItemName(tem.getString("itemName"));
					categoryPruducts.setSalePrice(tem.getString("salePrice"));
					categoryPruducts.setLhmartPrice(tem
							.getString("lhmartPrice"));
					categoryPruducts.setMarketPrice(tem
							.getString("marketPrice"));
					categoryPruducts.setPoint(tem.getString("point"));
					categoryPruducts.setSales(tem.getString("sales"));
					categoryPruducts.setOutOfStockFlag(tem
							.getString("outOfStockFlag"));
					categoryPruducts.setImgQty(tem.getString("imgQty"));
					categoryPruducts.setMinSaleQty(tem.getString("minSaleQty"));
					categoryPruducts
							.setHasAttrValue(tem.getString("hasAttrValue"));
					categoryPruducts.setShDate(tem.getString("shDate"));
					categoryPruducts.setNewitem(tem.getString("newitem"));
					categoryPruducts.setPromotion(tem.getString("promotion"));
					categoryPruducts.setProaction(tem.getString("proaction"));
					categoryPruducts.setLargess(tem.getString("largess"));
					categoryPruducts.setPreview(tem.getString("preview"));
					categoryPruducts.setClassId(tem.getString("classId"));
					categoryPruducts.setClassId2(tem.getString("classId2"));
					categoryPruducts.setClassId3(tem.getString("classId3"));
					categoryPruducts.setClassInfo2(tem.getString("classInfo2"));
					categoryPruducts.setClassInfo3(tem.getString("classInfo3"));
					categoryPruducts
							.setDefaultSort(tem.getString("defaultSort"));
					categoryPruducts.setVipPrice(tem.getString("vipPrice"));
					categoryPruducts.setProprice(tem.getString("proprice"));
					list.add(categoryPruducts);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lhmartmBean.getArrayList().addAll(list);
		}
		return lhmartmBean;
	}

	/**
	 * Converts the numeric arguments to strings for the String overload; an orderBy of 0 becomes
	 * "0", and so does an unset classId3.
	 */
	private String getDate(int classId1, int classId2, int classId3,
			int levle, int pageIndex, int pageSize, int orderBy) {
		return getDate("" + classId1, "" + classId2, "" + classId3, ""
				+ levle, "" + pageIndex, "" + pageSize, "" + orderBy);
	}

	/**
	 * Builds the request in two steps. First two parallel '#'-joined strings, parameter names and
	 * their values in the same order, are passed to Tool.setSign. Then the query URL is built with
	 * the same parameters plus the sign, and fetched synchronously with AsyncHttp, so this must
	 * run off the UI thread.
	 */
	private String getDate(String classId1, String classId2, String classId3,
			String levle, String pageIndex, String pageSize, String orderBy) {
		StringBuilder tempforsign1 = new StringBuilder();
		StringBuilder tempforsign2 = new StringBuilder();
		StringBuilder url = new StringBuilder();

		try {
			tempforsign1.append("method#classId1#classId2");
			tempforsign2.append("item.findSmallCatalogItems#" + classId1 + "#"
					+ classId2);
			// A classId3 of "0" is left out of both the signed lists and the URL; they must stay
			// in step, or the sign would not match the parameters that were sent.
			if (!classId3.equals("0")) {
				tempforsign1.append("#classId3");
				tempforsign2.append("#" + classId3);
			}
			tempforsign1
					.append("#level#pageIndex#pageSize#orderBy#sessionId#appKey#v#locale#messageFormat");
			tempforsign2.append("#" + levle + "#" + pageIndex + "#" + pageSize
					+ "#" + orderBy + "#"
					+ LhmartApplication.getInstance().IMEI + "#YOUR_APP_KEY#1.0#zh_CN"
					+ "#json");
			String sign = Tool.setSign(tempforsign1.toString(),
					tempforsign2.toString());
			url.append("https://203.0.113.8/lhb2cservice/router?method=item.findSmallCatalogItems"
					+ "&classId1="
					+ classId1
					+ "&classId2="
					+ classId2
					+ "");
			if (!classId3.equals("0")) {
				url.append("&classId3=" + classId3 + "");
			}

			url.append("&level="
					+ levle
					+ "&pageIndex="
					+ pageIndex
					+ "&pageSize="
					+ pageSize
					+ "&orderBy="
					+ orderBy
					+ "&sessionId="
					+ LhmartApplication.getInstance().IMEI
					+ "&appKey=YOUR_APP_KEY&v=1.0&locale=zh_CN&messageFormat=json"
					+ "&sign=" + sign + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return new AsyncHttp().getResult(url.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart badge each time the screen returns, for example after the cart was
		// changed elsewhere.
		getCartItemQty(num_tv);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In TYPE 0 the back key first flips from the goods page back to the category tree and
			// returns false. In TYPE 1 there is no tree to return to, so the default handling
			// applies.
			if (viewFlipper.getDisplayedChild() == 1) {
				if (type == 0) {

					viewFlipper.clearAnimation();
					viewFlipper.setInAnimation(baseActivity, R.anim.push_right_in);
					viewFlipper.setFlipInterval(500);
					viewFlipper.setOutAnimation(baseActivity, R.anim.push_right_out);
					viewFlipper.setDisplayedChild(0);
					return false;
				} else {
					return super.onKeyDown(keyCode, event);
				}

			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		// Both title back buttons share one id. On the tree page, or in TYPE 1, they leave the
		// activity; on the goods page in TYPE 0 they flip back to the tree.
		if (v.getId() == back_btn.getId()
				&& (viewFlipper.getDisplayedChild() == 0 || type == 1)) {
			onBackPressed();
		} else if (v.getId() == back_btn.getId()
				&& viewFlipper.getDisplayedChild() == 1) {
			viewFlipper.clearAnimation();
			viewFlipper.setInAnimation(baseActivity, R.anim.push_right_in);
			viewFlipper.setFlipInterval(500);
			viewFlipper.setOutAnimation(baseActivity, R.anim.push_right_out);
			viewFlipper.setDisplayedChild(0);
		} else if (v.getId() == cart_rl.getId()) {
			// Without a member id the user is sent to log in instead of the cart.
			if (getMemberID() == null || getMemberID().equals("")) {
				intent(baseActivity, LoginActivity.class);
			} else {
				intent(baseActivity, ShoppingCartActivity.class);
			}
		} else if (v.getId() == 0) {

		} else if (v.getId() == R.id.addadrees) {
			Intent intent = new Intent(GoodsCatagoryActivity.this,
					SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.backo_btn) {
			onBackPressed();
		} else if (v.getId() == R.id.search_ib) {
			Intent intent = new Intent(GoodsCatagoryActivity.this,
					SearchActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			// Every remaining id is treated as a sort label: the running request is cancelled,
			// then the matching tab, order code and item list are chosen.
			if (goodsAsyncTask != null && !goodsAsyncTask.isCancelled()) {
				goodsAsyncTask.cancel(true);
			}
			WcListView wcListView = null;
			LhmartmBean<CategoryPruducts> tempobj = null;
			findViewById(R.id.nogoods).setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.price_tv:
				Boolean flage = (Boolean) v.getTag();
				tempobj = lhmartmBean1;
				// The view's tag stores the next direction. A null or true tag selects code 6 and
				// stores false, and the next tap selects code 5 and stores true, so repeated taps
				// alternate between the two codes and both arrow icons.
				if (flage == null || (flage != null && flage == true)) {
					v.setTag(false);
					typoder = 6;
					tempobj.clear();
					priceimage.setImageResource(R.drawable.icon_arrowv);

				} else {
					v.setTag(true);
					typoder = 5;
					priceimage.setImageResource(R.drawable.icon_arrowh);
					tempobj.clear();

				}
				progressbar.setVisibility(View.VISIBLE);
				wcListView = (WcListView) wcListViews.get(0);
				wcListView.initstatement();
				wcViewPage.setCurrentItem(0);
				break;
			case R.id.popularity_tv:
				// Same alternation as price: codes 4 then 3 on the popularity tab.
				typoder = 4;
				Boolean flage1 = (Boolean) v.getTag();
				progressbar.setVisibility(View.VISIBLE);
				tempobj = lhmartmBean2;
				if (flage1 == null || (flage1 != null && flage1 == true)) {
					v.setTag(false);
					typoder = 4;
					tempobj.clear();
					popularityimage.setImageResource(R.drawable.icon_arrowv);

				} else {
					v.setTag(true);
					typoder = 3;
					popularityimage.setImageResource(R.drawable.icon_arrowh);
					tempobj.clear();

				}

				wcListView = (WcListView) wcListViews.get(1);
				wcListView.initstatement();
				wcViewPage.setCurrentItem(1);
				break;
			case R.id.sales_tv:
				progressbar.setVisibility(View.VISIBLE);
				tempobj = lhmartmBean3;
				Boolean flage2 = (Boolean) v.getTag();
				// Same alternation: codes 2 then 1 on the sales tab.
				if (flage2 == null || (flage2 != null && flage2 == true)) {
					v.setTag(false);
					typoder = 2;
					tempobj.clear();
					salesimage.setImageResource(R.drawable.icon_arrowv);

				} else {
					v.setTag(true);
					typoder = 1;
					salesimage.setImageResource(R.drawable.icon_arrowh);
					tempobj.clear();

				}
				wcListView = (WcListView) wcListViews.get(2);
				wcViewPage.setCurrentItem(2);
				wcListView.initstatement();
				break;
			case R.id.default_tv:
				// The default label has no direction: it always uses code 0 and does not clear its
				// list, so earlier default results can be reused.
				typoder = 0;
				progressbar.setVisibility(View.VISIBLE);
				tempobj = lhmartmBean4;
				wcListView = (WcListView) wcListViews.get(3);
				wcListView.initstatement();
				wcViewPage.setCurrentItem(3);
				break;

			default:
				break;
			}
			// If the chosen tab still holds items, they are shown from the top without a request;
			// otherwise page 1 is fetched with the new order code.
			if (tempobj.getArrayList().size() != 0) {
				progressbar.setVisibility(View.GONE);
				wcListView.setSelection(0);
			} else {
				goodsAsyncTask = new GoodsAsyncTask(1, typoder);
				goodsAsyncTask.execute(new Integer[] { classId1, classId2,
						classId3, levle, 1, pagesize, typoder });
			}

		}

	}

	/**
	 * 默认排序
	 */
	public static final int ORDERBY_0 = 0;

	/**
	 * 按照销量排序
	 */
	public static final int ORDERBY_1 = 1;

	/**
	 * 按照销量排序
	 */
	public static final int ORDERBY_2 = 2;

	/**
	 * 按照人气排序
	 */
	public static final int ORDERBY_3 = 3;

	/**
	 * 按照人气排序
	 */
	public static final int ORDERBY_4 = 4;

	/**
	 * 按照价格排序
	 */
	public static final int ORDERBY_5 = 5;

	/**
	 * 按照价格排序
	 */
	public static final int ORDERBY_6 = 6;

	/**
	 * The single outstanding listing request; every path that starts a new one first cancels this
	 * one.
	 */
	private GoodsAsyncTask goodsAsyncTask;
	private WcListView.WcOnRefreshListener wcOnRefreshListener = new WcListView.WcOnRefreshListener() {

		@Override
		public void onRefresh(int curIndex, View listView) {
			// Only a curIndex of 1 triggers loading; the next page index comes from how many items
			// the active order's list already holds.
			if (curIndex == 1) {
				if (goodsAsyncTask != null && !goodsAsyncTask.isCancelled()) {
					goodsAsyncTask.cancel(true);
				}
				int page = getpage(typoder);
				goodsAsyncTask = new GoodsAsyncTask(page, typoder);
				goodsAsyncTask.execute(new Integer[] { classId1, classId2,
						classId3, levle, page, pagesize, typoder });
			}

		}
	};

	/**
	 * Runs one listing request off the UI thread and, on completion, appends the parsed items to
	 * the list of the tab chosen by flage. page is passed on so initWcListFootView can tell a
	 * first page from a later one.
	 */
	private class GoodsAsyncTask extends AsyncTask<Integer, Void, String> {
		private int page;
		private int flage;

		public GoodsAsyncTask(int page, int flage) {
			this.page = page;
			this.flage = flage;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// params follow getDate's order: classId1, classId2, classId3, level, pageIndex,
			// pageSize, orderBy.
			String reustlt = getDate(params[0], params[1], params[2], params[3],
					params[4], params[5], params[6]);
			// Only the first fetch after initGoods waits the extra 500 ms; setting isfilling makes
			// later pages return at once.
			if (!isfilling) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isfilling = true;
			return reustlt;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressbar.setVisibility(View.GONE);
			LhmartmBean<CategoryPruducts> lhmartmBean = GoodsCatagoryActivity
					.getCategoryPruductslist(result);
			List<CategoryPruducts> temp = null;
			WcListView wcListView = null;
			// Same code-to-tab mapping as getpage, so a load-more request fills the list it
			// measured. For example, flage 6 appends to lhmartmBean1, which is shown by list view
			// 0.
			switch (flage) {
			case 0:
				lhmartmBean4.setCount(lhmartmBean.getCount());
				lhmartmBean4.getArrayList().addAll(lhmartmBean.getArrayList());
				temp = lhmartmBean4.getArrayList();
				wcListView = (WcListView) wcListViews.get(3);
				initWcListFootView(lhmartmBean.getArrayList().size(), page,
						true, lhmartmBean4.isOver(), wcListView);
				break;
			case 1:
			case 2:
				lhmartmBean3.setCount(lhmartmBean.getCount());
				lhmartmBean3.getArrayList().addAll(lhmartmBean.getArrayList());
				temp = lhmartmBean3.getArrayList();
				wcListView = (WcListView) wcListViews.get(2);
				initWcListFootView(lhmartmBean.getArrayList().size(), page,
						true, lhmartmBean3.isOver(), wcListView);
				break;
			case 5:
			case 6:
				lhmartmBean1.setCount(lhmartmBean.getCount());
				lhmartmBean1.getArrayList().addAll(lhmartmBean.getArrayList());
				temp = lhmartmBean1.getArrayList();
				wcListView = (WcListView) wcListViews.get(0);
				initWcListFootView(lhmartmBean.getArrayList().size(), page,
						true, lhmartmBean1.isOver(), wcListView);
				break;

			case 3:
			case 4:
				lhmartmBean2.setCount(lhmartmBean.getCount());
				lhmartmBean2.getArrayList().addAll(lhmartmBean.getArrayList());
				temp = lhmartmBean2.getArrayList();
				wcListView = (WcListView) wcListViews.get(1);
				initWcListFootView(lhmartmBean.getArrayList().size(), page,
						true, lhmartmBean2.isOver(), wcListView);
				break;

			default:
				break;

			}
			wcViewPage.setVisibility(View.VISIBLE);
			// The first result for a tab builds a GoodsListAdapter over that tab's list from
			// getArrayList. Later pages were appended to that list above, so notifying the
			// existing adapter is enough.
			if (wcListView.getBaseAdapter() == null) {
				GoodsListAdapter baseAdapter = new GoodsListAdapter(temp,
						baseActivity, num_tv);
				wcListView.setAdapter(baseAdapter);
			} else {
				GoodsListAdapter baseAdapter = (GoodsListAdapter) wcListView
						.getBaseAdapter();
				baseAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Sets up the load-more footer after a response. A first page of more than 4 items adds or
	 * re-enables the footer, and a first page of 3 or fewer removes it, showing the no-goods view
	 * when there are none. Later pages end the footer's loading state, and once isover is true the
	 * footer stops loading and shows the no_fresh text.
	 */
	private void initWcListFootView(int size, int page, boolean isfresh,
			boolean isover, WcListView wcListView) {
		// A first page of exactly 4 items matches neither first-page branch and takes the last
		// branch.
		if (page == 1 && size > 4) {
			WcFooterView wcFooterView = (WcFooterView) wcListView
					.getFooterView();
			if (wcFooterView == null) {
				wcFooterView = new WcFooterView(baseActivity, wcListView);
				wcListView.addFooterView(wcFooterView);
			} else {
				wcListView.setIswcfooter(true);
			}
		} else if (page == 1 && size <= 3) {
			WcFooterView wcFooterView = (WcFooterView) wcListView
					.getFooterView();
			if (wcFooterView != null) {
				wcListView.removeFooterView(wcFooterView.getView());
			}
			if (size == 0) {
				findViewById(R.id.nogoods).setVisibility(View.VISIBLE);
			}
		} else {
			if (isfresh) {
				WcFooterView wcFooterView = (WcFooterView) wcListView
						.getFooterView();
				if (wcFooterView != null) {
					wcListView.onRefreshaddComplete();
				}
			}
		}
		if (isover) {
			WcFooterView wcFooterView = (WcFooterView) wcListView
					.getFooterView();
			if (wcFooterView != null) {
				wcListView.setIswcfooter(false);
				wcFooterView.setmRefreshViewText(R.string.no_fresh);
			}
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The clicked row's tag supplies the product, and the detail screen opens only when
			// the tag holds a CategoryPruducts.
			Intent intent = new Intent(baseActivity,
					CommodityDetailsActivity.class);
			CategoryPruducts catalogBean = (CategoryPruducts) arg1.getTag();
			intent.putExtra("BEAN", catalogBean);
			if (catalogBean != null) {
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}

		}

	};

}
