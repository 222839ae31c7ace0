/*
 * Gets a price quote for a phone top-up and places the order. The quote is requested whenever a
 * valid number of at least 11 characters is typed into amount_et, or whenever the spinner's face
 * value changes. The quote reply fills inPrice and ofPrice. Tapping now_btn builds orderForm as a
 * JSON string from those fields, the detected operator and fixed payment settings, and posts it;
 * on success OrderSHActivity opens with the returned amount, first order id and bank. Each request
 * is signed with Tool.setSign, runs on its own thread, and sends UI work back through cwjHandler.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.RechargeAdapter;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Constant;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 手机充值 */
public class RechargeMobileActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton back_btn;
	private TextView title_tv;
	private Button now_btn;
	private TextView ok_tv,wangying_tv,operators_tv;
	private EditText amount_et;
	/** 充值号码 */
	private String mobile="";
	private LinearLayout zhifu_ll;
	private RadioGroup arm_group;
	private Spinner spinner;
	private String url,memberId;
	/**是否成功 */
	private boolean successful;
	/**充值金额*/
	private String amount="";
	/**运营商*/
	private String operators="";
	/**充值类型*/
	private String rechargeType="1";
	/**
	 * Stays empty until a quote reply supplies "ofPrice"; it is sent back inside ofParam.
	 */
	private String ofPrice="";//账面价格
	/**网银支付*/
	private String inPrice="";
	/**01：预存支付；02：网银支付*/
	private String payment="02";
	/**银行编码 */
	private String bank="0201";
	private String mctype="4";
	private boolean payup=true;
	private double accpayamount=0;//使用帐户里面的存款支付的金额
	/**
	 * Spinner labels; the amount sent is the label with "元" stripped, e.g. "50元" becomes "50".
	 */
	private String[] prices={"30元","50元","100元","200元"  };
	private String orderForm="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargem);
		back_btn=(ImageButton) findViewById(R.id.back_btn);
		title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.recharge_tel);
		
		now_btn=(Button) findViewById(R.id.now_btn);
		amount_et=(EditText) findViewById(R.id.amount_et);
		zhifu_ll=(LinearLayout) findViewById(R.id.zhifu_ll);
		ok_tv=(TextView) findViewById(R.id.ok_tv);
		wangying_tv=(TextView) findViewById(R.id.wangying_tv);
		operators_tv=(TextView) findViewById(R.id.operators_tv);
		arm_group=(RadioGroup) findViewById(R.id.arm_group);
		spinner=(Spinner) findViewById(R.id.spinner);
		
		spinner.setAdapter(new RechargeAdapter(prices,this));
		
		memberId=getMemberID();//用户id
		
		back_btn.setOnClickListener(this);
		now_btn.setOnClickListener(this);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The number is re-read here because a spinner change must re-quote the current
				// field, not the last value seen by the text watcher.
				mobile=amount_et.getText().toString().trim();
				amount=prices[position].replace("元", "");
				if (JudgeMobile(mobile)) {
					mobileRecharge(amount,mobile);
				}else {
					showMsg(R.string.tel_correct);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// rechargeType is "1" only for R.id.kuai; any other checked id gives "2".
		arm_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.kuai) {
					rechargeType="1";
				}else {
					rechargeType="2";
				}
			}
		});
		amount_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Operator lookup waits for at least 11 characters so partial numbers are never
				// passed to Tool.getOperater.
				if (amount_et.getText().toString().length()>=11) {
					operators=Tool.getOperater(amount_et.getText().toString());
					operators_tv.setText(operators);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mobile=amount_et.getText().toString().trim();
				amount=prices[spinner.getSelectedItemPosition()].replace("元", "");
				// Shorter input triggers neither a query nor an error, so typing does not fire a
				// request or a message per keystroke.
				if (mobile.length()>=11) {
					if (JudgeMobile(mobile)) {
						mobileRecharge(amount,mobile);
					}else {
						showMsg(R.string.tel_correct);
					}
				}
			}
		});
		
	}

	/**
	 * Requests the discounted price for amount and mobile and, on reply, reveals zhifu_ll and
	 * shows the online-banking price.
	 */
	private void mobileRecharge(String amount,String mobile) {
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign="";
			try {
				String oper="method#amount#mobile#sessionId#appKey#v#locale#messageFormat";
				// The value segments must follow the same order as the names in oper, because the
				// sign is computed over both lists pairwise.
				String value="recharge.queryMobileDiscount#"+amount+"#"+mobile+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json";
				sign=Tool.setSign(oper, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
		    params.add(new BasicNameValuePair("method", "recharge.queryMobileDiscount"));  
		    params.add(new BasicNameValuePair("amount", amount)); 
		    params.add(new BasicNameValuePair("mobile", mobile)); 
		    params.add(new BasicNameValuePair("sessionId",LhmartApplication.getInstance().IMEI)); 
		    params.add(new BasicNameValuePair("appKey", "00002")); 
		    params.add(new BasicNameValuePair("v", "1.0"));  
		    params.add(new BasicNameValuePair("locale", "zh_CN"));  
		    params.add(new BasicNameValuePair("messageFormat", "json")); 
		    // If setSign throws, sign stays "" and the request is still sent.
		    params.add(new BasicNameValuePair("sign", sign)); 
			
			Thread thread=new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						final String result=AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", params);
						// Parsing happens on the worker thread; a non-JSON reply throws here, so
						// nothing is posted and control goes to the catch below.
						final JSONObject jsonObject=new JSONObject(result);
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (result!=null && !result.equals("")) {
									zhifu_ll.setVisibility(View.VISIBLE);
									try {
										inPrice=jsonObject.getString("inprice");
										ofPrice=jsonObject.getString("ofPrice");
										wangying_tv.setText(getString(R.string.banking_payment)+"："+"￥"+inPrice);//网银支付
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after success or any exception, so the progress dialog closes either
					// way.
					dismissDialog();
				}
			};
			thread.start();
		}else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
		
	}
	//下单
	private void order(){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign="";
			try {
				String oper="method#orderForm#sessionId#appKey#v#locale#messageFormat";
				String value="recharge.placeAnMobileOrder#"+orderForm+"#"+LhmartApplication.getInstance().IMEI+"#00002#1.0#zh_CN#json";
				sign=Tool.setSign(oper, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
		    params.add(new BasicNameValuePair("method", "recharge.placeAnMobileOrder"));  
		    params.add(new BasicNameValuePair("orderForm", orderForm)); 
		    params.add(new BasicNameValuePair("sessionId",LhmartApplication.getInstance().IMEI)); 
		    params.add(new BasicNameValuePair("appKey", "00002")); 
		    params.add(new BasicNameValuePair("v", "1.0"));  
		    params.add(new BasicNameValuePair("locale", "zh_CN"));  
		    params.add(new BasicNameValuePair("messageFormat", "json")); 
		    params.add(new BasicNameValuePair("sign", sign)); 
			
			Thread thread=new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						final String result=AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", params);
						final JSONObject jsonObject=new JSONObject(result);
						// Read before posting; a reply without a boolean "successful" throws, and
						// the user sees no message.
						successful=jsonObject.getBoolean("successful");
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (result!=null && !result.equals("")) {
									try{
										if (successful) {
											// Clearing the field fires afterTextChanged, but with
											// length 0 (under 11) no new quote is requested.
											amount_et.setText("");
											Intent intent=new Intent(RechargeMobileActivity.this,OrderSHActivity.class);
											intent.putExtra("amount", jsonObject.getString("amount"));//订单金额
											// Only the first entry of poIds is passed on as the
											// order number.
											intent.putExtra("poId", jsonObject.getJSONArray("poIds").getString(0));//订单号
											intent.putExtra("bank", jsonObject.getString("bank"));
											startActivity(intent);
										}else {
											showMsg(jsonObject.getString("message"));
										}
									}catch (Exception e) {}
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

	@Override
	public void onClick(View v) {
		if (v.getId()==back_btn.getId()) {
			onBackPressed();
		}else if (v.getId()==now_btn.getId()) {
			mobile=amount_et.getText().toString().trim();
			if (!JudgeMobile(mobile)) {
				showMsg(R.string.tel_correct);
			}else {
				// Built by string concatenation: payup and accpayamount appear unquoted, e.g. true
				// and 0.0. All other values are quoted as they stand, with no escaping.
				orderForm="{\"payment\":\""+payment+"\",\"bank\":\""+bank+"\",\"payup\":"+payup+",\"accpayamount\":"+accpayamount+",\"orderPrice\":\""+inPrice+"\",\"ofParam\":{\"rechargeType\":\""+rechargeType+"\",\"mctype\":\""+mctype+"\",\"amount\":\""+amount+"\",\"mobile\":\""+mobile+"\",\"operators\":\""+operators+"\",\"ofPrice\":\""+ofPrice+"\"}}";
				System.out.println("orderForm--"+orderForm);
				order();
			}
		}
		
	}

	
	//判断手机号
	public boolean JudgeMobile (String str){
		if (str == null)
            return false;
        else
            return Constant.TEL_PATTERN.matcher(str).matches();
	}
}
