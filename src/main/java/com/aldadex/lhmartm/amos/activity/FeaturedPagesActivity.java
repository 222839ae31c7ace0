/*
 * Shows a featured page as a row of block tabs above a grid of products. The page is chosen by the
 * "NAME" extra, sent as classId. getDate fetches every block with a signed GET on a worker thread,
 * and the posted setInterface selects the first block. setCommodity fills the product grid from
 * whichever block is selected. A tab tap re-runs setCommodity and moves the tab highlight. Each
 * onResume refreshes the cart-count badge, and the cart icon opens the cart or, with no member id,
 * the login screen.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.FeatruedOAdapter;
import com.aldadex.lhmartm.adapter.FeatruedTAdapter;
import com.aldadex.lhmartm.bean.BlockBean;
import com.aldadex.lhmartm.bean.ItemBean;
import com.aldadex.lhmartm.bean.SubBlockBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 页面模块展示 热门专区
 * 
 */
public class FeaturedPagesActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back_btn;
	private TextView title_tv;
	private TextView name_tv;
	private GridView name_gv;
	private GridView commodity_gv;
	/**
	 * title fills the header; name is signed and sent as the classId query value.
	 */
	private String title;
	private String name;
	private RelativeLayout cart_rl;
	private TextView num_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_featured);
		Intent intent = getIntent();
		title = intent.getStringExtra("TITLE");
		name = intent.getStringExtra("NAME");
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		name_gv = (GridView) findViewById(R.id.name_gv);
		commodity_gv = (GridView) findViewById(R.id.commodity_gv);
		num_tv = (TextView) findViewById(R.id.num_tv);
		cart_rl = (RelativeLayout) findViewById(R.id.cart_rl);
		title_tv.setText(title);
		back_btn.setOnClickListener(this);
		cart_rl.setOnClickListener(this);
		getDate();
		// The position indexes blockBeans, the same list given to the tab adapter. The product
		// grid is rebuilt for that block, and the highlight moves by updating the selection and
		// notifying the adapter.
		name_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setCommodity(blockBeans.get(position));
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Runs every time the screen returns to the front, so the badge reflects cart changes made
	 * elsewhere.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getCartItemQty(num_tv);
	}

	/**
	 * 获取数据
	 */
	private void getDate() {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool.setSign(
						"method#classId#sessionId#appKey#v#locale#messageFormat",
						"block.getPageBlockAllDatas#" + name + "#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// This request is a GET: all parameters, including name and the sign, are concatenated
			// into the query string instead of being sent as POST pairs.
			final String url = "https://203.0.113.8/lhb2cservice/router?"
					+ "method=block.getPageBlockAllDatas&classId=" + name
					+ "&sessionId=" + LhmartApplication.getInstance().IMEI
					+ "&appKey=00002&v=1.0&locale=zh_CN&messageFormat"
					+ "=json&sign=" + sign;
			Thread t2 = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						String result = new AsyncHttp().getResult(url);
						// Assigned on the worker thread; the tab click listener indexes this list
						// later.
						blockBeans = new AnalyzeJSON().getHomeData(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								// A null or empty result only shows data_null, leaving both grids
								// without adapters.
								if (blockBeans != null && blockBeans.size() != 0) {
									setInterface(blockBeans);
								} else {
									showMsg(R.string.data_null);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Dismissed after the try, whether the request succeeded or threw.
					dismissDialog();
				}
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	/**
	 * 购物车数量
	 */
	@Override
	public void getCartItemQty(final TextView textView) {
		if (checkNetWorkStatus(this)) {
			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#sessionId#appKey#v#locale#messageFormat",
								"cart.getCartItemQty#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"cart.getCartItemQty"));
			paramss.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost(
								"https://203.0.113.8/lhb2cservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(result);
						final boolean successful = jsonObject
								.getBoolean("successful");
						// Both fields are read before posting, so a reply without an int "itemQty"
						// throws and nothing is updated.
						final int itemQty = jsonObject.getInt("itemQty");
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								if (successful) {
									textView.setText(itemQty + "");
									application.setItemQty(itemQty);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
		}
	}

	private ArrayList<BlockBean> blockBeans;

	/**
	 * Selects the first block by default, both for the tab highlight and for the product grid.
	 */
	public void setInterface(ArrayList<BlockBean> bean) {
		if (bean != null && bean.size() != 0) {
			adapter = new FeatruedOAdapter(bean, this);
			name_gv.setAdapter(adapter);
			adapter.setSeclection(0);
			setCommodity(bean.get(0));
		}
	}

	private FeatruedOAdapter adapter;

	/**
	 * Each sub-block key contributes only the items of its first entry, added in the map's key
	 * iteration order. For example, key A with entries [a1, a2] and [x], plus key B with [b1],
	 * gives a1, a2, b1, with x skipped. Each key's list must be non-empty, or get(0) throws.
	 */
	public void setCommodity(BlockBean bean) {
		ArrayList<ItemBean> itemBeans = new ArrayList<ItemBean>();
		name_tv.setText(bean.getLumpName());
		for (String str : bean.getSubBlocks().keySet()) {
			itemBeans.addAll(bean.getSubBlocks().get(str).get(0).getItems());
		}
		// num_tv is handed to the grid adapter along with the merged items.
		commodity_gv.setAdapter(new FeatruedTAdapter(itemBeans, this, num_tv));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		} else if (v.getId() == cart_rl.getId()) {
			// 跳转购物车
			if (getMemberID() == null || getMemberID().equals("")) {
				intent(this, LoginActivity.class);
			} else {
				intent(this, ShoppingCartActivity.class);
			}
		}
	}
}
