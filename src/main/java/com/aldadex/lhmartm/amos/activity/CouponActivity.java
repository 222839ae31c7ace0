/*
 * Lists the member's coupons, split into two tabs by usage status. onCreate binds the views and
 * requests the first page of coupons. The request is signed and sent as a POST on a worker thread,
 * and the parsed reply is posted back to setInterface. setInterface divides the coupons into the
 * fields no and yes. The radio-group listener reads those fields to decide which list, or the
 * shared empty panel nov_ll, is visible and which tab is highlighted.
 */
package com.aldadex.lhmartm.amos.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.CouponAdapter;
import com.aldadex.lhmartm.bean.CouponsBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.listview.WcListView;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back_btn;
	private TextView title_tv;
	private String url;
	/**
	 * listView_no shows coupons whose usestatus is "1"; listView_yes shows every other coupon.
	 */
	private WcListView listView_no;
	private WcListView listView_yes;
	private String memberId = "";
	private RadioGroup ac_group;
	private RadioButton yes_rb;
	private RadioButton no_rb;
	private LinearLayout nov_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.mycouon);
		listView_no = (WcListView) findViewById(R.id.no_listview);
		listView_yes = (WcListView) findViewById(R.id.yes_listview);
		ac_group = (RadioGroup) findViewById(R.id.ac_group);
		yes_rb = (RadioButton) findViewById(R.id.yes_rb);
		no_rb = (RadioButton) findViewById(R.id.no_rb);
		nov_ll = (LinearLayout) findViewById(R.id.nov_ll);
		memberId = getMemberID();
		back_btn.setOnClickListener(this);
		// Requests page "1" with "10" per page; this is the only call to getMyCoupon.
		getMyCoupon("1", "10");
		// Each tab change recolours the two radio buttons and shows the matching list, or nov_ll
		// if that list is null or empty. Before the load finishes, yes and no are both null, so
		// either tab shows the empty panel.
		ac_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int id) {
						// 获取哪个单选按钮被选中
						if (id == R.id.no_rb) {
							no_rb.setTextColor(Color.RED);
							yes_rb.setTextColor(Color.parseColor("#666666"));
							if (no != null && no.size() != 0) {
								listView_no.setVisibility(View.VISIBLE);
								listView_yes.setVisibility(View.GONE);
								nov_ll.setVisibility(View.GONE);
							} else {
								listView_no.setVisibility(View.GONE);
								listView_yes.setVisibility(View.GONE);
								nov_ll.setVisibility(View.VISIBLE);
							}
						} else {
							yes_rb.setTextColor(Color.RED);
							no_rb.setTextColor(Color.parseColor("#666666"));
							if (yes != null && yes.size() != 0) {
								listView_no.setVisibility(View.GONE);
								listView_yes.setVisibility(View.VISIBLE);
								nov_ll.setVisibility(View.GONE);
							} else {
								listView_no.setVisibility(View.GONE);
								listView_yes.setVisibility(View.GONE);
								nov_ll.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	private String TAG = "";

	/**
	 * 获取我的优惠券
	 */
	private void getMyCoupon(String pageIndex, String pageSize) {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				// pageIndex and pageSize sit between memberId and sessionId in both the name list
				// and the value list; the parameters below follow the same order.
				sign = Tool
						.setSign(
								"method#memberId#pageIndex#pageSize#sessionId#appKey#v#locale#messageFormat",
								"coupon.getMyCoupons#" + memberId + "#"
										+ pageIndex + "#" + pageSize + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"coupon.getMyCoupons"));
			paramss.add(new BasicNameValuePair("memberId", memberId));
			paramss.add(new BasicNameValuePair("pageIndex", pageIndex));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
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
						// Assigned on the worker thread and read again inside the posted Runnable.
						couponsBeans = new AnalyzeJSON().getCartCoupon(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								// When the result is null or empty, only the data_null message is
								// shown: setInterface is skipped, so the lists and nov_ll stay as
								// laid out.
								if (couponsBeans != null
										&& couponsBeans.size() != 0) {
									setInterface(couponsBeans);
								} else {
									showMsg(R.string.data_null);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the try, so the dialog closes whether the request succeeded or
					// threw.
					dismissDialog();
				}
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	private ArrayList<CouponsBean> couponsBeans;

	private ArrayList<CouponsBean> yes;
	private ArrayList<CouponsBean> no;

	/**
	 * Rebuilds both lists on every call, and expects a non-null list with a usestatus on each
	 * coupon. For example, statuses "1", "0", "1" put the first and third coupons in no and the
	 * second in yes.
	 */
	public void setInterface(ArrayList<CouponsBean> bean) {
		yes = new ArrayList<CouponsBean>();
		no = new ArrayList<CouponsBean>();
		for (int i = 0; i < bean.size(); i++) {
			if (bean.get(i).getUsestatus().equals("1")) {
				no.add(bean.get(i));
			} else {
				yes.add(bean.get(i));
			}
		}
		// After a load, the "no" list (or nov_ll if it is empty) becomes visible; listView_yes
		// visibility changes only when the tab is switched.
		if (no != null && no.size() != 0) {
			listView_no.setAdapter(new CouponAdapter(no, this, ""));
			nov_ll.setVisibility(View.GONE);
			listView_no.setVisibility(View.VISIBLE);
		} else {//没有未使用
			nov_ll.setVisibility(View.VISIBLE);
			listView_no.setVisibility(View.GONE);
		}
		if (yes != null && yes.size() != 0) {
			// The second list's adapter is given the "USED" flag, while the first list's gets an
			// empty string.
			listView_yes.setAdapter(new CouponAdapter(yes, this, "USED"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		}
	}
}
