/*
 * Shows the user's recently viewed goods and lets them clear the list. onCreate wires the views
 * and starts a fetch; getSearchResult and empty each build a signed parameter list, POST it on a
 * new Thread, parse the reply there, then post view updates to cwjHandler. commodityBeans is
 * written by that worker thread and later read by the item click listener, so list positions line
 * up with the adapter built from the same list.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.SearchTAdapter;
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
 * 浏览记录
 */
public class RecentlyViewedActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton back_btn; // 返回按钮
	private TextView title_tv; // 标题
	private ListView listview;
	/**
	 * Filled by the worker thread in getSearchResult. The item click listener indexes it by list
	 * position, which matches because SearchTAdapter is built from this same list.
	 */
	private ArrayList<CommodityBean> commodityBeans;
	private Button empty_btn; // 清空按钮
	private LinearLayout nov_ll;
	/**
	 * Both are written by the worker thread in empty() and then read inside the Runnable it posts
	 * to cwjHandler.
	 */
	private boolean successful;
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		empty_btn = (Button) findViewById(R.id.right_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.viewed);
		listview = (ListView) findViewById(R.id.listview);
		nov_ll = (LinearLayout) findViewById(R.id.nov_ll);
		back_btn.setOnClickListener(this);
		empty_btn.setOnClickListener(this);
		// The layout's right-hand title button is reused here as the clear button.
		empty_btn.setVisibility(View.VISIBLE);
		empty_btn.setText("清空");
		// Loads the list as soon as the screen is built. A row can only be clicked after the
		// adapter has been set, so the listener can safely be attached afterwards.
		getSearchResult();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(RecentlyViewedActivity.this,
						CommodityDetailsActivity.class);

				// Only the item id is copied into a new CategoryPruducts, which the detail screen
				// receives under the "BEAN" extra.
				CategoryPruducts catalogBean = new CategoryPruducts();
				catalogBean.setItemId(commodityBeans.get(arg2).getItemId());
				intent.putExtra("BEAN", catalogBean);
				startActivity(intent);

			}
		});

	}

	/**
	 * 获取浏览记录
	 */
	private void getSearchResult() {
		if (checkNetWorkStatus(RecentlyViewedActivity.this)) {
			showDialog_addlistener();
			// If Tool.setSign throws, the request is still sent with this initial value as the
			// signature.
			String sign = "";
			try {
				// The first argument names the fields and the second gives their values, both
				// joined by '#' in the same order. That order must match the parameters added
				// below.
				sign = Tool
						.setSign(
								"method#sessionId#appKey#v#locale#messageFormat",
								"item.getPreviewItems#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#"
										+ "zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method",
					"item.getPreviewItems"));
			params.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));
			params.add(new BasicNameValuePair("appKey", "00002"));
			params.add(new BasicNameValuePair("v", "1.0"));
			params.add(new BasicNameValuePair("locale", "zh_CN"));
			params.add(new BasicNameValuePair("messageFormat", "json"));
			params.add(new BasicNameValuePair("sign", sign));

			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						// The POST blocks, which is why it runs on this thread and not in
						// onCreate.
						String result = AsyncHttp.getResultPost(
								"https://203.0.113.8/lhb2cservice/router?", params);
						AnalyzeJSON mJspan = new AnalyzeJSON();
						commodityBeans = mJspan.getSearchResult(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								// A null or empty result shows the nov_ll placeholder instead of
								// setting an adapter.
								if (commodityBeans == null
										|| commodityBeans.size() == 0) {
									nov_ll.setVisibility(View.VISIBLE);
								} else {
									SearchTAdapter adapter = new SearchTAdapter(
											commodityBeans,
											RecentlyViewedActivity.this, null);
									listview.setAdapter(adapter);
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs whether or not the request or parsing threw, so the dialog shown before
					// the thread started is always closed.
					dismissDialog();
				}
			};
			thread.start();
		} else {
			// No network: no dialog was shown on this branch, so only the error message appears.
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	/**
	 * 清空浏览记录
	 */
	private void empty() {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#sessionId#appKey#v#locale#messageFormat",
								"item.clearPreviewItems#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#"
										+ "zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method",
					"item.clearPreviewItems"));
			params.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));
			params.add(new BasicNameValuePair("appKey", "00002"));
			params.add(new BasicNameValuePair("v", "1.0"));
			params.add(new BasicNameValuePair("locale", "zh_CN"));
			params.add(new BasicNameValuePair("messageFormat", "json"));
			params.add(new BasicNameValuePair("sign", sign));

			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost(
								"https://203.0.113.8/lhb2cservice/router?", params);
						// The reply must carry a boolean "successful" and a string "message". If
						// either key is missing, a JSONException is thrown, caught below, and
						// nothing is posted to the UI.
						JSONObject jObject = new JSONObject(result);
						successful = jObject.getBoolean("successful");
						message = jObject.getString("message");
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								if (successful) {
									// Removing the adapter empties the view, but commodityBeans
									// still holds the old list.
									listview.setAdapter(null);
									nov_ll.setVisibility(View.VISIBLE);
								} else {
									showMsg(message);
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDialog();
				}
			};
			thread.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Matches on view id, since both buttons route to this one listener.
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		} else if (v.getId() == empty_btn.getId()) {
			empty();
		}
	}

}
