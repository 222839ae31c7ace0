/*
 * Implements the login screen. It prefills the account stored in settings, rejects blank fields
 * after trimming and encrypts the password with EncryptStr.getDBCISCPWD. It then sends a signed
 * member.login request on a new thread. The reply is parsed twice, into a JSONObject for its
 * message and into a MemberBean through AnalyzeJSON, and the result is handled in a Runnable
 * posted to cwjHandler. On success the member goes to the application and to Recorddao, the
 * account is saved or removed according to the checkbox, and the screen closes. Otherwise the
 * server's message, or a default string, is shown.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.MemberBean;
import com.aldadex.lhmartm.datebase.Recorddao;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.EncryptStr;
import com.aldadex.lhmartm.utils.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录页 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton back_btn;
	private TextView title_tv;
	private Button login_btn,login_regist;
	private EditText login_account,pwd_et;
	private CheckBox remberpw_checkbox;
	/**
	 * These are fields so the worker thread and the posted Runnable can read them after Login
	 * returns.
	 */
	private String url,account,pwd;
	private MemberBean memberBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		back_btn=(ImageButton) findViewById(R.id.back_btn);
		title_tv=(TextView) findViewById(R.id.title_tv);
		login_btn=(Button) findViewById(R.id.login_btn);
		login_regist=(Button) findViewById(R.id.login_regist);
		login_account=(EditText) findViewById(R.id.login_account);
		remberpw_checkbox=(CheckBox) findViewById(R.id.remberpw_checkbox);
		pwd_et=(EditText) findViewById(R.id.pwd_et);
		
		title_tv.setText(R.string.login_title);
		login_account.setText(settings.getString("account", ""));
		// The "account" key exists only if remember was checked at the last successful login, so
		// its presence restores the checkbox.
		remberpw_checkbox.setChecked(settings.contains("account"));
		
		back_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		login_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v==back_btn) {
			onBackPressed();
		}else if (v==login_regist) {
			//注册页返回时会重新打开登录页
			goToRegist();
			finish();
		}else if (v==login_btn) {
			account=login_account.getText().toString().trim();
			pwd=pwd_et.getText().toString().trim();
			if (account.equals("") || pwd.equals("")) {
				showMsg(R.string.login_null);
			}else {
				// What gets signed and sent is the encrypted password, not what was typed.
				Login(account,EncryptStr.getDBCISCPWD(pwd));
			}
		}
	}
	
	private void Login(String account,String pwd){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign="";
			try {
				// Names and values are parallel '#'-separated lists and must match the query in
				// url, in the same order: loginId pairs with account, password with the encrypted
				// pwd. If setSign throws, sign stays "" and the request still goes out.
				String oper="method#loginId#password#sessionId#appKey#v#locale#messageFormat";
				String value="member.login#"+account+"#"+pwd+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json";
				sign=Tool.setSign(oper, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			url="https://203.0.113.8/lhb2cservice/router?method=member.login&loginId="+account+"&password="+pwd+"&sessionId="+LhmartApplication.getInstance().IMEI+"&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign="+sign;
			Thread thread=new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						AsyncHttp asyncHttp=new AsyncHttp();
						String results=asyncHttp.getResult(url);
						// If results is not valid JSON this throws. The catch below swallows it,
						// so no message is shown, but the dialog is still dismissed.
						final JSONObject jsonObject=new JSONObject(results);
						memberBean=new AnalyzeJSON().getLoginMember(results);
						// The Runnable touches views and calls finish, so it runs through
						// cwjHandler rather than on this worker thread.
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (memberBean.isSuccessful()) {
									showMsg(R.string.login_success);
									application.setLOGIN(true);
									application.setMemberBean(memberBean);
									Recorddao.addMember(dbhelper, memberBean);
									if (remberpw_checkbox.isChecked()) {
										// commit writes synchronously before finish closes the
										// screen.
										settings.edit().putString("account", account).commit();
									}else {
										settings.edit().remove("account").commit();
									}
									finish();
								}else {
									String serverMsg=null;
									try {
										serverMsg=jsonObject.getString("message");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// A missing "message" key leaves serverMsg null. That case,
									// and an empty message, fall back to login_fail.
									if(serverMsg!=null && !serverMsg.equals("")){
										showMsg(serverMsg);
									}else {
										showMsg(R.string.login_fail);
									}
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after both success and any caught exception, so the progress dialog
					// never stays open.
					dismissDialog();
				}
			};
			thread.start();
		}else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

}
