/*
 * Binds a phone number to the member in two steps: the code button checks the trimmed number
 * against Constant.TEL_PATTERN and requests a verification code, then the register button checks
 * it again and sends the number with the entered code. Each request builds a signed URL into the
 * shared url field, runs on a worker thread, and reports the server's successful flag through
 * cwjHandler. A successful bind leaves the screen via onBackPressed.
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
import com.aldadex.lhmartm.utils.Constant;
import com.aldadex.lhmartm.utils.Tool;

import java.util.regex.Matcher;

import org.json.JSONObject;

/**
 * 绑定手机号
 * 
 * 
 */
public class CellphoneActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back_btn;
	private TextView title_tv;
	/** 获取验证码 */
	private Button code_btn;
	private Button regist_btn;
	private EditText tel_et;
	private EditText code_et;
	private String tel;
	private String code;
	private String url;
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cellphone);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		code_btn = (Button) findViewById(R.id.get_btn);
		regist_btn = (Button) findViewById(R.id.regist_btn);
		tel_et = (EditText) findViewById(R.id.tel_et);
		code_et = (EditText) findViewById(R.id.code_et);
		title_tv.setText(R.string.bind_phone1);
		back_btn.setOnClickListener(this);
		code_btn.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons re-read and trim the number; binding also needs a non-empty code, which is
		// checked only by its length.
		if (v == back_btn) {
			onBackPressed();
		} else if (v == code_btn) {
			tel = tel_et.getText().toString().trim();
			if (JudgeMobile(tel)) {
				getCode(tel);
			} else {
				showMsg(R.string.tel_correct);
			}
		} else if (v == regist_btn) {
			tel = tel_et.getText().toString().trim();
			code = code_et.getText().toString().trim();
			if (JudgeMobile(tel)) {
				if(code.length() > 0){
					bindMobile(tel,code);	
					}else{
					showMsg(R.string.code_error);
				}
			} else {
				showMsg(R.string.tel_correct);
			}
		}
	}

	private void getCode(String tel) {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			// Keys and values are '#'-joined in the same order as the URL parameters below; if
			// Tool.setSign throws, the request goes out with an empty sign.
			try {
				sign = Tool.setSign("method#mobile#sessionId#appKey#v#locale#messageFormat",
						"member.sendVerificationCode" + "#" + tel + "#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The number goes into the URL unchanged, after JudgeMobile has already matched it
			// against the pattern.
			url = "https://203.0.113.10/lhb2cservice/router?"
					+ "method=member.sendVerificationCode&"
					+ "mobile=" + tel + "&"
					+ "sessionId="+ LhmartApplication.getInstance().IMEI
					+ "&appKey=00002&v=1.0&locale=zh_CN"
					+ "&messageFormat=json&sign=" + sign;
			Thread t2 = new Thread() {
				public void run() {
					super.run();

					try {
						String result = new AsyncHttp().getResult(url);
						JSONObject jsonObject = new JSONObject(result);
						// A missing key or a non-Boolean value throws, which the catch below
						// swallows, so the user sees no result message.
						final boolean successful = (Boolean) jsonObject
								.get("successful");
						// message is stored on the activity, but the posted runnable picks its
						// text from string resources by the flag alone.
						message = (String) jsonObject.get("message");
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
							if(successful){
								showMsg(R.string.check_msg);
							}else{
								showMsg(R.string.getcode_error);
							}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after both success and a caught exception, so the dialog from
					// showDialog_addlistener is closed either way.
					dismissDialog();
				}
			};
			t2.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	private void bindMobile(String tel,String code){
		if(checkNetWorkStatus(this)){
			showDialog_addlistener();
			String sign = "";
			try {
				// verifCode sits between mobile and sessionId in both the key list and the URL,
				// keeping the two in the same order.
				sign = Tool.setSign("method#mobile#verifCode#sessionId#appKey#v#locale#messageFormat",
						"member.bindMobile" + "#" + tel + "#" + code + "#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = "https://203.0.113.10/lhb2cservice/router?"
					+ "method=member.bindMobile&"
					+ "mobile=" + tel + "&"
					+ "verifCode=" + code + "&"
					+ "sessionId=" + LhmartApplication.getInstance().IMEI
					+ "&appKey=00002&v=1.0&locale=zh_CN"
					+ "&messageFormat=json&sign=" + sign;
			Thread t2 = new Thread() {
				public void run() {
					super.run();

					try {
						String result = new AsyncHttp().getResult(url);
						JSONObject jsonObject = new JSONObject(result);
						final boolean successful = (Boolean) jsonObject
								.get("successful");
						cwjHandler.post(new Runnable() {

							@Override
							public void run() {
							if(successful){
								showMsg(R.string.bindphone_success);
								// The screen closes only after a confirmed bind; a failure keeps
								// the entered values so the user can retry.
								onBackPressed();
							}else{
								showMsg(R.string.bindphone_fail);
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
	 * JudgeMobile: 校验手机号
	 * 
	 */
	public boolean JudgeMobile(String mobile) {
		// Null gives false; otherwise matches() requires the whole string to fit
		// Constant.TEL_PATTERN, not just a substring.
		boolean flag = false;
		if (mobile != null) {
			Matcher matc = Constant.TEL_PATTERN.matcher(mobile);
			flag = matc.matches();
		}
		return flag;
	}

	/**
	 * JudgeEmail: 校验邮箱
	 * 
	 */
	public boolean JudgeEmail(String email) {
		// Same rule as JudgeMobile but with Constant.EMAIL_PATTERN: null gives false, and the full
		// string must match.
		boolean flag = false;
		if (email != null) {
			Matcher matc = Constant.EMAIL_PATTERN.matcher(email);
			flag = matc.matches();
		}
		return flag;
	}
}
