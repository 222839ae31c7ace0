/*
 * Shows the member's account balance and lets the user pick an amount of it to use. init reads the
 * member id from the local record and then requests account.getAccountBalance. A worker thread
 * POSTs the signed parameters, stores the returned balance in a field and posts a UI update of
 * balance_tv. The use button checks the typed amount against that field and, if it fits, hands it
 * to the application via setBALANCE.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 账户余额类
 * 
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Filled by init from getMemberID before the balance request, which signs and sends it.
	 */
	private String memberId = "";
	private ImageButton back_btn;
	private TextView title_tv,balance_tv;
	private EditText balance_et;
	private Button use_btn;
	/**
	 * Stays 0.0 until the balance response arrives, so until then any amount above zero is
	 * rejected.
	 */
	private double balance = 0.0;
	/**
	 * Last amount parsed from balance_et; it is stored in the application only when it does not
	 * exceed balance.
	 */
	private double useBalance = 0.0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		
		findViewById();
		init();
	}
	
	private void findViewById() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		balance_tv = (TextView) findViewById(R.id.balance_tv);
		balance_et = (EditText) findViewById(R.id.balance_et);
		use_btn = (Button) findViewById(R.id.use_btn);
	}
	
	private void init() {
		title_tv.setText(R.string.lh_account);
		
		// Must come before getAccountBalance, which puts memberId into both the signature and the
		// request.
		memberId = getMemberID();
		getAccountBalance();
		
		back_btn.setOnClickListener(this);
		use_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==back_btn.getId()){
			onBackPressed();
		} else if(v.getId()==use_btn.getId()){
			// Untrimmed text that is empty shows a prompt and nothing is stored.
			if(balance_et.getText().toString().equals("")){
				showMsg("请输入金额！");
			} else {
				useBalance = Double.valueOf(balance_et.getText().toString().trim());
				// The check is strictly greater-than: with balance 50.0, entering 60 shows the
				// shortfall message, while entering 50 is accepted and stored.
				if (useBalance > balance) {
					showMsg("您的余额不足 "+useBalance+"!请重新输入");
				}else {
					application.setBALANCE(useBalance);
				}
			}
		}
	}
	
	/**
	 * 获取账号余额
	 */
	private void getAccountBalance() {
		if (checkNetWorkStatus(BalanceActivity.this)) {
			String sign = "";
			try {
				// The names string and the values string list the same parameters in the same
				// '#'-separated order, and paramss below follows that order too.
				sign = Tool.setSign(
						"method#memberId#sessionId#appKey#v#locale#messageFormat",
						"account.getAccountBalance#" + memberId + "#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method","account.getAccountBalance"));
			paramss.add(new BasicNameValuePair("memberId", memberId));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			// If setSign threw, sign is still "" and the request goes out anyway.
			paramss.add(new BasicNameValuePair("sign", sign));

			Thread t2 = new Thread() {
				public void run() {
					super.run();

					try {
						String result = AsyncHttp.getResultPost("https://203.0.113.8/shopservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(result);
						// getDouble throws when "balance" is missing or not numeric; the catch
						// then leaves the field and the label unchanged.
						balance = jsonObject.getDouble("balance");
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// For example, a balance of 50.0 is shown as "￥ 50.0".
								balance_tv.setText("￥ " + balance);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			t2.start();
		} else {
			// Unlike the other requests, no loading dialog is used, so the only feedback on this
			// path is the toast.
			showMsg(R.string.net_error);
		}
	}
}
