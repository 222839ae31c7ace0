/*
 * Shows a member's orders of one order type (the "FLAGE" extra) on a two-page pager that cannot be
 * swiped: page 0 lists the in-progress statuses "00,01,02" and page 1 the finished statuses
 * "03,04". OrderAsyncTask posts a signed po.memberOrders request in the background, parses the
 * reply by order type and appends the rows to lhmartmBean1 or lhmartmBean2, and setOrder then
 * binds them to that page's WcListView. The radio group switches pages and fetches only when that
 * page's bean is still null, and pull-up refresh asks for the next page index from getpage. A
 * detail screen that returns CHANGE true clears both caches and reloads the current tab.
 * getPayPage fetches payment content on a worker thread and hands it to payByUMS.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvilio.umspay.activity.Initialize;
import com.lanvilio.umspay.util.Utils;
import com.aldadex.lhmart.view.WcViewPage;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.OrderListAdapter;
import com.aldadex.lhmartm.adapter.OrderListMoblieAdapter;
import com.aldadex.lhmartm.bean.LhmartmBean;
import com.aldadex.lhmartm.bean.PosBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.imageload.AsyncTask;
import com.aldadex.lhmartm.listview.WcFooterView;
import com.aldadex.lhmartm.listview.WcListView;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 一般订单——全部订单
 */
