/*
 * Shows the "我的会员卡" (my membership card) list, with two cards that each have a small (s1/s2) and a
 * big (b1/b2) image. Tapping a small image expands that card and collapses the other. Tapping a
 * big image opens MembCardNtActivity with a TYPE extra of 0 or 1, and the "添加" button opens
 * MembCardAddActivity. feedBack posts a suggestion on a worker thread and reports the server reply
 * through cwjHandler.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MembCardNActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private TextView title_tv;
	private Button add_btn;
	private LinearLayout am_ll;

	private ImageView s1_iv;
	private ImageView b1_iv;
	private ImageView s2_iv;
	private ImageView b2_iv;

	/**
	 * Written on feedBack's worker thread from the reply's "successful" field, then read inside
	 * the Runnable posted to cwjHandler to pick which message to show.
	 */
	private boolean successful;

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();

		} else if (v.getId() == add_btn.getId()) {
			intent(this, MembCardAddActivity.class);
		} else if (v.getId() == s1_iv.getId()) {
			s1_iv.setVisibility(View.GONE);
			b1_iv.setVisibility(View.VISIBLE);
			s2_iv.setVisibility(View.VISIBLE);
			b2_iv.setVisibility(View.GONE);

		} else if (v.getId() == b1_iv.getId()) {
			Intent intent = new Intent(this, MembCardNtActivity.class);
			intent.putExtra("TYPE", 0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent);
		} else if (v.getId() == s2_iv.getId()) {
			s2_iv.setVisibility(View.GONE);
			b2_iv.setVisibility(View.VISIBLE);
			s1_iv.setVisibility(View.VISIBLE);
			b1_iv.setVisibility(View.GONE);
		} else if (v.getId() == b2_iv.getId()) {
			Intent intent = new Intent(this, MembCardNtActivity.class);
			intent.putExtra("TYPE", 1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcardn);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		add_btn = (Button) findViewById(R.id.right_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		am_ll = (LinearLayout) findViewById(R.id.am_ll);
		s1_iv = (ImageView) findViewById(R.id.s1_iv);
		b1_iv = (ImageView) findViewById(R.id.b1_iv);
		s2_iv = (ImageView) findViewById(R.id.s2_iv);
		b2_iv = (ImageView) findViewById(R.id.b2_iv);
		// The button is hidden in the layout until this point. It is made visible here and
		// labelled "添加" (add).
		title_tv.setText("我的会员卡");
		add_btn.setText("添加");
		add_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		s1_iv.setOnClickListener(this);
		s2_iv.setOnClickListener(this);
		b1_iv.setOnClickListener(this);
		b2_iv.setOnClickListener(this);
	}
	
	/**
	 * 反馈
	 */
	private void feedBack(final String suggestContext) {
		// The progress dialog is shown before the network check, so both the offline branch and
		// the worker thread must dismiss it.
		showDialog_addlistener();
		if (checkNetWorkStatus(this)) {
			// If setSign throws, sign stays empty and the request is still sent with an empty
			// "sign" value.
			String sign = "";
			try {
				// The first argument lists parameter names and the second lists their values, both
				// joined by '#' in the same order as the pairs added below. A name added, removed
				// or reordered in the list must be changed in both strings.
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
			// The HTTP POST and JSON parsing run off the UI thread. Only the message display is
			// handed back through cwjHandler.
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
