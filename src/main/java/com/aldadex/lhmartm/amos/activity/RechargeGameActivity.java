/*
 * Lets a user choose a game, a denomination, a quantity and a server area, then places a recharge
 * order and opens an order screen with the server's reply. getListGames fills the game spinner.
 * Choosing a game runs getGameDetail, which fills the denomination spinner and then calls
 * getGameAreas for the area spinner. Each request runs on its own thread with a signed parameter
 * list, and the UI changes are posted back through cwjHandler. The spinner callbacks and those
 * runnables share the list, array and price fields, and onClick packs them into the orderForm JSON
 * before calling order().
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.RechargeAdapter;
import com.aldadex.lhmartm.bean.GameBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RechargeGameActivity extends BaseActivity implements
		OnClickListener {

	private ImageButton back_btn;
	private TextView title_tv;
	private Button now_btn;
	
	
	private EditText game_et, confirm_et;
	private LinearLayout zhifu_ll, area_ll, money_ll;
	private TextView wangying_tv;
	private Spinner money_spinner;
	private Spinner game_spinner;
	private Spinner num_spinner;
	private Spinner area_spinner;
	
	/**
	 * gameBeans holds the games, gameBeand the denominations of the chosen game, and areaBean its
	 * areas; each spinner's positions match the order of the list its labels were built from.
	 */
	private ArrayList<GameBean> gameBeans, gameBeand, areaBean;
	/**
	 * Empty game_groupId and gameid mean nothing is chosen yet, which onClick checks; payment,
	 * bank, payup, wowPass and accpayamount go into every order unchanged, and gameUserid is
	 * overwritten from the input field before each order.
	 */
	private String memberId, game_groupId ="", wowPass = "", gameUserid = "100000000",
			gameid="", gameArea="", payment = "02", bank = "0201", 
			orderPrice="0",	unitprice="0",gamename="", ofprice="0", amount="0"; 
	/**
	 * sp holds each denomination's inprice, sn its display name and sa the area names; the number
	 * in each strn label is read by removing "个", so "10个" gives 10.
	 */
	private String[] sp,sn, sa,
					strn = {"1个", "2个", "3个", "5个", "10个", "20个"};
			
	private int cardnum = 0;
	/**
	 * successful is written on the order thread before the result runnable is posted, so the
	 * runnable reads the current reply's value.
	 */
	private boolean successful, payup = true;
	
	private double accpayamount = 0;
	private String orderForm = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargeg);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.recharge_game);
		now_btn = (Button) findViewById(R.id.now_btn);
		game_et = (EditText) findViewById(R.id.game_et);
		confirm_et = (EditText) findViewById(R.id.confirm_et);
		zhifu_ll = (LinearLayout) findViewById(R.id.zhifu_ll);
		area_ll = (LinearLayout) findViewById(R.id.area_ll);
		money_ll = (LinearLayout) findViewById(R.id.money_ll);
		
		wangying_tv = (TextView) findViewById(R.id.wangying_tv);
		money_spinner = (Spinner) findViewById(R.id.money_spinner);
		game_spinner = (Spinner) findViewById(R.id.game_spinner);
		num_spinner = (Spinner) findViewById(R.id.num_spinner);
		area_spinner = (Spinner) findViewById(R.id.area_spinner);
		// The quantity spinner gets its fixed labels at once, while the other spinners wait for
		// network data.
		num_spinner.setAdapter(new RechargeAdapter(strn, this));
		memberId = getMemberID();
		getListGames();
		
		back_btn.setOnClickListener(this);
		now_btn.setOnClickListener(this);
		
		game_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 indexes gameBeans because the game spinner's labels were built from it in
				// the same order.
				if(gameBeans != null && gameBeans.size() != 0){
					game_groupId = gameBeans.get(arg2).getCardid();
					getGameDetail(game_groupId);
					gamename = gameBeans.get(arg2).getOthername();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		money_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Denominations whose inprice is null, empty or the text "null" leave the payment
				// row and the prices as they were.
				if(sp[arg2] != null && !sp[arg2].equals("") && !sp[arg2].equals("null")){
					zhifu_ll.setVisibility(LinearLayout.VISIBLE);
					wangying_tv.setText("银联全民付："+"￥" + sp[arg2]);
					gameid = gameBeand.get(arg2).getCardid();
					amount = gameBeand.get(arg2).getPervalue();
					ofprice = gameBeand.get(arg2).getInprice();
					// The total uses the quantity already selected; for example, position 3 gives
					// "5个", so 5, and with ofprice "9.8" Tool.getNum receives 49.0, which becomes
					// unitprice and orderPrice.
					cardnum = Integer.valueOf(strn[num_spinner.getSelectedItemPosition()].replace("个", ""));
					unitprice = Tool.getNum(cardnum * Double.valueOf(ofprice)) + "";
					orderPrice = unitprice;
					Logger.getLogger().e("gameid=="+gameid+"--amount=="+amount+"--ofprice=="+ofprice);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		num_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Changing the quantity reprices against the last chosen denomination's ofprice;
				// before any denomination is picked ofprice is "0", so the product passed to
				// Tool.getNum is 0.
				cardnum = Integer.valueOf(strn[arg2].replace("个", ""));
				unitprice = Tool.getNum(cardnum * Double.valueOf(ofprice)) + "";
				orderPrice = unitprice;
				Logger.getLogger().e("cardnum=="+cardnum+"--unitprice=="+unitprice);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		area_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// sa is assigned before its adapter is set, so each position here has an entry.
				gameArea = sa[arg2];
				Logger.getLogger().e("gameArea=="+gameArea);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	
	/**
	 * Requests the game list; if the network check fails it shows a message instead and never
	 * starts the thread.
	 */
	private void getListGames(){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			
			// sign stays empty if Tool.setSign throws; its key list and value list are '#'-joined
			// in the same order as the parameters below, so a new parameter has to go into both
			// strings at matching positions.
			String sign = "";
			try {
				sign = Tool.setSign("method#sessionId#appKey#v#locale#messageFormat", "recharge.listGames#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "recharge.listGames"));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			
			// The HTTP call runs on this thread, and view changes are posted to cwjHandler because
			// Android views may only be touched on the main thread; dismissDialog sits after the
			// try block, so it runs whether or not the request threw.
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					try {
						final String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", paramss);
						// gameBeans is assigned here on the worker thread; the game spinner
						// listener reads it later on the main thread.
						gameBeans = new AnalyzeJSON().getGames(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								if(gameBeans != null && gameBeans.size() != 0){
									String[] s = new String[gameBeans.size()];
									for (int i = 0; i < gameBeans.size(); i++) {
										s[i] = gameBeans.get(i).getCardname();
									}
									// Once this adapter is set, the spinner's selection callback
									// drives getGameDetail for the chosen game.
									game_spinner.setAdapter(new RechargeAdapter(s, RechargeGameActivity.this));
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDialog();
				};
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	/**
	 * Fetches the denominations for one game id; its reply is parsed with the same getGames parser
	 * as the game list.
	 */
	private void getGameDetail(final String gameId){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			
			String sign = "";
			try {
				sign = Tool.setSign("method#gameId#sessionId#appKey#v#locale#messageFormat", "recharge.getGameDetail#"+gameId+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "recharge.getGameDetail"));
			paramss.add(new BasicNameValuePair("gameId", gameId));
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
						final String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", paramss);
						// The parsed list goes into a final local so the posted runnable can
						// publish it on the main thread.
						final ArrayList<GameBean> beans = new AnalyzeJSON().getGames(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								// gameBeand is replaced together with sp and sn in the same
								// runnable, keeping the money spinner's positions in step with
								// both.
								gameBeand = beans;
								if(gameBeand != null && gameBeand.size() != 0){
									sp = new String[gameBeand.size()];
									sn = new String[gameBeand.size()];
									for (int i = 0; i < gameBeand.size(); i++) {
										sp[i] = gameBeand.get(i).getInprice();
										sn[i] = gameBeand.get(i).getCardname();
									}
									money_spinner.setAdapter(new RechargeAdapter(sn, RechargeGameActivity.this));
									
									money_ll.setVisibility(LinearLayout.VISIBLE);
									
									// Areas are requested only when the game has denominations;
									// game_groupId is the field set by the game listener, which is
									// also the id this request used.
									getGameAreas(game_groupId);
								}else{
									// Clearing gameid makes onClick refuse the order until a game
									// with denominations is chosen.
									gameid = "";
									money_ll.setVisibility(LinearLayout.GONE);
									zhifu_ll.setVisibility(LinearLayout.GONE);
									showMsg("抱歉！此游戏暂时不能充值,请选择其他游戏！");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDialog();
				};
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	/**
	 * Fetches the server areas for a game; this request neither shows nor dismisses the progress
	 * dialog itself.
	 */
	private void getGameAreas(final String gameId){
		if (checkNetWorkStatus(this)) {
			
			String sign = "";
			try {
				sign = Tool.setSign("method#gameId#sessionId#appKey#v#locale#messageFormat", "recharge.getGameAreas#"+gameId+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "recharge.getGameAreas"));
			paramss.add(new BasicNameValuePair("gameId", gameId));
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
						final String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", paramss);
						areaBean = new AnalyzeJSON().getArea(result);
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								// With no areas the area row is left as it was and gameArea keeps
								// its earlier value, empty at first.
								if(areaBean != null && areaBean.size() != 0){
									sa = new String[areaBean.size()];
									for (int i = 0; i < areaBean.size(); i++)
										sa[i] = areaBean.get(i).getOthername();
									area_spinner.setAdapter(new RechargeAdapter(sa, RechargeGameActivity.this));
									area_ll.setVisibility(LinearLayout.VISIBLE);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	/**
	 * Sends the orderForm string that onClick builds just before calling this method.
	 */
	private void order(){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			
			String sign = "";
			try {
				// The whole orderForm JSON text is part of the signed values, so it must not
				// change between signing and sending.
				sign = Tool.setSign("method#orderForm#sessionId#appKey#v#locale#messageFormat", "recharge.placeAnGameOrder#"+orderForm+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "recharge.placeAnGameOrder"));
			paramss.add(new BasicNameValuePair("orderForm", orderForm));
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
						final String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", paramss);
						// If the reply does not parse or lacks "successful", control jumps to the
						// catch, nothing is posted, and the dialog is still dismissed.
						final JSONObject jsonObject = new JSONObject(result);
						successful = jsonObject.getBoolean("successful");
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
								if(result != null && !result.equals("")){
									try {
										if(successful){
											// On success OrderSHActivity gets the amount, the
											// first poId and the bank from the reply; a missing
											// key throws into the empty catch and nothing opens.
											Intent intent = new Intent(RechargeGameActivity.this, OrderSHActivity.class);
											intent.putExtra("amount", jsonObject.getString("amount"));
											intent.putExtra("poId", jsonObject.getJSONArray("poIds").getString(0));
											intent.putExtra("bank", jsonObject.getString("bank"));
											startActivity(intent);
										}else{
											showMsg(jsonObject.getString("message"));
										}
									} catch (Exception e) {
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDialog();
				};
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Back leaves the screen; the order button checks the inputs in a fixed order and shows
		// only the first failing message.
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		}else if(v.getId() == now_btn.getId()){
			// For example, with a game chosen whose detail request returned no denominations,
			// gameid is "" and the denomination message appears.
			if(game_groupId.equals("")){
				showMsg("请选择充值的游戏名称！");
			}else if(gameid.equals("")){
				showMsg("请选择需要充值的面额！");
			}else if(game_et.getText().toString().equals("")){
				showMsg("请输入游戏账号！");
			}else if(!game_et.getText().toString().equals(confirm_et.getText().toString())){
				showMsg("两次输入的游戏账号不一致！请核对后输入！");
			}else{
				// String values are escaped with JSONObject.quote, payup and accpayamount are
				// written as a bare boolean and number, and cardnum is quoted by hand, giving text
				// such as {"payment":"02",...,"gameParam":{...,"cardnum":"5","gameArea":""}}.
				gameUserid = game_et.getText().toString().trim();
				
				// order payload sent as the orderForm parameter
				orderForm = "{\"payment\":"+JSONObject.quote(payment)+",\"bank\":"+JSONObject.quote(bank)+",\"payup\":"+payup+",\"orderPrice\":"+JSONObject.quote(orderPrice)+",\"accpayamount\":"+accpayamount+","
									+"\"gameParam\":{\"game_groupId\":"+JSONObject.quote(game_groupId)+",\"wowPass\":"+JSONObject.quote(wowPass)+",\"gameUserid\":"+JSONObject.quote(gameUserid)+",\"gameid\":"+JSONObject.quote(gameid)
									+",\"gamename\":"+JSONObject.quote(gamename)+",\"ofprice\":"+JSONObject.quote(ofprice)+",\"unitprice\":"+JSONObject.quote(unitprice)+",\"amount\":"+JSONObject.quote(amount)+",\"cardnum\":\""+cardnum+"\",\"gameArea\":"+JSONObject.quote(gameArea)+"}}";
				// The full order JSON is printed to standard output before it is sent.
				System.out.println("orderForm--"+orderForm);
				// order() reads the orderForm field, so it has to be assigned before this call.
				order();
			}
		}
	}

}
