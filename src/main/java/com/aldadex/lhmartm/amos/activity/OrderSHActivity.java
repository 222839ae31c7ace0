/*
 * Shows a newly placed order's id and amount and starts payment for it. onCreate reads poId,
 * amount and bank from the Intent and passes the app's package name to the payment library's
 * Utils. The pay button calls getPayPage, which posts a signed payment.getPayPage request on a
 * worker thread and takes the content string from the reply's params object. On the UI thread,
 * payByUMS then hands that string to the library's Initialize screen.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvilio.umspay.activity.Initialize;
import com.lanvilio.umspay.util.Utils;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderSHActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton back_btn;
	private TextView title_tv;
	private String poId;
	private String amount;
	private TextView poid_tv,amount_tv;
	private Button now_btn;
	private String content,bank;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersh);
		
		// Called before any payment screen can start, so Utils already has the package name when
		// Initialize runs.
		Utils.setPackageName(getPackageName());
		Intent intent = getIntent();
		poId=intent.getStringExtra("poId");
		amount=intent.getStringExtra("amount");
		bank=intent.getStringExtra("bank");
		title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.order_succes);
		back_btn=(ImageButton) findViewById(R.id.back_btn);
		now_btn=(Button) findViewById(R.id.now_btn);
		poid_tv=(TextView) findViewById(R.id.poid_tv);
		amount_tv=(TextView) findViewById(R.id.amount_tv);
		back_btn.setOnClickListener(this);
		now_btn.setOnClickListener(this);
		poid_tv.setText(poId);
		amount_tv.setText("￥"+amount);
		
	}
	
	//银联
	public void payByUMS() {
		
		Intent intent = new Intent(this, Initialize.class);
		// content is the string getPayPage stored from the server reply; this method runs only
		// when that string is non-empty.
		intent.putExtra("xml", content);
		//1为测试环境  0为生产环境
		intent.putExtra("istest", "0");
		startActivity(intent);
	}
	
	
	@Override
	protected void onResume() {
		// getPayResult is read once for the log line and once more with the value discarded;
		// initPayResult is then called before super.onResume.
		Logger.getLogger().e("Utils.getPayResult()---"+Utils.getPayResult());
		Utils.getPayResult();
		Utils.initPayResult();
		super.onResume();
	};
	
	
	
	
	public void onClick(View v) {
		 if (v.getId()==back_btn.getId()) {
			onBackPressed();

		}else if (v.getId()==now_btn.getId()) {
			getPayPage();
		}
		
	}
	//获取支付的网页的
	private void getPayPage() {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				// The key list and the value list must stay in the same order as the request
				// parameters below; if setSign throws, the request goes out with an empty sign.
				sign = Tool.setSign(
						"method#memberId#poNo#bank#amount#sessionId#appKey#v#locale#messageFormat",
						"payment.getPayPage"+ "#" + getMemberID() +"#"+poId+"#"+bank+"#"+amount+"#"+ LhmartApplication.getInstance().IMEI
								+ "#00002" + "#1.0" + "#zh_CN" + "#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("method", "payment.getPayPage"));
			list.add(new BasicNameValuePair("memberId", getMemberID()));
			list.add(new BasicNameValuePair("poNo", poId));
			list.add(new BasicNameValuePair("bank", bank));
			list.add(new BasicNameValuePair("amount", amount));
			list.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			list.add(new BasicNameValuePair("appKey", "00002"));
			list.add(new BasicNameValuePair("v", "1.0"));
			list.add(new BasicNameValuePair("locale", "zh_CN"));
			list.add(new BasicNameValuePair("messageFormat", "json"));
			list.add(new BasicNameValuePair("sign", sign));
			Thread thread=new Thread(){
				public void run() {
					super.run();
					try {
						String reString = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", list);
				        // A reply without a params object or a content field throws JSONException,
				        // which is caught below, so no payment screen opens.
				        JSONObject object=new JSONObject(reString).getJSONObject("params");
				        content=object.getString("content");
				        
						// content is written on this worker thread and read in the posted task,
						// which runs on the UI thread after the assignment.
						cwjHandler.post(new Runnable() {
							public void run() {
								if (content!=null&&!content.equals("")) {
									Logger.getLogger().e("xml--"+content);
									payByUMS();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after both success and a caught exception, so the progress dialog is
					// dismissed either way once the request ends.
					dismissDialog();
				};
			};
			thread.start();
		}else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
		
	}

}
