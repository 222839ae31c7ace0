/*
 * Shows the member's saved favourites and opens a product's details when a row is tapped. onCreate
 * reads the member id and calls getDate. getDate sends a signed favority.getMemberFavority POST on
 * a worker thread and parses the reply into commodityBeans. It then posts setInterface to
 * cwjHandler, which either fills the list or shows the empty-state layout. deleteFavorite sends a
 * signed favority.deleteFavoriteItem request for one item and reports the server's result through
 * showMsg.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.CollectionListAdapter;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.CommodityBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back_btn;
	private TextView title_tv;
	private ListView listView;
	private String url;
	/**
	 * Read once in onCreate; both requests below sign and send this cached value.
	 */
	private String memberId = "";
	private LinearLayout no_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.member_collection);
		listView = (ListView) findViewById(R.id.listview);
		no_ll = (LinearLayout) findViewById(R.id.no_ll);
		// Must be set before getDate, because the signature and parameters are built from memberId
		// at the moment of the call.
		memberId = getMemberID();
		getDate();
		back_btn.setOnClickListener(this);
		// The position indexes commodityBeans directly. This matches the rows because setInterface
		// builds the adapter from that same list, and no adapter exists until the load finishes.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 跳转商详
				Intent intent = new Intent(CollectionActivity.this,
						CommodityDetailsActivity.class);
				// Only the item id is copied into a fresh CategoryPruducts, which the details
				// screen receives as the "BEAN" extra.
				CategoryPruducts catalogBean = new CategoryPruducts();
				catalogBean.setItemId(commodityBeans.get(position).getItemId());
				intent.putExtra("BEAN", catalogBean);
				startActivity(intent);
			}
		});
	}

	/**
	 * Written by the worker thread in getDate, then read by the posted setInterface call and the
	 * row click listener; null until a load completes.
	 */
	private ArrayList<CommodityBean> commodityBeans;

	/**
	 * 获取数据
	 */
	private void getDate() {
		// When offline, no request is made: the network error is shown and any dialog is
		// dismissed.
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				// The first argument lists the signed field names and the second their values,
				// both joined with '#'. The two must stay in the same order: deleteFavorite, for
				// example, puts itemId third in both. If signing throws, sign stays empty and the
				// request is still sent.
				sign = Tool
						.setSign(
								"method#memberId#sessionId#appKey#v#locale#messageFormat",
								"favority.getMemberFavority#" + memberId + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The POST parameters repeat the signed fields one for one, then add the sign.
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"favority.getMemberFavority"));
			paramss.add(new BasicNameValuePair("memberId", memberId));
			paramss.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			// The network call and JSON parsing run on this thread; view changes only happen
			// inside the Runnable posted to cwjHandler.
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost(
								"https://203.0.113.8/lhb2cservice/router?", paramss);
						commodityBeans = new AnalyzeJSON()
								.getCollection(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								setInterface(commodityBeans);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Placed after the try, so the dialog is dismissed whether the request
					// succeeded or threw; on an exception nothing is posted and the list keeps its
					// previous state.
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
	 * 删除收藏
	 */
	public void deleteFavorite(final String itemId) {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#memberId#itemId#sessionId#appKey#v#locale#messageFormat",
								"favority.deleteFavoriteItem#" + memberId + "#"
										+ itemId + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"favority.deleteFavoriteItem"));
			paramss.add(new BasicNameValuePair("memberId", memberId));
			paramss.add(new BasicNameValuePair("itemId", itemId));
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
						// A reply that is not JSON or lacks a boolean "successful" throws here, so
						// the catch runs and no message appears.
						boolean successful = new JSONObject(result)
								.getBoolean("successful");
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								if (successful) {
									showMsg(R.string.delete_success);
								} else {
									showMsg(R.string.delete_fail);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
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
	 * A null or empty list shows the no_ll placeholder and sets no adapter; a non-empty list gets
	 * a new CollectionListAdapter.
	 */
	public void setInterface(ArrayList<CommodityBean> bean) {
		if (bean != null && bean.size() != 0) {
			listView.setAdapter(new CollectionListAdapter(bean, this));
		} else {
			no_ll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only back_btn is registered with this listener.
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		}
	}
}
