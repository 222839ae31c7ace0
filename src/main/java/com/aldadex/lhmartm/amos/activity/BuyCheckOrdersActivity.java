/*
 * Order confirmation screen for one group-buy item, which arrives through the "BEAN" and "NUM"
 * extras. setInterface derives unit price, goods amount and weight from the item and quantity. It
 * then takes the delivery address from the application object, or fetches the member's consignee
 * address from the server. Once an address is set, setAddress stores the combined area code and
 * calls getShipping, whose reply updates the freight and amount-payable texts. The plus and minus
 * buttons recompute totals and request freight again. The settlement button checks address and
 * email, serializes an OrderBuyBean with Gson and submits it through Order, which opens
 * OrderSHActivity on success. Every server call signs its parameters the same way, runs on a
 * worker thread and posts UI updates through cwjHandler.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.ActionsBean;
import com.aldadex.lhmartm.bean.AdreesBean;
import com.aldadex.lhmartm.bean.OrderBuyBean;
import com.aldadex.lhmartm.bean.OrderResultBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Constant;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BuyCheckOrdersActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back_btn;// 返回按钮
	private TextView title_tv;// title文字
	private TextView address_tv;// 地址
	private RelativeLayout address_rl;
	private ImageView minues_iv;// 减
	private ImageView image_iv;
	private ImageView plus_iv;// 加
	private EditText num_et;// 数量
	private EditText note_et;
	private Button settlement_btn;
	private ActionsBean actionsBean;
	private AdreesBean adressBean;// 地址
	private OrderBuyBean bean;// 订单bean
	private TextView total_price_tv;
	private TextView shipp_tv;
	private TextView total_pricec_tv;
	private TextView also_pay_tv;
	private TextView name_tv;
	private TextView priced_tv;
	private String memberId = "";// 用户ID
	/**
	 * Overridden by the "NUM" extra in onCreate; the minus button keeps it at 1 or more.
	 */
	private int quantity = 1;// 默认数量为1
	/**
	 * Set from the item's freight rule in setInterface and sent unchanged with every freight
	 * request.
	 */
	private String freightId;// 运费方案
	/**
	 * Written by the getShipping worker thread and read by the amount-payable updates. It stays
	 * 0.00 until the first freight reply, so the amount payable shown until then equals the goods
	 * amount.
	 */
	private double freightt = 0.00;// 运费
	private Double amount = 0.00;// 商品总价
	private Double weight = 0.00;// 重量
	private Double unitPrice = 0.0;// 单价
	private String email;// 邮箱
	/**
	 * Empty until setAddress runs with a usable address; settlement is refused while it is empty.
	 */
	private String areaCode = "";// 区域码字

	private String payment = "05";// 支付方式网上支付
	private String bank = "0501";// 银行
	/**
	 * Filled by the settlement click right before Order(), which both signs and sends this JSON
	 * string.
	 */
	private String orderForm = "";// 订单字段

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_check);
		Intent intent = getIntent();
		actionsBean = (ActionsBean) intent.getSerializableExtra("BEAN");
		quantity = intent.getIntExtra("NUM", 1);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.check_order);
		address_tv = (TextView) findViewById(R.id.address_tv);
		address_rl = (RelativeLayout) findViewById(R.id.address_rl);
		num_et = (EditText) findViewById(R.id.num_et);
		note_et = (EditText) findViewById(R.id.note_et);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		shipp_tv = (TextView) findViewById(R.id.shipp_tv);
		total_pricec_tv = (TextView) findViewById(R.id.total_pricec_tv);
		also_pay_tv = (TextView) findViewById(R.id.also_pay_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		priced_tv = (TextView) findViewById(R.id.priced_tv);
		settlement_btn = (Button) findViewById(R.id.settlement_btn);
		minues_iv = (ImageView) findViewById(R.id.left_iv);
		image_iv = (ImageView) findViewById(R.id.image_iv);
		plus_iv = (ImageView) findViewById(R.id.right_iv);

		memberId = getMemberID();// 取得用户id
		back_btn.setOnClickListener(this);
		address_rl.setOnClickListener(this);
		minues_iv.setOnClickListener(this);
		plus_iv.setOnClickListener(this);
		settlement_btn.setOnClickListener(this);

		setInterface();
	}

	/**
	 * 取得用户默认地址
	 */
	public void getAdressBean(String id) {
		// 签名用的参数
		String sourceStr = "method#memberId#sessionId#appKey#v#locale#messageFormat";// 参数的名字
		// 签名用的第二个参数
		String tSSign = "address.getConsignees#" + id + "#"
				+ LhmartApplication.getInstance().IMEI + "#00002#1.0#zh_CN#json";
		String sign = "";
		try {
			sign = Tool.setSign(sourceStr, tSSign);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 请求参数
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "address.getConsignees"));
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("sessionId", LhmartApplication
				.getInstance().IMEI));
		params.add(new BasicNameValuePair("appKey", "00002"));
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("locale", "zh_CN"));
		params.add(new BasicNameValuePair("messageFormat", "json"));
		params.add(new BasicNameValuePair("sign", sign));

		Thread thread = new Thread() {
			public void run() {
				super.run();
				try {
					String jsonValue = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", params);
					adressBean = new AnalyzeJSON().getAdreesBean(jsonValue);

					cwjHandler.post(new Runnable() {
						@Override
						public void run() {
							// Only a non-null result is cached in the application and shown;
							// otherwise areaCode stays empty and no freight is requested.
							if (adressBean != null) {
								application.setAdreesBean(adressBean);
								setAddress(adressBean);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	/**
	 * 取得运费
	 * 
	 * @param areaCode
	 *            区域码
	 * @param freightId
	 *            运费方案
	 * @param amoun
	 *            商品总价
	 * @param quantity
	 *            数量
	 * @param weight
	 *            重量
	 */
	public void getShipping(String areaCode, String freightId, Double amoun,
			int quantity, Double weight) {

		Logger.getLogger().e(
				"areaCode" + areaCode + "--freightId"
						+ freightId + "--amount" + amount + "--quantity"
						+ quantity + "--weight" + weight);
		
		if (checkNetWorkStatus(BuyCheckOrdersActivity.this)) {

			// 签名用的参数
			String sourceStr = "method#areaCode#freightId#amount#quantity#weight#sessionId#appKey#v#locale#messageFormat";// 参数的名字
			// 签名用的第二个参数
			String tSSign = "po.calaFreight#" + areaCode + "#" + freightId + "#"
					+ amoun + "#" + quantity + "#" + weight + "#"
					+ LhmartApplication.getInstance().IMEI
					+ "#00002#1.0#zh_CN#json";
			String sign = "";
			try {
				sign = Tool.setSign(sourceStr, tSSign);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 请求参数
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "po.calaFreight"));
			paramss.add(new BasicNameValuePair("areaCode", areaCode));
			paramss.add(new BasicNameValuePair("freightId", freightId));
			paramss.add(new BasicNameValuePair("amount", amoun + ""));
			paramss.add(new BasicNameValuePair("quantity", quantity + ""));
			paramss.add(new BasicNameValuePair("weight", weight + ""));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication
					.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			Thread thread = new Thread() {
				public void run() {
					super.run();
					try {
						String jsonValue = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?",
								paramss);
						JSONObject jsonOb = new JSONObject(jsonValue);
						// The reply must be a JSON object with a numeric "freight"; if it is
						// missing, getDouble throws, the exception is caught and the previous
						// freight and texts remain.
						freightt = jsonOb.getDouble("freight");
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								shipp_tv.setText("+￥" + freightt);
								// Amount payable is goods amount plus freight passed through
								// Tool.getNum; for example, 25.0 and 6.0 give Tool.getNum(31.0).
								also_pay_tv.setText("￥"
										+ (Tool.getNum(amount + freightt)));
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

				};
			};
			thread.start();

		} else {
			showMsg(R.string.net_error);
		}
	}

	/*
	 * 结算
	 */
	private void Order() {
		if (checkNetWorkStatus(BuyCheckOrdersActivity.this)) {
			showDialog_addlistener();

			// 签名用的参数
			String sourceStr = "method#orderForm#sessionId#appKey#v#locale#messageFormat";// 参数的名字
			// 签名用的第二个参数
			String tSSign = "action.placeAnOrder#" + orderForm + "#"
					+ LhmartApplication.getInstance().IMEI + "#00002#1.0#"
					+ "zh_CN#json";
			String sign = "";
			try {
				sign = Tool.setSign(sourceStr, tSSign);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// 请求参数
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"action.placeAnOrder"));
			paramss.add(new BasicNameValuePair("orderForm", orderForm));
			paramss.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			Thread thread = new Thread() {
				public void run() {
					super.run();
					try {
						String jsonValue = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?",
								paramss);

						final OrderResultBean orderResultBean = new AnalyzeJSON()
								.getOrderResultBean(jsonValue);
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								// On success, only the first purchase-order id is passed on, so a
								// successful reply needs at least one id; otherwise the server's
								// message is shown.
								if (orderResultBean.getSuccessful()) {									
									Intent intent = new Intent(
											BuyCheckOrdersActivity.this,
											OrderSHActivity.class);
									intent.putExtra("amount",
											orderResultBean.getAmount());
									intent.putExtra("poId", orderResultBean
											.getPoIds().get(0));
									intent.putExtra("bank",orderResultBean.getBank());
									startActivity(intent);
								} else {
									showMsg(orderResultBean.getMessage());
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after either outcome, so the dialog opened at the start of Order is
					// closed.
					dismissDialog();
				};
			};
			thread.start();

		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	/**
	 * 设置用户地址信息
	 * 
	 * @param mAdreesBean
	 */
	public void setAddress(AdreesBean mAdreesBean) {
		// The address must be non-null, non-empty and not the literal text "null". Otherwise
		// nothing is shown, and areaCode and freight are not updated.
		if (mAdreesBean.getAddress() != null
				&& !mAdreesBean.getAddress().equals("")
				&& !mAdreesBean.getAddress().equals("null")) {
			// With a mobile number the text has four lines (consignee, area name, address,
			// mobile); without one it has two.
			if (mAdreesBean.getMobile() != null
					&& !mAdreesBean.getMobile().equals("")) {
				address_tv.setText(mAdreesBean.getConsignee() + "\n"
						+ mAdreesBean.getAreaName1() + "\n"
						+ mAdreesBean.getAddress() + "\n"
						+ mAdreesBean.getMobile());
			} else {
				address_tv.setText(mAdreesBean.getConsignee() + "\n"
						+ mAdreesBean.getAddress());
			}
			address_tv.setTextColor(getResources().getColor(R.color.three));
			// The area code is the two codes concatenated; for example, "11" and "01" give "1101".
			// It is also stored in the application object.
			this.areaCode = mAdreesBean.getAreaCode1() + mAdreesBean.getAreaCode2();
			application.setAreaCode(areaCode);
			
			// Freight is requested again each time an address is applied, including from onResume.
			getShipping(areaCode, freightId, amount, quantity, weight);
		}
	}

	/**
	 * 设置界面数据
	 */
	public void setInterface() {
		freightId = actionsBean.getFreightRule();// 运费方案
		// Double.valueOf throws on non-numeric price or weight text, and nothing here catches it.
		this.unitPrice = Double.valueOf(actionsBean.getActTAmountMin());
		// Example: price "12.5" with quantity 2 gives Tool.getNum(25.0), which is shown as both
		// total texts.
		amount = Tool.getNum(unitPrice * quantity);
		weight = Tool.getNum(Double.valueOf(actionsBean.getActItemWeight()) * quantity);
		imageFetcher.loadImage("http://" + actionsBean.getAdImg(), image_iv);
		num_et.setText(quantity + "");
		name_tv.setText(actionsBean.getActName());
		priced_tv.setText("￥" + actionsBean.getActTAmountMin());
		total_price_tv.setText("￥" + amount);
		total_pricec_tv.setText("￥" + amount);
		adressBean = application.getAdreesBean();
		// A cached address is used when present; only when none is cached is the server asked for
		// one.
		if (adressBean == null) 
		{
			getAdressBean(memberId);
		} else 
		{
			setAddress(adressBean);// 地址信息
		}
	}

	/**
	 * 根据数量改变界面信息
	 * 
	 * @param number
	 */
	public void setAmount(int number) {
		num_et.setText(number + "");
		// Amount and weight are recomputed from the given count. The amount payable is shown at
		// once with the old freight, then refreshed when the new freight reply arrives.
		amount = Tool.getNum(number * unitPrice);
		weight = Tool.getNum(Double.valueOf(actionsBean.getActItemWeight()) * number);
		total_price_tv.setText("￥" + amount);
		total_pricec_tv.setText("￥" + amount);
		also_pay_tv.setText("￥" + (Tool.getNum(amount + freightt)));
		getShipping(areaCode, freightId, amount, quantity, weight);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		} else if (v.getId() == address_rl.getId()) {
			Intent intent = new Intent(BuyCheckOrdersActivity.this,
					AdreesControlActivity.class);
			// The address screen is opened with TYPE 2; on return, onResume reads the address from
			// the application object.
			intent.putExtra("TYPE", 2);
			startActivity(intent);
		} else if (v.getId() == plus_iv.getId()) {// 加
			quantity += 1;
			setAmount(quantity);
		} else if (v.getId() == minues_iv.getId()) {// 减
			// The count never goes below 1; at 1, a message is shown instead.
			if (quantity > 1) {
				quantity -= 1;
				setAmount(quantity);
			} else {
				showMsg(R.string.dayuyi);
			}
		} else if (v.getId() == settlement_btn.getId()) {
			// areaCode is only set by setAddress, so a non-empty value means an address has been
			// applied.
			if (areaCode == null || areaCode.equals("")) {
				showMsg(R.string.please_addre);// 验证地址
				return;
			}
			// The note field is used as the email address, which must be non-empty and match the
			// email pattern.
			email = note_et.getText().toString().trim();
			if (email.equals("")) {
				showMsg("请输入邮箱地址，以便随时向您发送订单状态！");// 验证邮箱
			} else if (!JudgeEmail(email)) {
				showMsg(R.string.email_correct);
			} else {
				// The order is built from the applied address plus fixed values for payment, bank,
				// remark, partial, payup and coupon.
				bean = new OrderBuyBean();
				bean.setActId(actionsBean.getActId());
				bean.setQuantity(quantity+"");
				bean.setArea1(adressBean.getAreaCode1());
				bean.setArea2(adressBean.getAreaCode2());
				bean.setConsignee(adressBean.getConsignee());
				bean.setTelphone(adressBean.getTel());
				bean.setMobile(adressBean.getMobile());
				bean.setAddress(adressBean.getAddress());
				bean.setZipcode(adressBean.getZipcode());
				bean.setCons(adressBean.getCid());
				bean.setEmail(email);
				bean.setPayment(payment);
				bean.setRemark("测试");
				bean.setBank(bank);
				bean.setPartial("0");
				bean.setPayup("true");
				bean.setCoupon("");
				Gson gson = new Gson();
				orderForm = gson.toJson(bean);
				Logger.getLogger().e("orderForm--"+orderForm);
				Order();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so on first start with a cached address, setAddress
		// and its freight request run twice.
		adressBean = application.getAdreesBean();
		if (adressBean != null) {
			setAddress(adressBean);
		}
		// Refreshes the amount payable with the latest goods amount and freight.
		also_pay_tv.setText("￥" + (Tool.getNum(amount + freightt)));
	}

	/**
	 * 验证邮箱
	 * 
	 * @return
	 */
	public boolean JudgeEmail(String email) {
		// A null email is rejected, and the whole string must match EMAIL_PATTERN, not just part
		// of it.
		return email != null && Constant.EMAIL_PATTERN.matcher(email).matches();
	}
}
