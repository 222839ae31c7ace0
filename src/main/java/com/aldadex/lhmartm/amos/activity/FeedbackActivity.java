/*
 * Collects feedback text and posts it as a signed form request to a remote router, reporting the
 * outcome through showMsg. onCreate wires the back and submit buttons to onClick, and a non-empty
 * text leads to feedBack. feedBack shows a dialog and builds the parameters and signature on the
 * UI thread, then runs the POST on a new thread. The reply's successful flag and message return to
 * the UI through cwjHandler.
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

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton back_btn;
	private TextView title_tv;
	private EditText connet_et;
	private Button use_btn;
	private String suggestContext; 
	/**
	 * Written by the worker thread in feedBack and read later inside the Runnable posted to
	 * cwjHandler.
	 */
	private boolean successful;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		back_btn = (ImageButton)findViewById(R.id.back_btn);
		title_tv = (TextView)findViewById(R.id.title_tv);
		connet_et = (EditText)findViewById(R.id.connet_et);
		use_btn = (Button)findViewById(R.id.publication_btn);
		
		title_tv.setText("意见反馈");
		
		back_btn.setOnClickListener(this);
		use_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == back_btn.getId()){
			onBackPressed();
		}else if(v.getId() == use_btn.getId()){
			suggestContext = connet_et.getText().toString();
			// Only an exactly empty string is rejected, so text made only of spaces is still
			// submitted.
			if(suggestContext.equals("")){
				showMsg("请输入您的反馈意见！");
			}else{
				feedBack();
			}
		}
	}

	private void feedBack() {
		showDialog_addlistener();
		// Without a network, no request is made: an error is shown and the dialog is closed at
		// once.
		if (checkNetWorkStatus(FeedbackActivity.this)) {
			String sign = "";
			try {
			// Signature over the parameter values, in the order of the key list
			sign = Tool.setSign("method#suggestType#suggestContext#sessionId#appKey#v#locale#messageFormat", "member.postSuggest#购物问题#"+suggestContext+"#" + LhmartApplication.getInstance().IMEI + "#00002#1.0#zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Declared final so the anonymous thread can capture it; the entries follow the same
			// order and values as the key list signed above.
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "member.postSuggest"));
			paramss.add(new BasicNameValuePair("suggestType", "购物问题"));
			paramss.add(new BasicNameValuePair("suggestContext", suggestContext));
			paramss.add(new BasicNameValuePair("sessionId",LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey","00002"));
			paramss.add(new BasicNameValuePair("v","1.0"));
			paramss.add(new BasicNameValuePair("locale","zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat","json"));
			paramss.add(new BasicNameValuePair("sign",sign));
			Thread t2 = new Thread() {
				@Override
				public void run() {
					super.run();
					String result;
					try {
						result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?",
								paramss);
						JSONObject jsonObject = new JSONObject(result);
						// getBoolean and getString throw if a key is missing; the catch below then
						// swallows it and no message appears.
						successful = jsonObject.getBoolean("successful");
						final String message = jsonObject.getString("message");
						// Posted to cwjHandler because the message must be shown on the thread
						// that owns the views, not this worker thread.
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								if(successful){
									showMsg("感谢您的宝贵意见！我们会尽快解决！");
								}else{
									showMsg(message);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after success or any caught exception, so the dialog closes in both
					// cases.
					dismissDialog();
				}
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
}
