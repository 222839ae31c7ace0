/*
 * Builds the order checkout screen. Loading the delivery address sets the area code and triggers
 * the cart-package download. setInterface then totals those packages, and getShipping adds each
 * package's freight as it arrives. The amount payable is recomputed from amount, freight and the
 * balance, coupon and promotion deductions after each of these steps and in onResume. onResume
 * also picks up the invoice, payment, balance and coupon choices that other screens leave on the
 * application object. Submitting serialises an OrderInformationBean with Gson into orderForm and
 * posts it through Order. Every server call runs on a new thread and hands its view updates to
 * cwjHandler.
 */
package com.aldadex.lhmartm.amos.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldadex.lhmart.view.MenueDialog;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.CheckOrderAdapter;
import com.aldadex.lhmartm.adapter.PaymentAdapter;
import com.aldadex.lhmartm.bean.AdreesBean;
import com.aldadex.lhmartm.bean.BanksBean;
import com.aldadex.lhmartm.bean.OrderCartPacksBean;
import com.aldadex.lhmartm.bean.OrderInformationBean;
import com.aldadex.lhmartm.bean.OrderResultBean;
import com.aldadex.lhmartm.bean.PacksBean;
import com.aldadex.lhmartm.bean.PaymentsBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * All the clickable rows and buttons share this activity as their listener, and onClick tells them
 * apart by view id.
 */
