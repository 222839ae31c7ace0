/*
 * Recharge screen with two panels, phone top-up and game top-up, switched by a radio group. On the
 * phone panel, choosing an amount checks the typed number with JudgeMobile and then asks the
 * server for discounted prices, which are shown in zhifu_ll. On the game panel, the game list is
 * loaded at creation into game_spinner; picking a game requests that game's details and fills
 * money_spinner with their prices. Every request follows the same steps: build '#'-joined field
 * and value strings for Tool.setSign, add matching parameters, POST on a new Thread, parse there,
 * then post view changes to cwjHandler and dismiss the dialog. The TEL and GAME flags swallow the
 * first selection callback of their spinners.
 */
package com.aldadex.lhmartm.amos.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.RechargeAdapter;
import com.aldadex.lhmartm.bean.CouponsBean;
import com.aldadex.lhmartm.bean.GameBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Constant;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn; // 返回按钮
	private TextView title_tv; // 标题
	private RadioGroup ar_group;
	private RadioButton tel_rb, game_rb; // 话费充值,游戏充值
	private Button now_btn;
	private EditText amount_et;
	private LinearLayout zhifu_ll;
	private TextView ok_tv, wangying_tv;
	private LinearLayout game_ll, tel_ll;
	private String url;
	/**
	 * gameBeans comes from recharge.listGames and is indexed by game_spinner position. gameBeand
	 * comes from recharge.getGameDetail and supplies money_spinner labels. areaBean comes from
	 * recharge.getGameAreas.
	 */
	private ArrayList<GameBean> gameBeans, areaBean, gameBeand;
	private Spinner spinner, money_spinner, game_spinner, num_spinner;
	/**
	 * mobile and amount are overwritten on every phone-amount selection. memberId is read once in
	 * onCreate.
	 */
	private String mobile = "", memberId, amount = "";
	/**
	 * The labels shown in spinner. The "元" suffix is stripped before sending, so choosing "50元"
	 * sends amount "50".
	 */
	private String[] amounts = { "10元", "20元", "30元", "50元", "100元", "200元" };
	private String[] counts = { "1个", "2个", "3个", "5个", "10个", "20个" };
	// 跳过各下拉框初始化时触发的首次选中
	private boolean TEL = false, GAME = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.recharge);
		ar_group = (RadioGroup) findViewById(R.id.ar_group);
		tel_rb = (RadioButton) findViewById(R.id.tel_rb);
		game_rb = (RadioButton) findViewById(R.id.game_rb);
		now_btn = (Button) findViewById(R.id.now_btn);
		amount_et = (EditText) findViewById(R.id.amount_et);
		zhifu_ll = (LinearLayout) findViewById(R.id.zhifu_ll);
		ok_tv = (TextView) findViewById(R.id.ok_tv);
		wangying_tv = (TextView) findViewById(R.id.wangying_tv);
		game_ll = (LinearLayout) findViewById(R.id.game_ll);
		tel_ll = (LinearLayout) findViewById(R.id.tel_ll);
		spinner = (Spinner) findViewById(R.id.spinner);
		RechargeAdapter adapter = new RechargeAdapter(amounts, this);
		spinner.setAdapter(adapter);
		money_spinner = (Spinner) findViewById(R.id.money_spinner);
		game_spinner = (Spinner) findViewById(R.id.game_spinner);
		num_spinner = (Spinner) findViewById(R.id.num_spinner);
		RechargeAdapter nums = new RechargeAdapter(counts, this);
		num_spinner.setAdapter(nums);
		// Read once at creation from BaseActivity.
		memberId = getMemberID();
		// The game list request starts at once, so game_spinner gets its adapter only when the
		// reply arrives.
		getListGames();
		back_btn.setOnClickListener(this);
		now_btn.setOnClickListener(this);
		ar_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						// arg1 is the checked button's id. Any id other than tel_rb shows the game
						// panel, and the chosen tab's text turns red while the other is greyed.
						if (arg1 == R.id.tel_rb) {
							tel_rb.setTextColor(Color.RED);
							game_rb.setTextColor(Color.parseColor("#666666"));
							tel_ll.setVisibility(View.VISIBLE);
							game_ll.setVisibility(View.GONE);
						} else {
							game_rb.setTextColor(Color.RED);
							tel_rb.setTextColor(Color.parseColor("#666666"));
							tel_ll.setVisibility(View.GONE);
							game_ll.setVisibility(View.VISIBLE);
						}
					}
				});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The first call only sets TEL to true and sends nothing. After that, for example,
				// picking position 4 with a valid number sends amount "100" and the trimmed number
				// from amount_et.
				if (TEL) {
					mobile = amount_et.getText().toString().trim();
					amount = amounts[arg2].replace("元", "");
					// An invalid or empty number shows the tel_correct message and makes no
					// request.
					if (JudgeMobile(mobile)) {
						mobileRecharge(amount, mobile);
					} else {
						showMsg(R.string.tel_correct);
					}
				}
				TEL = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		game_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 indexes gameBeans directly, because the spinner's names were built from
				// this list in the same order. The first callback only arms GAME, so no detail
				// request is made for it.
				if (gameBeans != null && gameBeans.size() != 0 && GAME) {
					getGameDetail(gameBeans.get(arg2).getCardid());
				}
				GAME = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 获取手机充值折扣
	 * 
	 * @param amount
	 *            充值金额
	 * @param mobile
	 *            手机号
	 */
	private void mobileRecharge(String amount, String mobile) {
		if (checkNetWorkStatus(RechargeActivity.this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				// The fields amount and mobile sit between method and sessionId, in both the
				// signed string and the parameter list.
				sign = Tool
						.setSign(
								"method#amount#mobile#sessionId#appKey#v#locale#messageFormat",
								"recharge.queryMobileDiscount#" + amount + "#"
										+ mobile + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#"
										+ "zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method",
					"recharge.queryMobileDiscount"));
			params.add(new BasicNameValuePair("amount", amount));
			params.add(new BasicNameValuePair("mobile", mobile));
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
						// Parsing happens on the worker thread. A reply that is not a JSON object
						// throws here, so nothing is posted and only the dialog is dismissed.
						final JSONObject jsonObject = new JSONObject(result);
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								// Shows the payment panel, then sets the OK-card price from
								// "okPrice" and the online-banking price from "inprice". If
								// "okPrice" is missing, the exception skips both setText calls.
								if (result != null && !result.equals("")) {
									zhifu_ll.setVisibility(View.VISIBLE);
									try {
										ok_tv.setText("OK卡支付："
												+ jsonObject
														.getString("okPrice"));
										wangying_tv
												.setText("网银支付："
														+ jsonObject
																.getString("inprice"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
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

	private void getListGames() {
		if (checkNetWorkStatus(RechargeActivity.this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#sessionId#appKey#v#locale#messageFormat",
								"recharge.listGames#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#"
										+ "zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method", "recharge.listGames"));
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
						AnalyzeJSON mJspan = new AnalyzeJSON();
						// Parsed with AnalyzeJSON.getGames. A null or empty result leaves
						// game_spinner without an adapter.
						gameBeans = mJspan.getGames(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								if (gameBeans != null && gameBeans.size() != 0) {
									// Builds one label per game from getCardname, in list order,
									// so spinner position i maps to gameBeans.get(i).
									String[] names = new String[gameBeans
											.size()];
									for (int i = 0; i < gameBeans.size(); i++) {
										names[i] = gameBeans.get(i)
												.getCardname();
									}
									game_spinner
											.setAdapter(new RechargeAdapter(
													names, RechargeActivity.this));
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

	private void getGameDetail(String gameId) {
		if (checkNetWorkStatus(RechargeActivity.this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				// Only gameId is added to the common fields, placed right after method.
				sign = Tool
						.setSign(
								"method#gameId#sessionId#appKey#v#locale#messageFormat",
								"recharge.getGameDetail#" + gameId + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#"
										+ "zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method",
					"recharge.getGameDetail"));
			params.add(new BasicNameValuePair("gameId", gameId));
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
						AnalyzeJSON mJspan = new AnalyzeJSON();
						// The detail reply is parsed with the same getGames parser as the game
						// list. Each entry's inprice becomes a money_spinner label, so two entries
						// give two price choices.
						gameBeand = mJspan.getGames(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								// An empty or failed detail reply leaves money_spinner with
								// whatever adapter it had before.
								if (gameBeand != null && gameBeand.size() != 0) {
									String[] names = new String[gameBeand
											.size()];
									for (int i = 0; i < gameBeand.size(); i++) {
										names[i] = gameBeand.get(i).getInprice();
									}
									money_spinner
											.setAdapter(new RechargeAdapter(
													names, RechargeActivity.this));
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

	private void getGameAreas(String gameId) {
		if (checkNetWorkStatus(RechargeActivity.this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool
						.setSign(
								"method#gameId#sessionId#appKey#v#locale#messageFormat",
								"recharge.getGameAreas#" + gameId + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#"
										+ "zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method",
					"recharge.getGameAreas"));
			params.add(new BasicNameValuePair("gameId", gameId));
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
						AnalyzeJSON mJspan = new AnalyzeJSON();
						areaBean = mJspan.getArea(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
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

	public void setInterface(ArrayList<CouponsBean> couponsBeans) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		} else if (v.getId() == now_btn.getId()) {

		}
	}

	/**
	 * Returns false for null. Otherwise the whole string must match Constant.TEL_PATTERN, because
	 * matches() is used rather than find(). Callers pass the trimmed text of amount_et.
	 */
	public boolean JudgeMobile(String tel) {
		if (tel != null) {
			Matcher matcher = Constant.TEL_PATTERN.matcher(tel);
			return matcher.matches();
		}
		return false;
	}
}
