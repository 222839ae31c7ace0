/*
 * Lists the coupons the member can apply to the cart and returns the chosen coupon's amount.
 * onCreate binds the views and starts getCartCoupon. It also hides the second list and the radio
 * group, so only listView_no is visible. getCartCoupon posts a signed coupon.getCartCoupon request
 * on a worker thread and stores the parsed CouponsBean list in couponsBeans. It then posts
 * setInterface through cwjHandler to fill listView_no. Tapping a row stores that coupon's amount
 * in application and finishes the activity.
 */
package com.aldadex.lhmartm.amos.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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
 * 使用我的优惠券
 * 
 */
public class UseCouponActivity extends BaseActivity implements View.OnClickListener {
	private String url;
	/**
	 * 返回
	 */
	private ImageButton back_btn;
	/**
	 * 标题
	 */
	private TextView title_tv;
	/**
	 * 未使用
	 */
	private WcListView listView_no;
	/**
	 * 已过期
	 */
	private WcListView listView_yes;
	/**
	 * 单选组
	 */
	private RadioGroup ac_group;
	/**
	 * 已过期
	 */
	private RadioButton yes_rb;
	/**
	 * 未使用
	 */
	private RadioButton no_rb;
	/**
	 * 参数
	 */
	private String memberId = "";
	/**
	 * 优惠券列表实体类
	 */
	private ArrayList<CouponsBean> couponsBeans;
	private String TAG = "";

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
		memberId = getMemberID();
		back_btn.setOnClickListener(this);
		getCartCoupon();
		listView_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into couponsBeans, the same list handed to
				// CouponAdapter, so a row maps to the bean at that index.
				application.setCoupon(couponsBeans.get(position).getAmount());
				finish();
			}
		});
		// With ac_group gone, the switch between the two lists below cannot be reached from the
		// screen, although its listener is still registered.
		listView_yes.setVisibility(View.GONE);
		ac_group.setVisibility(View.GONE);
		ac_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// The selected tab is drawn in red and the other in gray, and only its list is
				// made visible.
				if (checkedId == R.id.no_rb) {
					no_rb.setTextColor(Color.RED);
					yes_rb.setTextColor(Color.parseColor("#666666"));
					listView_no.setVisibility(View.VISIBLE);
					listView_yes.setVisibility(View.GONE);

				} else {
					yes_rb.setTextColor(Color.RED);
					no_rb.setTextColor(Color.parseColor("#666666"));
					listView_no.setVisibility(View.GONE);
					listView_yes.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getCartCoupon() {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				// The names and values are '#'-joined in the same order as the parameters added to
				// paramss. A failure in setSign leaves sign empty, and the request is sent anyway.
				sign = Tool.setSign(
						"method#memberId#sessionId#appKey#v#locale#messageFormat",
						"coupon.getCartCoupon#" + memberId
								+ "#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "coupon.getCartCoupon"));
			paramss.add(new BasicNameValuePair("memberId", memberId));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					try {
						String s = AsyncHttp.getResultPost(
								"https://203.0.113.8/lhb2cservice/router?",
								paramss);
						// couponsBeans is assigned on the worker thread. If the request or parsing
						// throws, nothing is posted and the list stays empty, but the dialog is
						// still dismissed.
						couponsBeans = new AnalyzeJSON().getCartCoupon(s);
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								// A null result and an empty result both show the no-coupon
								// message instead of filling the list.
								if (couponsBeans != null
										&& couponsBeans.size() != 0) {
									setInterface(couponsBeans);
								} else {
									
									showMsg("您还没有优惠劵可供使用！");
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
	 * 显示数据
	 * 
	 * @param bean
	 */
	public void setInterface(ArrayList<CouponsBean> bean) {
		// Only listView_no receives an adapter; listView_yes is never filled by this activity.
		listView_no.setAdapter(new CouponAdapter(bean, this, "CART"));
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == back_btn.getId()) {
			onBackPressed();
		}
	}

}
