/*
 * Registers a member either by phone number with an SMS verification code or by email with a
 * password. The radio group toggles which input block is visible, and the visible block picks the
 * path on register. getCode requests a code, while RegistTel and RegistEmail send signed GET URLs
 * on worker threads. Their replies are parsed into a MemberBean by AnalyzeJSON. On success the
 * member is marked logged in, stored in application and through Recorddao, and the screen
 * finishes; on failure the server's message is shown, or a fallback string if it is empty or
 * absent.
 */
package com.aldadex.lhmartm.amos.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.MemberBean;
import com.aldadex.lhmartm.datebase.Recorddao;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Constant;
import com.aldadex.lhmartm.utils.EncryptStr;
import com.aldadex.lhmartm.utils.Tool;

import org.json.JSONException;
import org.json.JSONObject;

/** 注册页 */
public class RegistActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton back_btn;
	private TextView title_tv;
	private Button code_btn,regist_btn;
	private EditText tel_et,code_et,email_et,pwd_et;
	/**
	 * url is a shared field: each request method rebuilds it before starting its thread, and the
	 * thread reads the field, not a copy.
	 */
	private String url,message,tel,code,email,pwd;
	private RadioGroup group;
	private RadioButton tel_rb,email_rb;
	private RelativeLayout tel_rl,email_rl;
	/**
	 * Written by the worker thread and read in the runnable it posts, so the posted code sees the
	 * member just parsed.
	 */
	private MemberBean memberBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		back_btn=(ImageButton) findViewById(R.id.back_btn);
		title_tv=(TextView) findViewById(R.id.title_tv);
		code_btn=(Button) findViewById(R.id.get_btn);
		regist_btn=(Button) findViewById(R.id.regist_btn);
		tel_et=(EditText) findViewById(R.id.tel_et);
		code_et=(EditText) findViewById(R.id.code_et);
		email_et=(EditText) findViewById(R.id.email_et);
		pwd_et=(EditText) findViewById(R.id.pwd_et);
		
		group=(RadioGroup) findViewById(R.id.ar_group);
		tel_rb=(RadioButton) findViewById(R.id.tel_rb);
		email_rb=(RadioButton) findViewById(R.id.email_rb);
		tel_rl=(RelativeLayout) findViewById(R.id.tel_rl);
		email_rl=(RelativeLayout) findViewById(R.id.email_rl);
		
		title_tv.setText(R.string.regist_title);
		
		back_btn.setOnClickListener(this);
		code_btn.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		
		// Showing one block hides the other and swaps which radio label is black, so exactly one
		// input block is visible after any change.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==tel_rb.getId()) {
					tel_rl.setVisibility(View.VISIBLE);
					email_rl.setVisibility(View.GONE);
					tel_rb.setTextColor(Color.BLACK);
					email_rb.setTextColor(Color.GRAY);
				}else {
					tel_rl.setVisibility(View.GONE);
					email_rl.setVisibility(View.VISIBLE);
					tel_rb.setTextColor(Color.GRAY);
					email_rb.setTextColor(Color.BLACK);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Goes back, then also starts LoginActivity.
		if (v==back_btn) {
			onBackPressed();
			intent(RegistActivity.this,LoginActivity.class);
		}else if (v==code_btn) {
			tel=tel_et.getText().toString().trim();
			if (JudgeMobile(tel)) {
				getCode(tel);
			}else{
				 showMsg(R.string.tel_correct);
			}
		}else if (v==regist_btn) {
			// isShown is true only when tel_rl and all its ancestors are visible, so any other
			// state takes the email path.
			if(tel_rl.isShown()){
				tel=tel_et.getText().toString().trim();
				code=code_et.getText().toString().trim();
				if (JudgeMobile(tel)) {
					// The code is only checked for being non-empty; the server judges whether it
					// is correct.
					if (code.length() > 0) {
						RegistTel(tel,code);
					}else {
						showMsg(R.string.code_error);
					}
				}else{
					 showMsg(R.string.tel_correct);
				}
			}else{
				email=email_et.getText().toString().trim();
				// The password is transformed by EncryptStr before validation and sending; only
				// the email is checked locally.
				pwd=EncryptStr.getDBCISCPWD(pwd_et.getText().toString().trim());
				if (JudgeEmail(email)) {
					RegistEmail(email,pwd);
				}else {
					showMsg(R.string.email_correct);
				}
			}
		}
		
	}

	/**
	 * Asks the server to send a verification code to tel and reports whether the request
	 * succeeded.
	 */
	private void getCode(String tel) {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign="";
			try {
				String oper="method#mobile#sessionId#appKey#v#locale#messageFormat";
				// Field order here must match the names in oper for the sign to cover the same
				// values placed in the URL.
				String value="member.sendVerificationCode#"+tel+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json";
				sign=Tool.setSign(oper, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Values are concatenated into the query string as they stand, in the same order as
			// the signed fields.
			url="https://203.0.113.8/lhb2cservice/router?method=member.sendVerificationCode&mobile="+tel+"&sessionId="+LhmartApplication.getInstance().IMEI+"&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign="+sign;
			Thread thread=new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						AsyncHttp asyncHttp=new AsyncHttp();
						String results=asyncHttp.getResult(url);
						final JSONObject jsonObject=new JSONObject(results);
						// The cast throws if "successful" is missing or not a boolean; the catch
						// then prints it and only the dialog is dismissed.
						final boolean successful=(Boolean) jsonObject.get("successful");
						message=(String) jsonObject.get("message");
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (successful) {
									showMsg(R.string.check_msg);
								}else {
									showMsg(R.string.getcode_error);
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
		}else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	
	//手机注册
	private void RegistTel(String tel,String code){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign="";
			try {
				String oper="method#mobile#verifCode#sessionId#appKey#v#locale#messageFormat";
				String value="member.mobileReg#"+tel+"#"+code+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json";
				sign=Tool.setSign(oper, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			url="https://203.0.113.8/lhb2cservice/router?method=member.mobileReg&mobile="+tel+"&verifCode="+code+"&sessionId="+LhmartApplication.getInstance().IMEI+"&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign="+sign;
			Thread thread=new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						AsyncHttp asyncHttp=new AsyncHttp();
						String results=asyncHttp.getResult(url);
						final JSONObject jsonObject=new JSONObject(results);
						memberBean=new AnalyzeJSON().getLoginMember(results);
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Runs through cwjHandler; success stores the member in three
								// places before closing this screen.
								if (memberBean.isSuccessful()) {
									showMsg(R.string.regist_success);
									application.setLOGIN(true);
									application.setMemberBean(memberBean);
									Recorddao.addMember(dbhelper, memberBean);
									finish();
								}else {
									String serverMsg=null;
									try {
										// A missing "message" leaves serverMsg null, which falls
										// through to the generic regist_fail text.
										serverMsg=jsonObject.getString("message");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(serverMsg!=null && !serverMsg.equals("")){
										showMsg(serverMsg);
									}else {
										showMsg(R.string.regist_fail);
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
		}else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	/**
	 * Same flow as RegistTel, but signs and sends loginId and the transformed password instead of
	 * mobile and code.
	 */
	private void RegistEmail(String email,String pwd){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign="";
			try {
				String oper="method#loginId#password#sessionId#appKey#v#locale#messageFormat";
				String value="member.emailReg#"+email+"#"+pwd+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json";
				sign=Tool.setSign(oper, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			url="https://203.0.113.8/lhb2cservice/router?method=member.emailReg&loginId="+email+"&password="+pwd+"&sessionId="+LhmartApplication.getInstance().IMEI+"&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign="+sign;
			Thread thread=new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						AsyncHttp asyncHttp=new AsyncHttp();
						String results=asyncHttp.getResult(url);
						final JSONObject jsonObject=new JSONObject(results);
						memberBean=new AnalyzeJSON().getLoginMember(results);
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (memberBean.isSuccessful()) {
									showMsg(R.string.regist_success);
									application.setLOGIN(true);
									application.setMemberBean(memberBean);
									// The member is saved locally only on success, alongside the
									// in-memory login flag and bean.
									Recorddao.addMember(dbhelper, memberBean);
									finish();
								}else {
									String serverMsg=null;
									try {
										serverMsg=jsonObject.getString("message");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(serverMsg!=null && !serverMsg.equals("")){
										showMsg(serverMsg);
									}else {
										showMsg(R.string.regist_fail);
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
		}else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	//判断手机号
	public boolean JudgeMobile (String str){
		if (str == null)
            return false;
        else
            return Constant.TEL_PATTERN.matcher(str).matches();
	}
	//判断邮箱
	public boolean JudgeEmail (String str){
		if (str == null)
            return false;
        else
            return Constant.EMAIL_PATTERN.matcher(str).matches();
	}

}
