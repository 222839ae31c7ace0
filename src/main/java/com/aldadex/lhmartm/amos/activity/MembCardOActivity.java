/*
 * Shows the "我的会员卡" (my membership card) screen for a user with no card bound. The back button
 * closes it and bang_btn opens MembCardActivity. feedBack posts a suggestion to the service router
 * on a worker thread and shows either a thank-you toast or the server's message through
 * cwjHandler.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class MembCardOActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private TextView title_tv;
	private Button bang_btn;

	/**
	 * Set from the reply on the worker thread and read in the Runnable posted to cwjHandler.
	 */
	private boolean successful;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcardo);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		bang_btn = (Button) findViewById(R.id.bang_btn);

		title_tv.setText("我的会员卡");
		back_btn.setOnClickListener(this);
		bang_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();

		} else if (v.getId() == bang_btn.getId()) {
			// The shared intent helper from BaseActivity starts the next screen.
			intent(this, MembCardActivity.class);
		}
	};

	/**
	 * 反馈
	 */
	private void feedBack(final String suggestContext) {
		// The progress dialog opens before the network check, so the offline branch below and the
		// worker thread both dismiss it.
		showDialog_addlistener();
		if (checkNetWorkStatus(this)) {
			String sign = "";
			try {
				// The field names and field values are two '#'-joined lists that must keep the
				// same order as the parameters added below. If signing throws, sign stays empty
				// and the request is still sent.
				sign = Tool
						.setSign(
								"method#suggestType#suggestContext#sessionId#appKey#v#locale#messageFormat",
								"member.postSuggest#购物问题#" + suggestContext + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "member.postSuggest"));
			paramss.add(new BasicNameValuePair("suggestType", "购物问题"));
			paramss.add(new BasicNameValuePair("suggestContext", suggestContext));
			paramss.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			// The POST and the JSON parsing run on this thread. Only the toast is posted back
			// through cwjHandler, and the dialog is dismissed after either success or a caught
			// exception.
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost(
								"https://203.0.113.8/lhb2cservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(result);
						successful = jsonObject.getBoolean("successful");
						final String message = jsonObject.getString("message");
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								if (successful) {
									showMsg("感谢您的宝贵意见！我们会尽快解决！");
								} else {
									showMsg(message);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDialog();
				};
			};
			thread.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

}
