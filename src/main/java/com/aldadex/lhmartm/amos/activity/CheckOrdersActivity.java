/*
 * Builds the order confirmation screen from server data in stages. getDate fetches the cart's
 * packages. setInterface then sums their amount and weight, records a freight rule id and lists
 * the item names. Only after that does it resolve a delivery address, either the one held by the
 * application or the default one fetched by getAdressBean. setAddress derives the area code and
 * calls getShipping, so it relies on amount, weight and freightId already being filled. Each
 * request runs on its own thread and hands results back through cwjHandler; payment methods are
 * fetched on the first tap and cached, and onResume reapplies invoice and address choices made in
 * other screens.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldadex.lhmart.view.MenueDialog;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.PaymentAdapter;
import com.aldadex.lhmartm.bean.AdreesBean;
import com.aldadex.lhmartm.bean.BanksBean;
import com.aldadex.lhmartm.bean.PacksBean;
import com.aldadex.lhmartm.bean.PaymentsBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrdersActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tv,address_tv,consignee_tv,
						sum_tv,total_price_tv,tel_tv,zip_tv,
						invoice_title_tv,ship_tv,shipp_tv,
						invoice_type_tv,commodity_tv,
						choose_payment_tv,lh_account_tv;
	/**
	 * bank and payment hold the ids picked in the payment dialog; bank is null when the picked
	 * payment lists no banks.
	 */
	private String url,bank,payment;
	private ImageButton back_btn;
	private String memberId="";
	private String commodity="";
	private ArrayList<PaymentsBean> paymentsBeans;
	/**
	 * Banks of the most recently picked payment method; the list is cleared and refilled on every
	 * pick, with each map key copied into the bean's id.
	 */
	private ArrayList<BanksBean> BanksBeans = new ArrayList<BanksBean>();
	/**
	 * quantity is taken from the application's item count rather than counted from the packages;
	 * balance is written by the balance request thread before its view update is posted.
	 */
	private int quantity=0,balance = 0;
	/**
	 * Running totals built by setInterface; they start at zero and are only ever added to, so they
	 * describe one pass over the packages.
	 */
	private Double amount=0.0,weight=0.0,freight=0.0;
	private ArrayList<PacksBean> packsBeans;
	private ImageView update_iv;
	/**
	 * invoice is "01" when no invoice is wanted and "02" when one is; the three invoice strings
	 * come from the '#'-separated value read in onResume.
	 */
	private String areaCode,freightId,invoice="01",invoiceType="",invoiceHead="",invoiceContext="";
	private RadioGroup ac_group;
	private RadioButton no_rb;
	private RelativeLayout use_couon_rl,content_rl,payment_rl;
	private ListView listView;
	/**
	 * Raw payment map as parsed by Gson, keyed by payment id.
	 */
	private Map<String, PaymentsBean> map;
	private AdreesBean adressBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);
		// Read before any request starts so that the summary text and the freight call both use
		// the cart's item count.
		quantity = application.itemQty;
		back_btn = (ImageButton)findViewById(R.id.back_btn);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(R.string.check_order);
		address_tv = (TextView)findViewById(R.id.address_tv);				//地址
		consignee_tv = (TextView)findViewById(R.id.consignee_tv);			//收货人
		tel_tv = (TextView)findViewById(R.id.tel_tv);						//电话
		zip_tv = (TextView)findViewById(R.id.zip_tv);						//邮编
		update_iv = (ImageView)findViewById(R.id.update_iv);
		content_rl = (RelativeLayout)findViewById(R.id.content_rl);
		invoice_title_tv = (TextView)findViewById(R.id.invoice_title_tv);	//发票抬头
		invoice_type_tv = (TextView)findViewById(R.id.invoice_type_tv);		//发票内容
		ac_group = (RadioGroup)findViewById(R.id.ac_group);
		no_rb = (RadioButton)findViewById(R.id.no_rb);
		ship_tv = (TextView)findViewById(R.id.ship_tv);						//包裹名称
		sum_tv = (TextView)findViewById(R.id.sum_tv);						//商品件数和重量
		total_price_tv = (TextView)findViewById(R.id.total_price_tv);
		commodity_tv = (TextView)findViewById(R.id.commodity_tv);			//商品详情
		shipp_tv = (TextView)findViewById(R.id.shipp_tv);					//运费
		use_couon_rl = (RelativeLayout)findViewById(R.id.use_couon_rl);		//使用优惠券
		payment_rl = (RelativeLayout)findViewById(R.id.payment_rl);
		choose_payment_tv = (TextView)findViewById(R.id.choose_payment_tv);
		lh_account_tv = (TextView)findViewById(R.id.lh_account_tv);
		paymentsBeans = new ArrayList<PaymentsBean>();
		// memberId must be set before the next two calls because both put it into their signed
		// parameters.
		memberId = getMemberID();
		// The cart request and the balance request run in parallel; neither waits for the other
		// and each updates only its own views.
		getDate();
		getAccountBalance();
		back_btn.setOnClickListener(this);
		update_iv.setOnClickListener(this);					//修改地址
		use_couon_rl.setOnClickListener(this);
		payment_rl.setOnClickListener(this);
		// Choosing yes opens InvoiceActivity; the details entered there come back through
		// application.invoice, which onResume reads.
		ac_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.yes_rb){
					content_rl.setVisibility(View.VISIBLE);
					intent(CheckOrdersActivity.this, InvoiceActivity.class);
					invoice = "02";
				}else{
					content_rl.setVisibility(View.GONE);
					invoice = "01";
				}
			}
		});
		
	}
	private void getDate() {
		if(checkNetWorkStatus(CheckOrdersActivity.this)){
			showDialog_addlistener();
				// Tool.setSign receives the key names and their values, each joined with '#', in
				// the same order as the request parameters built below, so keep the two lists in
				// step when adding or changing a parameter.
				String sign = "";
				try {
					sign = Tool.setSign("method#calaPayDisc#memberId#sessionId#appKey#v#locale#messageFormat", 
							"cart.execCartPackage#"+"false#"+memberId+"#"+LhmartApplication.getInstance().IMEI+"#"+"00002"+"#1.0#"+"zh_CN"+"#json");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				paramss.add(new BasicNameValuePair("method", "cart.execCartPackage"));
				paramss.add(new BasicNameValuePair("calaPayDisc", "false"));
				paramss.add(new BasicNameValuePair("memberId", memberId));
				paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
				paramss.add(new BasicNameValuePair("appKey", "00002"));
				paramss.add(new BasicNameValuePair("v", "1.0"));
				paramss.add(new BasicNameValuePair("locale", "zh_CN"));
				paramss.add(new BasicNameValuePair("messageFormat", "json"));
				paramss.add(new BasicNameValuePair("sign", sign));
				Thread t2 = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
						
							String result = AsyncHttp.getResultPost(
									"https://203.0.113.8/lhb2cservice/router?",
									paramss);
							// Parsing happens on the worker thread; only the view update is posted
							// through cwjHandler.
							packsBeans =new AnalyzeJSON().getPacks(result);
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									// An empty or missing package list shows a no-data message and
									// leaves the totals, the address and the freight untouched.
									if(packsBeans == null || packsBeans.size()== 0){
										showMsg(R.string.data_null);
									}else{
										setInterface();
									}		
								}
							});
						} catch (Exception e) {
							// A failed request or parse posts nothing, so the views stay empty;
							// the loading dialog is still dismissed below in either case.
							e.printStackTrace();
						}
						dismissDialog();
					}
				};
				t2.start();
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
		
	}
	private void getPayment(){
		if(checkNetWorkStatus(CheckOrdersActivity.this)){
			showDialog_addlistener();
				String sign = "";
				try {
					sign = Tool.setSign("method#prepay#sessionId#appKey#v#locale#messageFormat", 
							"payment.getPayBanks#"+"1#"+LhmartApplication.getInstance().IMEI+"#"+"00002#1.0#"+"zh_CN"+"#json");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				paramss.add(new BasicNameValuePair("method", "payment.getPayBanks"));
				paramss.add(new BasicNameValuePair("prepay", "1"));
				paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
				paramss.add(new BasicNameValuePair("appKey", "00002"));
				paramss.add(new BasicNameValuePair("v", "1.0"));
				paramss.add(new BasicNameValuePair("locale", "zh_CN"));
				paramss.add(new BasicNameValuePair("messageFormat", "json"));
				paramss.add(new BasicNameValuePair("sign", sign));
				Thread t2 = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
						
							String result = AsyncHttp.getResultPost(
									"https://203.0.113.8/lhb2cservice/router?",
									paramss);
							// The payments field is a JSON object keyed by payment id, so Gson
							// maps it to a Map and each key is copied into its bean's id; a key
							// "3", for example, yields a bean whose getId() returns "3".
							JSONObject object = new JSONObject(result);
							String array = object.get("payments").toString();
							Gson gson = new Gson();
							Type type = new TypeToken<Map<String, PaymentsBean>>(){}.getType();
							map = gson.fromJson(array, type);
							// An empty map adds nothing, and the dialog posted below still opens,
							// with an empty grid.
							if(map == null || map.size() == 0){
								
							}else{
								for (String  str : map.keySet()) {
									PaymentsBean paymentsBean = map.get(str);
									paymentsBean.setId(str);
									// Beans go into the shared paymentsBeans list, which onClick
									// checks to decide whether another fetch is needed.
									paymentsBeans.add(paymentsBean);
								}
							}
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									showMyDialog(paymentsBeans);
								}
							});			
						} catch (Exception e) {
							e.printStackTrace();
						}
						dismissDialog();
					}
				};
				t2.start();
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	public void getAdressBean(String Id){
		String sign = "";
		try {
			sign = Tool.setSign("method#memberId#sessionId#appKey#v#locale#messageFormat", 
					"address.getConsignees#"+Id+"#"+LhmartApplication.getInstance().IMEI+"#"+"00002#1.0#"+"zh_CN"+"#json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Filled on the worker thread and read later inside the posted Runnable.
		final Vector<AdreesBean> vector = new Vector<AdreesBean>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "address.getConsignees"));
		params.add(new BasicNameValuePair("memberId",memberId));
		params.add(new BasicNameValuePair("sessionId",LhmartApplication.getInstance().IMEI));
		params.add(new BasicNameValuePair("appKey","00002"));
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("locale", "zh_CN"));
		params.add(new BasicNameValuePair("messageFormat", "json"));
		params.add(new BasicNameValuePair("sign", sign));
		Thread t2 = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					String result = AsyncHttp.getResultPost(
							"https://203.0.113.8/lhb2cservice/router?", params);

					try {
						JSONArray jsonArray = new JSONObject(result).getJSONArray("consignees");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
							AdreesBean adreesBean = new AdreesBean();
							adreesBean.setCid(jsonObject2.getString("cid"));
							adreesBean.setConsignee(jsonObject2.getString("consignee"));
							// tel and mobile are read only when their keys are present, so either
							// can stay unset on the bean.
							if(jsonObject2.opt("tel")!=null){
								adreesBean.setTel(jsonObject2.getString("tel"));
							}
							if(jsonObject2.opt("mobile")!=null){
								adreesBean.setMobile(jsonObject2.getString("mobile"));
							}
							adreesBean.setAddress(jsonObject2.getString("address"));
							// zipcode is read only when it is present and not JSON null.
							if(!jsonObject2.isNull("zipcode")){
								adreesBean.setZipcode(jsonObject2.getString("zipcode"));
							}
							adreesBean.setIsdefault(jsonObject2.getString("isdefault"));
							adreesBean.setAreaName1(jsonObject2.getString("areaName1"));
							// A missing areaName2 is ignored so the address is still kept. A
							// missing areaCode2 or other required key throws instead, which ends
							// the loop; entries parsed before it stay in the vector and are still
							// posted.
							try{
								adreesBean.setAreaName2(jsonObject2.getString("areaName2"));
							} catch(Exception e){
								
							}
							adreesBean.setAreaCode1(jsonObject2.getString("areaCode1"));
							adreesBean.setAreaCode2(jsonObject2.getString("areaCode2"));
							vector.add(adreesBean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cwjHandler.post(new Runnable() {

						@Override
						public void run() {
							//使用默认地址
							for(int i = 0 ; i < vector.size() ; i++){
								// Every entry flagged "1" is applied in turn, so with several
								// flagged the last one wins. With none flagged nothing is shown
								// and no freight is requested.
								if(vector.get(i).getIsdefault().equals("1")){
									application.setAdreesBean(vector.get(i));
									setAddress(vector.get(i));
								}
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t2.start();
	}
	private void getShipping(String areaCode,String freightId,Double amount,int quantity,Double weight){
		Logger.getLogger().e("areaCode"+areaCode+"--freightId"+freightId+"--amount"+amount+"--quantity"+quantity+"--weight"+weight);
		if(checkNetWorkStatus(CheckOrdersActivity.this)){
				String sign = "";
				try {
					sign = Tool.setSign("method#areaCode#freightId#amount#quantity#weight#sessionId#appKey#v#locale#messageFormat", 
							"po.calaFreight#"+areaCode+"#"+freightId+"#"+amount+"#"+quantity+"#"+weight+
							"#"+LhmartApplication.getInstance().IMEI+"#"+"00002#1.0#"+"zh_CN"+"#json");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				paramss.add(new BasicNameValuePair("method", "po.calaFreight"));
				paramss.add(new BasicNameValuePair("areaCode", areaCode));
				paramss.add(new BasicNameValuePair("freightId", freightId));
				// Numbers are sent in their Java string form, for example an amount of 15.0 goes
				// out as "15.0", the same text used in the sign above.
				paramss.add(new BasicNameValuePair("amount", amount+""));
				paramss.add(new BasicNameValuePair("quantity", quantity+""));
				paramss.add(new BasicNameValuePair("weight", weight+""));
				paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
				paramss.add(new BasicNameValuePair("appKey", "00002"));
				paramss.add(new BasicNameValuePair("v", "1.0"));
				paramss.add(new BasicNameValuePair("locale", "zh_CN"));
				paramss.add(new BasicNameValuePair("messageFormat", "json"));
				paramss.add(new BasicNameValuePair("sign", sign));
				Thread t2 = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
						
							String result = AsyncHttp.getResultPost(
									"https://203.0.113.8/lhb2cservice/router?",
									paramss);
							
							JSONObject object = new JSONObject(result);
							// The field is set on the worker thread and shown as is; unlike the
							// cart and payment requests, this one opens no loading dialog.
							freight = object.getDouble("freight");	
							cwjHandler.post(new Runnable() {

								@Override
								public void run() {
									shipp_tv.setText(freight+"");
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				t2.start();
		}else{
			showMsg(R.string.net_error);
		}
	}

	private void getAccountBalance() {
		if(checkNetWorkStatus(CheckOrdersActivity.this)){
				String sign = "";
				try {
					sign = Tool.setSign("method#memberId#sessionId#appKey#v#locale#messageFormat", 
							"account.getAccountBalance#"+memberId+"#"+LhmartApplication.getInstance().IMEI+"#"+"00002#1.0#"+"zh_CN"+"#json");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				paramss.add(new BasicNameValuePair("method", "account.getAccountBalance"));
				paramss.add(new BasicNameValuePair("memberId", memberId));
				paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
				paramss.add(new BasicNameValuePair("appKey", "00002"));
				paramss.add(new BasicNameValuePair("v", "1.0"));
				paramss.add(new BasicNameValuePair("locale", "zh_CN"));
				paramss.add(new BasicNameValuePair("messageFormat", "json"));
				paramss.add(new BasicNameValuePair("sign", sign));
				Thread t2 = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
						
							String result = AsyncHttp.getResultPost(
									"https://203.0.113.8/lhb2cservice/router?",
									paramss);
							JSONObject object = new JSONObject(result);
							// getInt coerces the JSON number to an int, so a balance of 12.5 would
							// be shown as 12.
							balance = object.getInt("balance");
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									lh_account_tv.setText(balance+"");
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				t2.start();
		}else{
			showMsg(R.string.net_error);
		}
	}
	public void setAddress(AdreesBean bean){
		address_tv.setText(bean.getAddress());
		consignee_tv.setText(bean.getConsignee());
		zip_tv.setText(bean.getZipcode());
		// The mobile number is preferred; a null or empty mobile falls back to the landline.
		if(bean.getMobile() == null || bean.getMobile().equals("") ){
			tel_tv.setText(bean.getTel());
		}else{
			tel_tv.setText(bean.getMobile());
		}
		// The area code is the two level codes joined as text, for example "44" and "4401" give
		// "444401".
		areaCode = bean.getAreaCode1()+""+bean.getAreaCode2();
		// Each call, including those from onResume, starts a new freight request using whatever
		// amount, weight and freightId hold at that moment.
		getShipping(areaCode,freightId,amount,quantity,weight);
	}
	public void setInterface(){
		if(packsBeans == null || packsBeans.size() == 0){
			return;
		}
		for(int i = 0 ; i < packsBeans.size() ; i++){
			
			amount += Tool.getNum(Double.valueOf(packsBeans.get(i).getAmount()));
			weight += Tool.getNum(Double.valueOf(packsBeans.get(i).getWeight()));
			// freightId is overwritten for each package, so the last package's rule is the one
			// sent to the freight calculation.
			freightId = packsBeans.get(i).getFreightruleId();
			if(packsBeans.get(i).getListC()!= null){
				for(int j = 0 ; j < packsBeans.get(i).getListC().size() ; j++){
					// Names from all three item lists are appended with a '、' after each, so two
					// items A and B give "A、B、".
					commodity += packsBeans.get(i).getListC().get(j).getName()+"、";
				}
			}
			if(packsBeans.get(i).getListG() != null){
				for(int j = 0 ; j < packsBeans.get(i).getListG().size() ; j++){
					commodity += packsBeans.get(i).getListG().get(j).getName()+"、";
				}
			}
			if(packsBeans.get(i).getListP() != null){
				for(int j = 0 ; j < packsBeans.get(i).getListP().size() ; j++){
					commodity += packsBeans.get(i).getListP().get(j).getName()+"、";
				}
			}
		}
		sum_tv.setText("共"+quantity+"件"+","+weight+"kg");
		total_price_tv.setText("￥"+amount);
		// Only the first package's name is shown, even when there are several.
		ship_tv.setText(packsBeans.get(0).getPackageName());
		commodity_tv.setText(commodity);
		// The address lookup comes after the totals so that the freight request it triggers sees
		// the finished amount and weight.
		adressBean = application.getAdreesBean();
		if(adressBean == null){
			getAdressBean(memberId);
		}else{
			setAddress(adressBean);
		}
		
	}
	public void showMyDialog(final ArrayList<PaymentsBean> paymentsBean){
		final MenueDialog mMenueDialog = new MenueDialog(this);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_payment, null);
		Button sure_btn =(Button)v.findViewById(R.id.sure_btn);
		Button close_btn =(Button)v.findViewById(R.id.close_btn);
		GridView gridView = (GridView)v.findViewById(R.id.gridview);
		gridView.setAdapter(new PaymentAdapter(paymentsBean, this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// Tapping an item applies the choice at once; the sure and close buttons below
				// only dismiss the dialog.
				payment = paymentsBean.get(position).getId();
				Map<String, BanksBean> banksBean = paymentsBean.get(position).getBanks();
				// 只保留当前所选支付方式的银行
				BanksBeans.clear();
				if(banksBean == null || banksBean.size() == 0){
					
				}else{
					for (String  str : banksBean.keySet()) {
						BanksBean banksBean1 = banksBean.get(str);
						banksBean1.setId(str);
						BanksBeans.add(banksBean1);
					}
				}
				// The first bank of the chosen payment becomes the default; bank is null when that
				// payment has no banks.
				bank = BanksBeans.isEmpty() ? null : BanksBeans.get(0).getId();
				choose_payment_tv.setText(paymentsBean.get(position).getPaymentName());
			}
		});
		sure_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMenueDialog.dismiss();
			}
		});
		close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMenueDialog.dismiss();
			}
		});
		// Touching outside does not close the dialog, so one of the two buttons must be used.
		mMenueDialog.setCanceledOnTouchOutside(false);
		mMenueDialog.setView(v);
		mMenueDialog.show();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == back_btn.getId()){
			onBackPressed();
		}else if(v.getId() == update_iv.getId()){
			Intent intent = new Intent(CheckOrdersActivity.this, AdreesControlActivity.class);
			// TYPE 2 is passed to the address screen; an address it stores on the application is
			// picked up again in onResume.
			intent.putExtra("TYPE", 2);
			startActivity(intent);
		}else if(v.getId() == use_couon_rl.getId()){
			Intent intent = new Intent(CheckOrdersActivity.this, UseCouponActivity.class);
			// TAG "CART" is passed so the coupon screen receives this caller's tag.
			intent.putExtra("TAG", "CART");
			startActivity(intent);
		}else if(v.getId() == payment_rl.getId()){
			// Payments are fetched only while the list is empty, so after a fetch that returned
			// entries the cached list is reused; an empty answer leads to another request on the
			// next tap.
			if(paymentsBeans == null || paymentsBeans.size() == 0){
				getPayment();
			}else{
				showMyDialog(paymentsBeans);
			}
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No invoice text means no invoice; checking no_rb also fires the group listener, which
		// hides the details and keeps invoice at "01".
		if(application.invoice == null || application.invoice.equals("")){
			
			content_rl.setVisibility(View.GONE);
			no_rb.setChecked(true);
			invoice = "01";
		}else{
			// The stored text must hold at least three '#'-separated parts, head, content and
			// type, for example "Head#Goods#1"; fewer parts throw ArrayIndexOutOfBoundsException.
			String[] strings = application.invoice.split("#");
			content_rl.setVisibility(View.VISIBLE);
			invoiceHead = strings[0];
			invoiceContext = strings[1];
			invoiceType = strings[2];
			invoice_title_tv.setText(invoiceHead);
			invoice_type_tv.setText(invoiceContext);
		}
		
		// Reapplying the address starts a fresh freight request on every resume, including the
		// first one straight after onCreate.
		adressBean= application.getAdreesBean();
		if(adressBean == null){
			
		}else{
			setAddress(adressBean);
		}
		
	}

}
