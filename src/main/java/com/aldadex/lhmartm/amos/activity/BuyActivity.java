/*
 * Shows a paged list of group-buy offers loaded from a remote router service, and opens a detail
 * screen when an offer is tapped. onCreate requests page 1, and each later page is requested by
 * the list's refresh listener. getDate builds a signed parameter list and posts it on a worker
 * thread. It parses the reply into ActionsBean items and hands them to setInterface on the main
 * thread through cwjHandler. setInterface creates the adapter on the first result and appends on
 * later ones, and it advances the shared page counter only when a batch is non-empty.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.BuyAdapter;
import com.aldadex.lhmartm.bean.ActionsBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.listview.WcFooterView;
import com.aldadex.lhmartm.listview.WcListView;
import com.aldadex.lhmartm.listview.WcListener;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BuyActivity extends BaseActivity implements View.OnClickListener {
	private WcListView listView;
	private TextView title_tv;// title文字
	private ImageButton back_btn;// 返回按钮

	private String url; // url地址
	private String memberId = "";// 用户ID
	private ArrayList<ActionsBean> actionsBeans;
	private BuyAdapter buyAdapter;
	/**
	 * Next page to request. It starts at 1 and is advanced only by setInterface after a non-empty
	 * batch, so a failed or empty load asks for the same page again.
	 */
	private int page = 1;// 页码
	/**
	 * The literal 10 in setInterface, which decides whether a load-more footer is added, matches
	 * this page size.
	 */
	private int pagesize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.buy);// 设置title的名称
		listView = (WcListView) findViewById(R.id.listview);
		memberId = getMemberID();// 取得用户id

		getDate(page + "", pagesize + "");

		back_btn.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(BuyActivity.this,
						BuyDetailsActivity.class);
				// The item comes from the row view's tag, not from the adapter position, so a row
				// with no tag starts nothing.
				ActionsBean actionsBean = (ActionsBean) arg1.getTag();
				if (actionsBean != null) {
					intent.putExtra("ACTID", actionsBean.getActId());
					startActivity(intent);
				}

			}
		});

		listView.setOnRefreshListener(wcOnRefreshListener);
	}

	// 分页
	private WcListView.WcOnRefreshListener wcOnRefreshListener = new WcListView.WcOnRefreshListener() {

		@Override
		public void onRefresh(int type, View view) {
			// Only refresh type 1 loads the next page; any other type is ignored here.
			if (type == 1) {
				getDate(page + "", pagesize + "");
			}

		}
	};

	/**
	 * 取得拼团数据
	 */
	private void getDate(String pageIndex, String pageSize) {
		if (checkNetWorkStatus(BuyActivity.this)) {
			showDialog_addlistener();

			// 签名用的参数
			String sourceStr = "method#pageIndex#pageSize#sessionId#appKey#v#locale#messageFormat";// 参数的名字
			// 签名用的第二个参数
			String tSSign = "action.getTuanGouPloys#" + pageIndex + "#"
					+ pageSize + "#" + LhmartApplication.getInstance().IMEI
					+ "#00002#1.0#zh_CN#json";
			String sign = "";
			try {
				// If signing throws, sign stays empty and the request is still sent with it.
				sign = Tool.setSign(sourceStr, tSSign);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 请求参数
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"action.getTuanGouPloys"));
			paramss.add(new BasicNameValuePair("pageIndex", pageIndex));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			paramss.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			// The network call runs off the main thread; results reach the views only through the
			// posted Runnable.
			Thread thread = new Thread() {
				public void run() {
					super.run();
					try {
						String jsonValue = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?",
								paramss);
						// The field is replaced on each load, and the posted Runnable reads it
						// when it runs.
						actionsBeans = new AnalyzeJSON().getActions(jsonValue);

						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								setInterface(actionsBeans);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs whether the request succeeded or threw, so the progress dialog always
					// closes.
					dismissDialog();
				};
			};
			thread.start();

		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	public void setInterface(ArrayList<ActionsBean> buyAdapteres) {
		if (buyAdapter == null) {
			// Example: a first batch of 10 items adds the footer; a first batch of 7 adds none, so
			// no load-more view appears.
			if (buyAdapteres != null && buyAdapteres.size() >= 10) {
				// 添加“下拉刷新”视图
				WcListener wclisr = new WcFooterView(BuyActivity.this,
						listView);
				listView.addFooterView(wclisr);
			}
			buyAdapter = new BuyAdapter(buyAdapteres, BuyActivity.this);
			listView.setAdapter(buyAdapter);
		} else {
			// 添加新的数据，到mAdapter
			buyAdapter.addArrayList(buyAdapteres);
			// listview 刷新完毕
			listView.onRefreshaddComplete();
		}

		// Example: with page 1 and 10 items received, page becomes 2. With an empty or null batch,
		// page is unchanged and an existing footer shows the no-more text and is disabled.
		if (buyAdapteres != null && buyAdapteres.size() != 0) {
			page += 1;
		} else {
			WcFooterView footerView = (WcFooterView) listView.getFooterView();
			if (footerView != null) {
				footerView.setmRefreshViewText(R.string.no_fresh);
				// 不显示下拉刷新视图
				listView.setIswcfooter(false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		}
	}

}
