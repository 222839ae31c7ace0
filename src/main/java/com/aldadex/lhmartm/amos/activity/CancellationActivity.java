/*
 * Sends a po.cancel request as soon as the screen opens, using the fixed field values below plus
 * the device IMEI as session, and shows the server's successful flag via showMsg. The request is
 * signed, posted as form parameters on a worker thread, and its result is passed back through
 * cwjHandler; only the back button reacts to clicks.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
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

public class CancellationActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton back_btn;
	private TextView title_tv;
	/**
	 * Fixed values passed straight to getDate in onCreate; nothing on this screen changes them.
	 */
	private String memberId = "测试用户";//会员ID
	private String poNo = "E20130329000091";//订单编号
	private String causes="no";// 取消原因编号
	private String backMode = "2";// 返售方式
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gorders);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.logistics);
		back_btn.setOnClickListener(this);
		// The cancellation is sent once per onCreate, without any user action.
		getDate(memberId, poNo, causes, backMode);
	}

	@Override
	public void onClick(View v) {
		if(v == back_btn){
			onBackPressed();
		}
	}
	
	private void getDate(final String memberId, final String poNo,
			final String causes,final String backMode) {
		if(checkNetWorkStatus(this)){
			showDialog_addlistener();
			String sign = "";
			try {
				// The key list and value list follow the same order as the parameters added below;
				// sign itself is left out of them and added last.
				sign = Tool.setSign("method#memberId#poNo#causes#backMode#sessionId#appKey#v#locale#messageFormat",
						"po.cancel#"+memberId+"#"+poNo+"#"+causes+"#"+backMode+"#"+LhmartApplication.getInstance().IMEI
						+"#00002#1.0#zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method","po.cancel"));
			paramss.add(new BasicNameValuePair("memberId",memberId));
			paramss.add(new BasicNameValuePair("poNo",poNo));
			paramss.add(new BasicNameValuePair("causes",causes));
			paramss.add(new BasicNameValuePair("backMode",backMode));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey","00002"));
			paramss.add(new BasicNameValuePair("v","1.0"));
			paramss.add(new BasicNameValuePair("locale","zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat","json"));
			paramss.add(new BasicNameValuePair("sign",sign));
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					  
					try {
						String result  = AsyncHttp.getResultPost("https://203.0.113.10/lhb2cservice/router?", paramss);
						 final JSONObject jsonObject = new JSONObject(result);
						 // getBoolean throws if the key is missing or not boolean-like; the catch
						 // below swallows that, and no message appears.
						 final boolean successfull = jsonObject.getBoolean("successful");
						 	cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Shows the raw flag, e.g. "true===" or "false===", rather than a
								// string resource.
								showMsg(successfull+"===");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after both success and a caught exception, so the progress dialog is
					// dismissed in either case.
					dismissDialog();
				}
			};
			t2.start();
		}else{
			  showMsg(R.string.net_error);
			  dismissDialog();
		  }
	}

}