public class GeneralOrdersActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton back_btn;
	private TextView title_tv;
	private RadioGroup group;
	private RadioButton processing_rb;
	private RadioButton completed_rb;
	private WcViewPage viewPager;

	/**
	 * Overwritten in onCreate from the intent extra, and set to "" when the extra is absent.
	 */
	private String poType = "01";
	private String order = "2";
	/**
	 * Sent with every fetch. The tab listener rewrites it before fetching, so refreshes always use
	 * the checked tab's statuses.
	 */
	private String status = "00,01,02";
	/**
	 * Sent as pageSize and used by getpage. setOrder's footer check uses the literal 4, the same
	 * value.
	 */
	private int pagesie = 4;
	private ArrayList<View> viewslist = new ArrayList<View>();

	private ArrayList<LhmartmBean<PosBean>> list = new ArrayList<LhmartmBean<PosBean>>();
	/**
	 * Cached rows for page 0 (lhmartmBean2 for page 1). A null bean tells the tab listener that
	 * the page still has to be fetched.
	 */
	private LhmartmBean<PosBean> lhmartmBean1;
	private LhmartmBean<PosBean> lhmartmBean2;
	/**
	 * The latest fetch. Every new fetch first cancels this one, so a late reply cannot append rows
	 * meant for the other tab.
	 */
	OrderAsyncTask orderAsyncTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gorders);

		Utils.setPackageName(this.getPackageName());

		back_btn = (ImageButton) findViewById(R.id.back_btn);

		title_tv = (TextView) findViewById(R.id.title_tv);
		group = (RadioGroup) findViewById(R.id.ag_group);
		processing_rb = (RadioButton) findViewById(R.id.processing_rb);
		completed_rb = (RadioButton) findViewById(R.id.completed_rb);
		WcListView view1 = new WcListView(this);
		view1.setOnRefreshListener(onRefreshListener);
		viewslist.add(view1);

		WcListView view2 = new WcListView(this);
		viewslist.add(view2);
		view2.setOnRefreshListener(onRefreshListener);

		list.add(lhmartmBean1);
		list.add(lhmartmBean2);

		back_btn.setOnClickListener(this);

		// Without the extra, the title is set to the ongoing-orders text and the tabs are hidden.
		// Because poType becomes "", no branch below matches and that title is kept.
		poType = getIntent().getStringExtra("FLAGE");
		if (poType == null) {
			poType = "";
			title_tv.setText("正在进行的订单");
			group.setVisibility(View.GONE);

		}

		if (poType.equals("01")) {
			title_tv.setText(R.string.general_orders);
		} else if (poType.equals("02")) {
			title_tv.setText(R.string.orders_group);
		} else if (poType.equals("03")) {
			title_tv.setText(R.string.general_orders);
		} else if (poType.equals("04")) {
			title_tv.setText(R.string.orders_vg);
		} else if (poType.equals("07")) {
			title_tv.setText(R.string.orders_movie);
		}
		// 05 、06、08未添加判断
		else if (poType.equals("09")) {
			title_tv.setText(R.string.orders_mobile);
		} else if (poType.equals("10")) {
			title_tv.setText(R.string.orders_game);
		}

		viewPager = (WcViewPage) findViewById(R.id.viewpage);
		// Pages change only through the radio group, which calls setCurrentItem.
		viewPager.setScrollable(false);
		viewPager.setAdapter(new OrderPageAdapter(viewslist));
		// Arguments follow doInBackground's order: memberId, poType, status, pageSize, pageIndex.
		// The first load is page 0 with page index "1".
		orderAsyncTask = new OrderAsyncTask(0);
		orderAsyncTask.execute(getMemberID(), poType, status,
				pagesie + "", "1");

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Closes the dialog that the cancelled task opened.
				if (orderAsyncTask != null && !orderAsyncTask.isCancelled()) {
					orderAsyncTask.cancel(true);
					dismissDialog();
				}
				// Hidden here and shown again below, or by setOrder, when the chosen page has no
				// rows.
				findViewById(R.id.nogoods).setVisibility(View.GONE);

				if (checkedId == processing_rb.getId()) {
					processing_rb.setTextColor(Color.RED);
					completed_rb.setTextColor(Color.BLACK);
					status = "00,01,02";
					viewPager.setCurrentItem(0);
					// Fetch only on the first visit. Later visits reuse the cached rows, reset the
					// list with initstatement and scroll to the top.
					if (lhmartmBean1 == null) {
						orderAsyncTask = new OrderAsyncTask(0);
						orderAsyncTask.execute(getMemberID(),
								poType, status, pagesie + "", "1");

					} else {
						WcListView viewl = (WcListView) viewslist.get(0);
						viewl.initstatement();
						// 跳到最上面
						viewl.setSelection(0);

						if (viewl.getCount() == 0) {
							findViewById(R.id.nogoods).setVisibility(
									View.VISIBLE);
						}

					}
				} else {
					processing_rb.setTextColor(Color.BLACK);
					completed_rb.setTextColor(Color.RED);

					status = "03,04";

					viewPager.setCurrentItem(1);
					if (lhmartmBean2 == null) {

						orderAsyncTask = new OrderAsyncTask(1);
						orderAsyncTask.execute(getMemberID(),
								poType, status, pagesie + "", "1");

					} else {

						WcListView viewl = (WcListView) viewslist.get(1);
						viewl.initstatement();
						// 跳到最上面
						viewl.setSelection(0);
						if (viewl.getCount() == 0) {
							findViewById(R.id.nogoods).setVisibility(
									View.VISIBLE);
						}

					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == back_btn) {
			onBackPressed();
		}
	}

	/**
	 * 上拉刷新
	 */
	private WcListView.WcOnRefreshListener onRefreshListener = new WcListView.WcOnRefreshListener() {
		public void onRefresh(int type, View v) {

			// Only type 1, the pull-up load, triggers a fetch. Other types are ignored.
			if (type == 1) {

				if (orderAsyncTask != null && !orderAsyncTask.isCancelled()) {
					orderAsyncTask.cancel(true);
					dismissDialog();
				}

				// The status field already holds the checked tab's statuses, so only the page
				// index differs between the two branches.
				if (processing_rb.isChecked()) {
					orderAsyncTask = new OrderAsyncTask(0);
					orderAsyncTask.execute(getMemberID(),
							poType, status, pagesie + "", getpage(0) + "");
				} else {
					orderAsyncTask = new OrderAsyncTask(1);
					orderAsyncTask.execute(getMemberID(),
							poType, status, pagesie + "", getpage(1) + "");
				}

			}

		}

	};

	/**
	 * Returns the next page index to request: rows divided by pagesie, rounded up, plus one. With
	 * pagesie 4, 4 rows give 1 + 1 = 2 and 5 rows give 2 + 1 = 3. A null bean or an unknown flag
	 * gives 1.
	 */
	public int getpage(int tepyflage) {
		ArrayList<PosBean> temp = null;

		switch (tepyflage) {
		case 0:
			temp = lhmartmBean1 == null ? null : lhmartmBean1.getArrayList();
			break;
		case 1:
			temp = lhmartmBean2 == null ? null : lhmartmBean2.getArrayList();
			break;
		default:
			break;
		}

		if (temp == null) {
			return 1;
		} else {
			int page = (temp.size() / pagesie);
			if (temp.size() % pagesie != 0) {
				page++;
			}
			return page + 1;
		}
	}

	/**
	 * Unwraps the bean's rows and its isOver flag.
	 */
	private void setOrder(LhmartmBean<PosBean> lhmartmBean, int type,
			boolean isfresh) {
		setOrder(lhmartmBean.getArrayList(), type, isfresh, lhmartmBean.isOver());
	}

	/***
	 * 设置订单数据
	 * 
	 * @param posBeans
	 * @param type
	 * @param isfresh
	 *            是否刷新结束
	 * @param isover
	 *            是否结束
	 */
	private void setOrder(ArrayList<PosBean> posBeans, int type,
			boolean isfresh, boolean isover) {

		// type indexes viewslist, so it must be 0 or 1.
		WcListView wclistview = (WcListView) viewslist.get(type);
		wclistview.setVisibility(View.VISIBLE);

		// With no rows, only the empty marker is shown and the footer is left as it is.
		if (posBeans.size() == 0) {
			// 数据为空
			findViewById(R.id.nogoods).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nogoods).setVisibility(View.GONE);

			// On the first bind the footer is decided once. With 4 or more rows, a WcFooterView is
			// added or the existing one is re-enabled. With fewer rows any footer is removed.
			// Later calls only notify, because onPostExecute appends new rows into the same
			// ArrayList that was passed to getAdapter.
			if (wclistview.getBaseAdapter() == null) {
				WcFooterView temp = (WcFooterView) wclistview.getFooterView();

				if (posBeans.size() >= 4 && temp == null) {
					WcFooterView wcFooterView = new WcFooterView(this,
							wclistview);
					wclistview.addFooterView(wcFooterView);
				} else if (posBeans.size() >= 4 && temp != null) {
					wclistview.setIswcfooter(true);
				} else {
					WcFooterView wcFooterView = (WcFooterView) wclistview
							.getFooterView();
					if (wcFooterView != null) {
						wclistview.removeFooterView(wcFooterView.getView());
					}
				}

				wclistview.setAdapter(getAdapter(posBeans));
			} else {
				wclistview.getBaseAdapter().notifyDataSetChanged();
			}

			// Ends the footer's loading state after a fetch.
			if (isfresh) {
				WcFooterView wcFooterView = (WcFooterView) wclistview
						.getFooterView();
				if (wcFooterView != null) {
					wclistview.onRefreshaddComplete();
				}
			}

			// When the server reports no more rows, footer loading is switched off and the footer
			// shows the no_fresh text.
			if (isover) {
				WcFooterView wcFooterView = (WcFooterView) wclistview
						.getFooterView();
				if (wcFooterView != null) {
					wclistview.setIswcfooter(false);
					wcFooterView.setmRefreshViewText(R.string.no_fresh);
				}

			}

		}

	}

	/**
	 * 展示详情
	 */
	public void displayDetail(PosBean poNo) {
		// The order bean goes out as "PONO". onActivityResult reloads the lists when the detail
		// screen reports a change.
		Intent intent = new Intent(this, OrderDetailsActivity.class);
		intent.putExtra("PONO", poNo);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		// A null result Intent means nothing was reported, so the lists are kept.
		if (arg2 != null) {
			boolean isChang = arg2.getBooleanExtra("CHANGE", false);

			if (isChang) {

				// Nulling the beans makes the next tab switch fetch again.
				if (lhmartmBean1 != null) {
					lhmartmBean1.clear();
					lhmartmBean1 = null;
				}

				if (lhmartmBean2 != null) {
					lhmartmBean2.clear();
					lhmartmBean2 = null;
				}

				// Detaching the adapters sends the next setOrder call down its first-bind path, so
				// the footer is decided again. Each list stays hidden until setOrder shows it.
				for (View view : viewslist) {
					WcListView wcListView = (WcListView) view;
					wcListView.setBaseAdapter(null);
					wcListView.setVisibility(View.GONE);
				}

				// The status field already matches the checked tab.
				orderAsyncTask = new OrderAsyncTask(processing_rb.isChecked() ? 0 : 1);
				orderAsyncTask.execute(getMemberID(), poType,
						status, pagesie + "", "1");

			}

		}

	}

	/**
	 * 订单刷新task
	 */
	public class OrderAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Selects the page and cache: 0 for lhmartmBean1, 1 for lhmartmBean2.
		 */
		private int type = 0;

		public OrderAsyncTask(int type) {
			// The dialog opens as soon as the task is built. The end of onPostExecute or the
			// cancel paths close it.
			showDialog_addlistener();
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Without network the result stays "" and is still parsed in onPostExecute.
			if (checkNetWorkStatus(GeneralOrdersActivity.this)) {
				showDialog_addlistener();
				String sign = "";
				try {
					// The sign covers '#'-joined values whose order matches the key list: method,
					// memberId, poType, status, sessionId, pageSize, pageIndex, appKey, v, locale,
					// messageFormat. If setSign throws, sign stays "" and the request is still
					// sent.
					sign = Tool
							.setSign("method#memberId#poType#status#sessionId#pageSize#pageIndex#appKey#v#locale#messageFormat",
									"po.memberOrders#"
											+ params[0]
											+ "#"
											+ params[1]
											+ "#"
											+ params[2]
											+ "#"
											+ LhmartApplication.getInstance().IMEI
											+ "#"
											+ params[3]
											+ "#"
											+ params[4]
											+ "#YOUR_APP_KEY#1.0#zh_CN#json");
				} catch (Exception e1) {

					e1.printStackTrace();
				}

				List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				paramss.add(new BasicNameValuePair("method",
						"po.memberOrders"));
				paramss.add(new BasicNameValuePair("memberId", params[0]));
				paramss.add(new BasicNameValuePair("poType", params[1]));
				paramss.add(new BasicNameValuePair("status", params[2]));
				paramss.add(new BasicNameValuePair("pageSize", params[3]));
				paramss.add(new BasicNameValuePair("pageIndex", params[4]));

				paramss.add(new BasicNameValuePair("sessionId",
						LhmartApplication.getInstance().IMEI));
				paramss.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
				paramss.add(new BasicNameValuePair("v", "1.0"));
				paramss.add(new BasicNameValuePair("locale", "zh_CN"));
				paramss.add(new BasicNameValuePair("messageFormat",
						"json"));
				paramss.add(new BasicNameValuePair("sign", sign));
				result = AsyncHttp.getResultPost("https://203.0.113.8/b2cservice/router?", paramss);

			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			LhmartmBean<PosBean> lhmartmBean = null;

			// The parser follows the order type: "04" uses the VG parser, "09" and "10" the mobile
			// parser, and every other type the general one.
			if (poType.equals("04")) {
				lhmartmBean = new AnalyzeJSON().getVgPosBeans(result);
			} else if (poType.equals("09")) {
				lhmartmBean = new AnalyzeJSON().getMobliePosBeans(result);
			} else if (poType.equals("10")) {
				lhmartmBean = new AnalyzeJSON().getMobliePosBeans(result);
			} else {
				lhmartmBean = new AnalyzeJSON().getPosBeans(result);
			}
			lhmartmBean.getArrayList().size();

			// The first reply becomes the cache. Later replies append their rows to it, and isOver
			// is read from the cached bean.
			if (type == 0) {
				if (lhmartmBean1 == null) {
					lhmartmBean1 = lhmartmBean;
				} else {
					lhmartmBean1.getArrayList().addAll(
							lhmartmBean.getArrayList());
				}
				setOrder(lhmartmBean1.getArrayList(), type, true,
						lhmartmBean1.isOver());
			} else {
				if (lhmartmBean2 == null) {
					lhmartmBean2 = lhmartmBean;
				} else {
					lhmartmBean2.getArrayList().addAll(
							lhmartmBean.getArrayList());
				}
				setOrder(lhmartmBean2.getArrayList(), type, true,
						lhmartmBean2.isOver());
			}

			dismissDialog();

		}

	}

	/**
	 * "09" and "10" use the mobile adapter. Every other type, "01" included, uses
	 * OrderListAdapter.
	 */
	private BaseAdapter getAdapter(ArrayList<PosBean> posBeans) {
		BaseAdapter baseAdapter;
		if (poType.equals("01")) {// 实物商品类型订单
			baseAdapter = new OrderListAdapter(posBeans, this);
		} else if (poType.equals("09")) {// 手机充值订单
			baseAdapter = new OrderListMoblieAdapter(posBeans, this);
		} else if (poType.equals("10")) {// 游戏点卡充值订单
			baseAdapter = new OrderListMoblieAdapter(posBeans, this);
		} else {
			baseAdapter = new OrderListAdapter(posBeans, this);
		}
		return baseAdapter;
	}
	
	/**
	 * 支付页面 传递方法
	 */
	public void payByUMS(String content) {
		// The payment content goes to the payment screen as "xml", with "istest" set to "0".
		Intent i = new Intent(GeneralOrdersActivity.this, Initialize.class);
		i.putExtra("xml", content);
		i.putExtra("istest", "0");
		startActivity(i);
	}
	
	@Override
	protected void onResume() {
		// On every resume the pay result is logged and then reset with initPayResult.
		Logger.getLogger().e("Utils.getPayResult()---"+ Utils.getPayResult());
		Utils.getPayResult();
		Utils.initPayResult();
		super.onResume();
	}

	/**
	 * 获取支付页面的
	 * 
	 * @param poId
	 *            订单编号
	 * @param bank
	 *            支付所属银行
	 * @param amount
	 *            支付金额
	 */
	public void getPayPage(final String poId, final String bank, final String amount) {
		// After the network check the request runs on a new Thread. Only a non-empty
		// params.content starts the payment. dismissDialog runs on that worker thread after the
		// request, whether it succeeded or failed. Without network an error message is shown
		// instead.
		if (checkNetWorkStatus(GeneralOrdersActivity.this)) {
			this.showDialog_addlistener();
			String sign = "";
			try {
				// Value order must match the key list: method, memberId, poNo, bank, amount,
				// sessionId, appKey, v, locale, messageFormat.
				sign = Tool.setSign(
						"method#memberId#poNo#bank#amount#sessionId#appKey#v#locale#messageFormat",
						"payment.getPayPage#"
								+ getMemberID()
								+ "#"
								+ poId
								+ "#"
								+ bank
								+ "#"
								+ amount
								+ "#"
								+ LhmartApplication.getInstance().IMEI
								+ "#YOUR_APP_KEY#1.0#zh_CN#json");

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"payment.getPayPage"));
			paramss.add(new BasicNameValuePair("memberId",
					getMemberID()));
			paramss.add(new BasicNameValuePair("poNo", poId));
			paramss.add(new BasicNameValuePair("bank", bank));
			paramss.add(new BasicNameValuePair("amount", amount));

			paramss.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));

			paramss.add(new BasicNameValuePair("appKey", "YOUR_APP_KEY"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat",
					"json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost("https://203.0.113.8/b2cservice/router?",paramss);
						JSONObject resultBean = new JSONObject(result);
						final String content = resultBean.getJSONObject("params").getString("content");
						// Posting through cwjHandler makes payByUMS run from that handler's queue,
						// not from the worker thread.
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								if (content!=null && !content.equals("")) {
									Logger.getLogger().e("xml--"+ content);
									// 调用支付
									payByUMS(content);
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
	 * 加载Adapter
	 * 
	 */
	public static class OrderPageAdapter extends PagerAdapter {
		/**
		 * The same list as the activity's viewslist, so its size fixes the page count at two.
		 */
		private ArrayList<View> views;

		public OrderPageAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Pages are keyed by the views themselves, because instantiateItem returns the view.
			return arg0 == arg1;
		}

		/**
		 * Pages are added and removed by position from the shared list, so no views are created
		 * here.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		public View getItemAtPosition(int position) {
			return views.get(position);
		}
	}


}