public class CheckOrdersNActivity extends BaseActivity implements
		OnClickListener {

	private ImageButton back_btn;
	private TextView title_tv, address_tv, deduction_tv, also_pay_tv;
	private RelativeLayout address_rl, content_rl, use_couon_rl, payment_rl,
			yu_rl;
	private LinearLayout date_ll;
	private TextView invoice_title_tv, invoice_type_tv, sum_tv, use_couon_tv,
			total_price_tv, shipp_tv, choose_payment_tv, lh_account_tv,
			total_pricec_tv, dk_yigou_tv, dk_coupon_tv, remark_tv,
			distribution_tv;
	private Button settlement_btn;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the delivery-date picker.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private RadioGroup ac_group;
	private RadioButton no_rb;
	private ListView listView;
	/**
	 * Delivery date currently shown. mMonth is zero-based, as Calendar and DatePicker use it, and
	 * is only shifted by one when printed.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private String memberId = "";
	private String commodity = "";
	/**
	 * Item count copied from application.itemQty in onCreate and shown in sum_tv.
	 */
	private int quantity = 0;
	/**
	 * The dk_ values are deductions subtracted from the payable total. dk_balance comes from
	 * application.BALANCE and dk_coupon from application.coupon in onResume. freightt accumulates
	 * the freight returned by getShipping and is reset to zero by getDate.
	 */
	private double dk_balance = 0, dk_coupon = 0, dk_cuxiao = 0, freightt = 0,freight=0,
			balance = 0;
	/**
	 * Sums of the package amounts and weights, added up in setInterface and reset to zero at the
	 * start of getDate.
	 */
	private Double amount = 0.0, weight = 0.0;
	private String invoice = "01";// 不开发票、开发票

	private String invoiceType = "";//发票类型
	private String invoiceHead = "";//发票抬头
	private String invoiceContext = "";//发票内容
	private String orderForm = "";//orderForm订单json串

	/**
	 * Chosen payment id and bank id. They are filled from the "#"-separated application.payment in
	 * onResume or from the grid in showMyDialog, then copied into the order.
	 */
	private String payment;
	private String bank;
	private ArrayList<PacksBean> packsBeans;
	/**
	 * Delivery address used both for display and for the order fields. It is read from the
	 * application object, or fetched by getAdressBean when that is empty.
	 */
	private AdreesBean adressBean;
	/**
	 * Concatenation of the address's two area codes. Settlement is refused while this is null or
	 * empty.
	 */
	private String areaCode;
	/**
	 * Payment options filled by getPayment and shown as a grid by showMyDialog.
	 */
	private ArrayList<PaymentsBean> paymentsBeans;
	private ArrayList<BanksBean> BanksBeans;
	private Map<Object, Double>freightL=new HashMap<Object, Double>();// each package's freight, by package id
	private OrderInformationBean bean;
	/**
	 * Raw payment map parsed by getPayment, keyed by payment id.
	 */
	private Map<String, PaymentsBean> map;
	/**
	 * Set true by setAddress and cleared by every click in onClick. onCreate and onResume call
	 * setAddress only while it is false, so a pass that already loaded the address does not load
	 * the packages again.
	 */
	private Boolean FLAG=false;
	private String url;

	/**
	 * Binds the views, shows the default delivery date, then starts the address load (which leads
	 * on to the package load) and the balance load in parallel.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkn);
		if (!checkNetWorkStatus(this)) {
			showMsg(R.string.net_error);
			onBackPressed();
		}
		quantity = application.itemQty;//当前购物车商品的件数
		
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.check_order);
		address_tv = (TextView) findViewById(R.id.address_tv);
		deduction_tv = (TextView) findViewById(R.id.deduction_tv);
		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		content_rl = (RelativeLayout) findViewById(R.id.content_rl);// 默认隐藏的发票信息
		invoice_title_tv = (TextView) findViewById(R.id.invoice_title_tv);//发票抬头显示
		invoice_type_tv = (TextView) findViewById(R.id.invoice_type_tv);//发票内容显示
		ac_group = (RadioGroup) findViewById(R.id.ac_group);//发票单选按钮
		no_rb = (RadioButton) findViewById(R.id.no_rb);
		sum_tv = (TextView) findViewById(R.id.sum_tv);//共N件，重量kg
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);//合计：某元
		shipp_tv = (TextView) findViewById(R.id.shipp_tv);//含运费N元
		use_couon_rl = (RelativeLayout) findViewById(R.id.use_couon_rl);
		payment_rl = (RelativeLayout) findViewById(R.id.payment_rl);
		yu_rl = (RelativeLayout) findViewById(R.id.yu_rl);
		choose_payment_tv = (TextView) findViewById(R.id.choose_payment_tv);
		lh_account_tv = (TextView) findViewById(R.id.lh_account_tv);
		use_couon_tv = (TextView) findViewById(R.id.use_couon_tv);
		listView = (ListView) findViewById(R.id.ac_listview);
		total_pricec_tv = (TextView) findViewById(R.id.total_pricec_tv);
		dk_yigou_tv = (TextView) findViewById(R.id.dk_yigou_tv);
		dk_coupon_tv = (TextView) findViewById(R.id.dk_coupon_tv);
		also_pay_tv = (TextView) findViewById(R.id.also_pay_tv);
		remark_tv = (TextView) findViewById(R.id.remark_tv);
		distribution_tv = (TextView) findViewById(R.id.distribution_tv);
		settlement_btn = (Button) findViewById(R.id.settlement_btn);
		date_ll = (LinearLayout) findViewById(R.id.date_ll);
		// setCurDate writes into distribution_tv, so it has to run after that view is found.
		setCurDate();
		paymentsBeans = new ArrayList<PaymentsBean>();// 支付方式
		memberId = getMemberID();

		adressBean = application.getAdreesBean();
		
		// With no cached address, the network fetch calls setAddress itself when it returns.
		// Otherwise the cached one is applied now, and FLAG stops onResume from applying it a
		// second time.
		if (adressBean == null) {
			getAdressBean(memberId);
		}else if (!FLAG) {
			setAddress(adressBean);
		}
		getAccountBalance();

		back_btn.setOnClickListener(this);
		address_rl.setOnClickListener(this);
		use_couon_rl.setOnClickListener(this);
		payment_rl.setOnClickListener(this);
		yu_rl.setOnClickListener(this);
		settlement_btn.setOnClickListener(this);
		date_ll.setOnClickListener(this);

		ac_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Choosing yes opens InvoiceActivity. The details entered there come back through
				// application.invoice, which onResume reads.
				if (checkedId == R.id.yes_rb) {
					content_rl.setVisibility(View.VISIBLE);
					intent(CheckOrdersNActivity.this,
							InvoiceActivity.class);
					invoice = "02";
				} else {
					content_rl.setVisibility(View.GONE);
					invoice = "01";
				}
			}
		});

	}

	// 获取所有分组的信息
	private void getDate() {
		// setInterface adds to amount and weight, and getShipping adds to freightt and freightL.
		// Without this reset, reloading after a return to the screen would count every package
		// twice. For example, one package of 50 loaded twice would show 100.
		amount = 0.0;
		weight = 0.0;
		freightt=0.0;
		freightL.clear();
		showDialog_addlistener();
		String sign = "";
		// The value string lists the same parameters in the same order as the key string and the
		// request list below. If setSign throws, the request still goes out with an empty sign.
		try {
			sign = Tool
					.setSign(
							"method#calaPayDisc#memberId#sessionId#appKey#v#locale#messageFormat",
							"cart.execCartPackage#false#"
									+ memberId
									+ "#"
									+ LhmartApplication.getInstance().IMEI
									+ "#00002#1.0#zh_CN#json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		paramss.add(new BasicNameValuePair("method", "cart.execCartPackage"));
		paramss.add(new BasicNameValuePair("calaPayDisc", "false"));// 是否计算优惠券、代金金额
		paramss.add(new BasicNameValuePair("memberId", memberId));
		paramss.add(new BasicNameValuePair("sessionId", LhmartApplication
				.getInstance().IMEI));
		paramss.add(new BasicNameValuePair("appKey", "00002"));
		paramss.add(new BasicNameValuePair("v", "1.0"));
		paramss.add(new BasicNameValuePair("locale", "zh_CN"));
		paramss.add(new BasicNameValuePair("messageFormat", "json"));
		paramss.add(new BasicNameValuePair("sign", sign));
		// The HTTP call runs off the calling thread. Only the parsed packsBeans is handed back,
		// and the views are updated through cwjHandler.post.
		Thread t2 = new Thread() {
			public void run() {
				super.run();
				try {
					String result = AsyncHttp.getResultPost(
							"https://203.0.113.8/shopservice/router?", paramss);
					
					packsBeans = new AnalyzeJSON().getPacks(result);
					cwjHandler.post(new Runnable() {

						@Override
						public void run() {
							// An empty or unparsable package list only shows a message, leaving
							// the totals at the zeros set above.
							if (packsBeans == null || packsBeans.size() == 0) {
								showMsg(R.string.data_null);
							} else {
								setInterface();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try, so the progress dialog is dismissed even when the request or
				// parsing throws.
				dismissDialog();// 关闭Dialog
			}
		};
		t2.start();
	}

	// 获取支付方式
	private void getPayment() {
		// Loads the payment options flagged for prepay and shows them with showMyDialog. With no
		// network it only shows an error.
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#prepay#sessionId#appKey#v#locale#messageFormat",
								"payment.getPayBanks#1#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "payment.getPayBanks"));
			paramss.add(new BasicNameValuePair("prepay", "1"));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication
					.getInstance().IMEI));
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
								"https://203.0.113.8/shopservice/router?", paramss);
						JSONObject object = new JSONObject(result);
						String payments = object.get("payments").toString();
						Gson gson = new Gson();
						Type type = new TypeToken<Map<String, PaymentsBean>>() {
						}.getType();
						map = gson.fromJson(payments, type);
						// The JSON object's keys are the payment ids, so each key is copied into
						// its bean before the bean is added to the list.
						if (map != null && map.size() != 0) {
							for (java.util.Iterator iterator = map.keySet()
									.iterator(); iterator.hasNext();) {
								String str = (String) iterator.next();
								PaymentsBean paymentsBean = map.get(str);
								paymentsBean.setId(str);
								paymentsBeans.add(paymentsBean);
							}
						}
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								showMyDialog(paymentsBeans);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDialog();// 关闭Dialog
				}
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	// 获取默认的收货地址
	public void getAdressBean(String Id) {
		// No progress dialog is shown here. When the response has no address, the view keeps its
		// placeholder and areaCode stays unset.
		String sign = "";
		try {
			sign = Tool
					.setSign(
							"method#memberId#sessionId#appKey#v#locale#messageFormat",
							"address.getConsignees#" + Id
									+ "#"
									+ LhmartApplication.getInstance().IMEI
									+ "#00002#1.0#zh_CN#json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "address.getConsignees"));
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("sessionId", LhmartApplication
				.getInstance().IMEI));
		params.add(new BasicNameValuePair("appKey", "00002"));
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("locale", "zh_CN"));
		params.add(new BasicNameValuePair("messageFormat", "json"));
		params.add(new BasicNameValuePair("sign", sign));
		Thread t2 = new Thread() {
			public void run() {
				super.run();
				try {
					String result = AsyncHttp.getResultPost(
							"https://203.0.113.8/shopservice/router?", params);

					final AdreesBean bean = new AnalyzeJSON().getAdreesBean(result);
					cwjHandler.post(new Runnable() {

						@Override
						public void run() {
							// The cache on the application object is only replaced when a non-null
							// address came back. setAddress then goes on to load the packages.
							adressBean = bean;
							if (adressBean != null) {
								application.setAdreesBean(adressBean);
								setAddress(adressBean);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t2.start();
	}

	// /po.calaFreight计算运费
	public void getShipping(String areaCode, String freightId, Double amoun,
			int quantity, Double weight, View ship) {
		// Asks the server for one package's freight from the area, freight rule, amount, item
		// count and weight, then folds the result into the totals.
		Logger.getLogger().e(
				"areaCode" + areaCode + "--freightId" + freightId + "--amount"
						+ amoun + "--quantity" + quantity + "--weight"
						+ weight);
		// The adapter has just put the package id on the row's shipping TextView.
		final Object packageId = ((TextView) ship.getTag()).getTag();
		// Without a network connection, this package's freight is never requested and never added
		// to freightL.
		if (checkNetWorkStatus(this)) {
			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#areaCode#freightId#amount#quantity#weight#sessionId#appKey#v#locale#messageFormat",
								"po.calaFreight#" + areaCode + "#" + freightId
										+ "#" + amoun + "#" + quantity + "#"
										+ weight + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "po.calaFreight"));
			paramss.add(new BasicNameValuePair("areaCode", areaCode));
			paramss.add(new BasicNameValuePair("freightId", freightId));
			paramss.add(new BasicNameValuePair("amount", "" + amoun));
			paramss.add(new BasicNameValuePair("quantity", quantity + ""));
			paramss.add(new BasicNameValuePair("weight", "" + weight));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication
					.getInstance().IMEI));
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
								"https://203.0.113.8/shopservice/router?", paramss);
						JSONObject object = new JSONObject(result);
						final double freight = object.getDouble("freight");
						((TextView) ship.getTag()).setTag(freight);
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								// Freight from each package's reply is added as it arrives, in
								// whatever order the replies come.
								freightt+=freight;
								((TextView) ship.getTag()).setText("￥"
										+ ((TextView) ship.getTag()).getTag());
								// The figure shown and the one used in the payable total are half
								// of freightt. For example, replies of 6.0 and 4.0 give freightt
								// 10.0, a display of +￥5.0, and a payable of amount + 5.0 minus
								// the deductions.
								shipp_tv.setText("+￥" + freightt/2);
								also_pay_tv
										.setText("￥"
												+ Tool.getNum(amount+freightt/2
														- dk_balance
														- dk_coupon
														- dk_cuxiao));
								// Keyed by the id captured before the request, so the submit loop
								// in onClick can find each package's freight by its packageId.
								freightL.put(packageId, (Double) ((TextView) ship.getTag()).getTag());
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

	// 获取帐户余额
	private void getAccountBalance() {
		// Fetches the member's account balance and shows it on the balance row. It does not change
		// dk_balance, which is set only from application.BALANCE.
		if (checkNetWorkStatus(this)) {

			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#memberId#sessionId#appKey#v#locale#messageFormat",
								"account.getAccountBalance#" + memberId + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"account.getAccountBalance"));
			paramss.add(new BasicNameValuePair("memberId", memberId));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication
					.getInstance().IMEI));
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
								"https://203.0.113.8/shopservice/router?", paramss);
						JSONObject object = new JSONObject(result);
						balance = object.getDouble("balance");
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								lh_account_tv.setText("余额￥ " + balance);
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

	// 订单提交结算order
	private void Order() {
		// Sends whatever orderForm holds, so onClick must serialise the order into that field
		// before calling this.
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#orderForm#sessionId#appKey#v#locale#messageFormat",
								"po.placeAnOrder#" + orderForm + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "po.placeAnOrder"));
			paramss.add(new BasicNameValuePair("orderForm", orderForm));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication
					.getInstance().IMEI));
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
								"https://203.0.113.8/shopservice/router?", paramss);
						final OrderResultBean orderResultBean = new AnalyzeJSON()
								.getOrderResultBean(result);
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								// On success the parsed result is passed to OrderSuccessActivity
								// under the extra "BEAN". Otherwise the server's message is shown.
								if (orderResultBean.getSuccessful()) {
									Intent intent = new Intent(
											CheckOrdersNActivity.this,
											OrderSuccessActivity.class);
									intent.putExtra("BEAN", orderResultBean);
									startActivity(intent);
								} else {
									showMsg(orderResultBean.getMessage());
								}
							}

						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Dismissed after posting the result and also when the request throws.
					dismissDialog();
				}
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	// 设置地址
	public void setAddress(AdreesBean bean) {
		// Set before the empty-address check, so even an unusable address stops onResume from
		// calling this again until the next click.
		FLAG=true;
		// A null, empty or literal "null" address changes nothing. areaCode then stays unset and
		// the submit button answers with please_addre.
		if (bean.getAddress() == null || bean.getAddress().equals("")||bean.getAddress().equals("null")) {

		}else{
			if (bean.getMobile() == null || bean.getMobile().equals("")) {
				address_tv.setText(bean.getConsignee() + "\n" + bean.getAddress());
			} else {
				address_tv.setText(bean.getConsignee() + "\n"
						+ bean.getAreaName1() + "\n" + bean.getAddress() + "\n"
						+ bean.getMobile());
			}
			address_tv.setTextColor(getResources().getColor(R.color.three));
			// The combined code is kept both here and on the application object. It is also the
			// trigger for reloading the packages, because the area can change the freight.
			areaCode = bean.getAreaCode1() + bean.getAreaCode2();
			application.setAreaCode(areaCode);
			getDate();
		}
	}

	// 设置信息
	public void setInterface() {
		// The packages are the ones just set by getDate's response. An empty list leaves the
		// totals untouched.
		if (packsBeans == null || packsBeans.size() == 0) {

		} else {
			for (int i = 0; i < packsBeans.size(); i++) {
				// Each package's amount and weight are parsed from strings and passed through
				// Tool.getNum before being added, so a non-numeric value throws here.
				double a = Tool.getNum(Double.valueOf(packsBeans.get(i).getAmount()));
				double w = Tool.getNum(Double.valueOf(packsBeans.get(i).getWeight()));
				amount = amount + a;
				weight = weight + w;
			}
			// The rows are rebuilt from packsBeans. Freight is only added later through
			// getShipping, so right after getDate the payable below holds no freight, since
			// freightt was reset to zero.
			listView.setAdapter(new CheckOrderAdapter(packsBeans,
					CheckOrdersNActivity.this));
			Tool.setListViewHeight(listView);// 动态设置listview高度
			sum_tv.setText("共" + quantity + "件," + weight + "kg");
			total_price_tv.setText("￥" + amount);
			total_pricec_tv.setText("￥" + amount);
			also_pay_tv.setText("￥"
					+ Tool.getNum(amount + freightt/2 - dk_balance - dk_coupon
							- dk_cuxiao));
		}
	}

	/**
	 * Shows the payment options in a grid inside a MenueDialog. Tapping an option records its id,
	 * its first bank and its name. Both dialog buttons only close it.
	 */
	public void showMyDialog(final ArrayList<PaymentsBean> paymentsBean) {
		final MenueDialog mMenueDialog = new MenueDialog(this);
		View v = LayoutInflater.from(this)
				.inflate(R.layout.dialog_payment, null);
		Button sure_btn = (Button) v.findViewById(R.id.sure_btn);
		Button close_btn = (Button) v.findViewById(R.id.close_btn);
		GridView gridView = (GridView) v.findViewById(R.id.gridview);

		gridView.setAdapter(new PaymentAdapter(paymentsBean, this));

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, so it picks the bean at the same index of the list
				// given to PaymentAdapter.
				payment = paymentsBean.get(arg2).getId();
				Map<String, BanksBean> map = paymentsBean.get(arg2).getBanks();
				if (map != null && map.size() != 0) {
					for (java.util.Iterator iterator = map.keySet().iterator(); iterator
							.hasNext();) {
						String str = (String) iterator.next();
						BanksBean banksBean = map.get(str);
						banksBean.setId(str);
						BanksBeans.add(banksBean);
					}
				}
				// The first bank of the chosen payment becomes the bank sent with the order.
				bank = BanksBeans.get(0).getId();
				choose_payment_tv.setText(paymentsBean.get(arg2)
						.getPaymentName());
			}
		});

		sure_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenueDialog.dismiss();
			}
		});
		close_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenueDialog.dismiss();
			}
		});
		mMenueDialog.setCanceledOnTouchOutside(false);
		mMenueDialog.setView(v);
		mMenueDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Cleared on every click, because each branch either leaves the screen or changes state.
		// The next onResume will then call setAddress, which reloads the packages.
		FLAG = false;

		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		} else if (v.getId() == address_rl.getId()) {// 切换收货地址
			Intent intent = new Intent(this,
					AdreesControlActivity.class);
			// TYPE 2 and, below, TAG "CART" are the values these screens receive from here. Their
			// results come back through the application fields read in onResume.
			intent.putExtra("TYPE", 2);
			startActivity(intent);
		} else if (v.getId() == use_couon_rl.getId()) {// 使用抵用券
			Intent intent = new Intent(this, UseCouponActivity.class);
			intent.putExtra("TAG", "CART");
			startActivity(intent);
		} else if (v.getId() == payment_rl.getId()) {// 支付方式

			 intent(this, PaymentActivity.class);
			
		} else if (v.getId() == yu_rl.getId()) {// 余额
			intent(this, BalanceActivity.class);
		} else if (v.getId() == date_ll.getId()) {
			showDialog(DATE_DIALOG_ID);
		} else if (v.getId() == settlement_btn.getId()) {// 提交订单
			// The order is refused without an area code or while the payment row still shows its
			// "请选择" placeholder.
			if (areaCode == null || areaCode.equals("")) {
				showMsg(R.string.please_addre);
			} else if (choose_payment_tv.getText().toString().contains("请选择")) {
				showMsg(R.string.please_payment);
			} else {
				// Copies the address, the payment, the remark, and the invoice fields set in
				// onResume or by the radio group into the order bean.
				bean = new OrderInformationBean();
				bean.setArea1(adressBean.getAreaCode1());
				bean.setArea2(adressBean.getAreaCode2());
				bean.setConsignee(adressBean.getConsignee());
				bean.setTelphone(adressBean.getTel());
				bean.setMobile(adressBean.getMobile());
				bean.setAddress(adressBean.getAddress());
				bean.setZipcode(adressBean.getZipcode());
				bean.setCons(adressBean.getCid());
				bean.setPayment(payment);
				bean.setRemark(remark_tv.getText().toString().trim());
				bean.setBank(bank);

				bean.setInvoice(invoice);//01不开发票  02开发票
				bean.setInvoiceContext(invoiceContext);
				bean.setInvoiceHead(invoiceHead);
				bean.setInvoiceType(invoiceType);

				// Only the account-balance deduction is sent. Coupons, payment discount and
				// discount bank go as null.
				bean.setAccount(dk_balance + "");
				bean.setPartial("0");// 是否分单  不用进行拆单的计算
				bean.setPayup("true");// 是否仅对上门付费
				bean.setPayDisBank(null);
				bean.setCoupons(null);
				bean.setPayDiscount(null);//支付优惠  //暂传空
				ArrayList<OrderCartPacksBean> cartBeans=new ArrayList<OrderCartPacksBean>();
				// One cart-pack entry is built per downloaded package, in the same order. Each
				// carries that package's freight, items, promotions and the delivery date shown on
				// screen.
				for (int i = 0; i < packsBeans.size(); i++) {
					OrderCartPacksBean cartBean=new OrderCartPacksBean();
					cartBean.setPackageId(packsBeans.get(i).getPackageId());
					// If a package's freight never arrived, freightL has no entry for it and
					// String.valueOf turns the null into the text "null".
					cartBean.setFreight(""+String.valueOf(freightL.get(packsBeans.get(i).getPackageId())));
					cartBean.setAmount(packsBeans.get(i).getAmount());
					cartBean.setWeight(packsBeans.get(i).getWeight());
					cartBean.setDistributionTime(distribution_tv.getText().toString().trim());
					cartBean.setNotice("false");//不需要短信通知
					cartBean.setPackageMode(packsBeans.get(i).getPackageMode());
					cartBean.setStoreCode(packsBeans.get(i).getStoreCode());
					cartBean.setCompanyId(packsBeans.get(i).getCompanyId());
					cartBean.setPayruleId(packsBeans.get(i).getPayruleId());
					cartBean.setPas(packsBeans.get(i).getPas());
					cartBean.setCartItems(packsBeans.get(i).getListC());
					cartBean.setPromotionItems(packsBeans.get(i).getListP());
					cartBeans.add(cartBean);				
				}
				bean.setCartPacks(cartBeans);
				// orderForm must be set before Order(), which signs and sends this field.
				orderForm = new Gson().toJson(bean);
				Logger.getLogger().e("orderForm--" + orderForm);
				Order();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// application.invoice is expected as head#context#type, for example "A#B#C" gives head A,
		// content B and type C. Fewer than three parts would throw here.
		if (application.invoice != null && !application.invoice.equals("")) {
			String[] strings = application.invoice.split("#");
			content_rl.setVisibility(View.VISIBLE);
			invoiceHead = strings[0];
			invoiceContext = strings[1];
			invoiceType = strings[2];
			invoice_title_tv.setText(invoiceHead);
			invoice_type_tv.setText(invoiceContext);
		} else {
			content_rl.setVisibility(View.GONE);
			// Checking no_rb also fires the group's change listener, which hides content_rl and
			// sets invoice to "01".
			no_rb.setChecked(true);
			invoice = "01";
		}
		adressBean = application.getAdreesBean();
		// After a click has cleared FLAG, this re-applies the current address, possibly one just
		// picked in AdreesControlActivity. That reloads the packages and resets the totals.
		if (adressBean != null && !FLAG) {
			setAddress(adressBean);
		}

		// Only a positive balance is applied. When it is not positive, the text and colour change
		// but dk_balance keeps its previous value.
		if (application.BALANCE > 0) {
			deduction_tv.setText("抵用￥ " + application.BALANCE);
			dk_balance = application.BALANCE;
			dk_yigou_tv.setText("-￥" + dk_balance);
		} else {
			deduction_tv.setText("未抵用");
			deduction_tv.setTextColor(getResources().getColor(R.color.gray));
		}

		// application.payment is read as id#bank#name, for example "p#b#Name" shows Name and
		// stores p and b.
		if (!application.payment.equals("")) {
			String[] str = application.payment.split("#");
			choose_payment_tv.setText(str[2]);
			payment = str[0];
			bank = str[1];
		}

		// The coupon string has to parse as a number, or Double.valueOf throws.
		if (!application.coupon.equals("")) {
			use_couon_tv.setText("抵用￥ " + application.coupon);
			dk_coupon = Double.valueOf(application.coupon);
			dk_coupon_tv.setText("-￥" + dk_coupon);
		} else {
			use_couon_tv.setText("未抵用");
			use_couon_tv.setTextColor(getResources().getColor(R.color.gray));
		}
		// The payable total is recomputed the same way as in setInterface and getShipping, so it
		// reflects any deduction changed above.
		also_pay_tv.setText("￥"
				+ Tool.getNum(amount + freightt/2 - dk_balance - dk_coupon
						- dk_cuxiao));
	}

	/**
	 * 设置日期
	 */
	private void setCurDate() {
		// Starts from the date returned by Tool.getAfterDate for the current time, not from today.
		Calendar currentDate = Calendar.getInstance();// 获取当前日期

		currentDate.setTime(Tool.getAfterDate(Calendar.getInstance().getTime()));
		mYear = currentDate.get(Calendar.YEAR);

		mMonth = currentDate.get(Calendar.MONTH);

		mDay = currentDate.get(Calendar.DAY_OF_MONTH);

		// Calendar.MONTH counts from 0, so one is added for display. Month index 0 is printed as
		// 1.
		distribution_tv.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1)).append("-").append(mDay).append(" "));
	}

	/**
	 * With this managed-dialog API the picker is created once and then reused by later showDialog
	 * calls. mYear, mMonth and mDay therefore set its start date only the first time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// A rejected date leaves the shown date unchanged and reopens the picker.
			if (!isDateAfter(view)) {
				showMsg("请选择正确的配送时间");
				showDialog(DATE_DIALOG_ID);
			} else {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				distribution_tv.setText(new StringBuilder().append(mYear)
						.append("-").append((mMonth + 1)).append("-")
						.append(mDay).append(" "));
			}
		}
	};

	/**
	 * Compares midnight of the picked day with the current moment. Picking today at any time after
	 * midnight fails, and picking tomorrow passes. The seconds are zeroed but the milliseconds
	 * keep the current value.
	 */
	private boolean isDateAfter(DatePicker tempView) {
		Calendar mCalendar = Calendar.getInstance(); // 当前系统时间的日期及时间
		Calendar tempCalendar = Calendar.getInstance(); // 所选日期，时间为0点钟
		tempCalendar.set(tempView.getYear(), tempView.getMonth(),
				tempView.getDayOfMonth(), 0, 0, 0);
		return tempCalendar.after(mCalendar);
	}
}
