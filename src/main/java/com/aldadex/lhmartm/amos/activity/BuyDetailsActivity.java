/*
 * Shows one group-buy activity: onCreate wires the views and calls getDate, which builds a signed
 * action.getTuanGouPloy request, fetches and parses it on a worker thread, and hands the resulting
 * ActionsBean to setInterface through cwjHandler. setInterface fills the text, image and web
 * description, then starts a thread that broadcasts "down" once a second. The receiver registered
 * in onCreate lowers the shared time field on each broadcast and redraws the countdown until time
 * reaches zero or onDestroy clears flag. The plus, minus and cart controls share num, and the cart
 * button passes the bean and quantity to BuyCheckOrdersActivity.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.ActionsBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

/**团购详情
 * 
 *
 */
public class BuyDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**返回按钮*/
	private ImageButton back_btn;
	private RadioGroup group;
	private RadioButton basic_rb;
	private RadioButton details_rb;
	/**名字*/
	private TextView acd_name_tv;
	private TextView sale_price_tv;
	private TextView market_price_tv;
	/**节约*/
	private TextView ab_jieyue_tv;
	private TextView prodescription_tv;
	private TextView proname_tv;
	private Button cart_btn;
	private ImageView details_iv;
	/**基本商品信息*/
	private RelativeLayout basic_rl;
	/**商品详情*/
	private RelativeLayout commodity_rl;
	private RelativeLayout add_rl;
	private TextView maichu_tv;
	private TextView haishen_tv;
	private TextView time_tv;
	/**减号*/
	private ImageView minues_iv;
	/**添加*/
	private ImageView plus_iv;
	/**数量*/
	private EditText num_et;
	private WebView webView;
	private String url;
	private ActionsBean actionsBean;
	/**
	 * Overwritten in onCreate by the intent's ACTID extra before getDate puts it into the sign and
	 * URL.
	 */
	private String actId = "E87702716AFFC186E043C0096C3AC186";
	private String proId = "";
	private String quantity = "1";
	private String itemAttr = "";
	private int itemQty = 0;
	private boolean successful = false;
	//订购数量
	private int num = 1;
	/**时间*/
	private long time;
	/**倒计时是否进行*/
	private boolean flag;
	/**记录时间*/
	private StringBuilder sb;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_details);
		actId = getIntent().getStringExtra("ACTID");
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		group = (RadioGroup) findViewById(R.id.abd_group);
		basic_rb = (RadioButton) findViewById(R.id.basic_rb);
		details_rb = (RadioButton) findViewById(R.id.details_rb);
		acd_name_tv = (TextView) findViewById(R.id.acd_name_tv);
		sale_price_tv = (TextView) findViewById(R.id.sale_price_tv);
		
		market_price_tv = (TextView) findViewById(R.id.market_price_tv);
		ab_jieyue_tv = (TextView) findViewById(R.id.ab_jieyue_tv);
		prodescription_tv = (TextView) findViewById(R.id.prodescription_tv);
		proname_tv = (TextView) findViewById(R.id.proname_tv);
		cart_btn = (Button) findViewById(R.id.cart_btn);
		details_iv = (ImageView) findViewById(R.id.details_iv);
		basic_rl = (RelativeLayout) findViewById(R.id.basic_rl);
		commodity_rl = (RelativeLayout) findViewById(R.id.commodity_rl);
		add_rl = (RelativeLayout) findViewById(R.id.add_rl);
		maichu_tv = (TextView) findViewById(R.id.maichu_tv);
		haishen_tv = (TextView) findViewById(R.id.haishen_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		minues_iv = (ImageView) findViewById(R.id.minues_iv);
		plus_iv = (ImageView) findViewById(R.id.plus_iv);
		num_et = (EditText) findViewById(R.id.num_et);
		
		
		webView = (WebView) findViewById(R.id.webview);
		 // JavaScript, wide viewport and an initial scale of 25 percent let a wide description
		 // page open zoomed out, with built-in zoom controls to enlarge it.
		 webView.getSettings().setJavaScriptEnabled(true);
	       webView.setScrollBarStyle(0);
	        // 设置显示缩放按钮
	        webView.getSettings().setBuiltInZoomControls(true);
	        webView.getSettings().setUseWideViewPort(true);
	        //初始缩放比例
	        webView.setInitialScale(25);
	        webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		 // 如果页面中链接，如果希望点击链接继续在当前browser中响应
	        webView.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {      
	            	
	            	// Loading the link through loadurl and returning true keeps navigation inside
	            	// this WebView, and each such load also clears the cache and history.
	            	loadurl(view, url);

	            	
	                return true; // 如果希望点击链接的时候系统浏览器来打开，把UlrLoading重写为false，用true
	            }
	        });
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked tab decides which panel is visible: the basic tab shows basic_rl,
				// any other id shows commodity_rl, and the checked tab's text turns red.
				if(checkedId == basic_rb.getId()){
					basic_rl.setVisibility(View.VISIBLE);
					commodity_rl.setVisibility(View.GONE);
					basic_rb.setTextColor(Color.RED);
					details_rb.setTextColor(Color.BLACK);
				}else{
					basic_rl.setVisibility(View.GONE);
					commodity_rl.setVisibility(View.VISIBLE);
					basic_rb.setTextColor(Color.BLACK);
					details_rb.setTextColor(Color.RED);
				}
			}
		});
		back_btn.setOnClickListener(this);
		cart_btn.setOnClickListener(this);
		minues_iv.setOnClickListener(this);
		plus_iv.setOnClickListener(this);
		sb = new StringBuilder();
		// The ticking thread started in setInterface sends this same "down" action, so the
		// receiver is registered before any tick can arrive; onDestroy undoes the registration.
		IntentFilter filter = new IntentFilter("down");
		registerReceiver(receiver, filter);
		getDate();
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate and clears flag so the ticking thread's loop ends
		// after its current sleep.
		unregisterReceiver(receiver);
		flag = false;
		super.onDestroy();
	}
	public void loadurl(WebView view ,String date){
		
		
		
		Logger.getLogger().e("url--"+url);
		 // Clearing the cache and history first means each load fetches fresh content and leaves
		 // no earlier pages to go back to.
		 view.clearCache(true);  
         view.clearHistory();  
         view.loadUrl(date);  
		
		 
	}
	private void getDate(){
		if(checkNetWorkStatus(this)){
			showDialog_addlistener();
			String sign = "";
			// Keys and values are joined with '#' in the same order as the query below; if
			// Tool.setSign throws, the request still goes out with an empty sign.
			try {
				sign = Tool.setSign("method#actId#sessionId#appKey#v#locale#messageFormat",
						"action.getTuanGouPloy#"+actId+"#"+LhmartApplication.getInstance().IMEI
						+"#00002#1.0#zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			url = "https://203.0.113.10/lhb2cservice/router?method=action.getTuanGouPloy&actId="+actId+"&sessionId="
					+LhmartApplication.getInstance().IMEI+"&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign="
					+sign;
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					  
					try {
						// Fetching and JSON parsing stay on this worker thread; only setInterface,
						// which touches views, is posted through cwjHandler.
						String result  = new AsyncHttp().getResult(url);
						
				        
						 actionsBean = new AnalyzeJSON().getAction(result);
						 cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								setInterface(actionsBean); 
								 
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after both success and a caught exception, so the dialog from
					// showDialog_addlistener is closed either way; after an exception setInterface
					// is never called.
					dismissDialog();
				}
			};
			t2.start();
		}else{
			  showMsg(R.string.net_error);
			  dismissDialog();
		  }
	}
	
	 public void setInterface(ActionsBean bean){
		 // A null bean shows data_null and closes the screen instead of rendering.
		 if(bean!= null){
		 acd_name_tv.setText(Html.fromHtml(bean.getActName()));
		 sale_price_tv.setText("￥"+bean.getActTAmountMin());
		 market_price_tv.setText("￥"+bean.getOriTAmount());
		 ab_jieyue_tv.setText("￥"+bean.getSaveAmountMax());
		 // The strike-through marks the market price as the crossed-out original next to the sale
		 // price.
		 market_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		 prodescription_tv.setText(bean.getActSubject());
		 proname_tv.setVisibility(View.GONE);
		 // Adds the result of Tool.getDateDays, given the end date's first ten characters with
		 // dashes removed and today's date, to Tool.getTwoHour from now until 24:00; the receiver
		 // counts this total down by one per tick and reads it as seconds.
		 time = Long.parseLong(Tool.getDateDays(actionsBean.getActDateEnd().substring(0, 10).replace("-",""), Tool.getNowDateS())+"")+Tool.getTwoHour("24:00", Tool.getTimeShort());
		 Logger.getLogger().e("时间--"+time);
		 // flag must be true before the thread starts, or its loop would exit at once.
		 flag = true;
			new Thread(){
				public void run() {
					// One broadcast per second; the receiver does the decrement and redraw, so
					// this thread never touches views itself.
					while(flag){
						try {
							sleep(1000);
							Intent intent = new Intent("down");
							sendBroadcast(intent);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}.start();
		 maichu_tv.setText("卖出"+actionsBean.getActPurchaseQty()+"件");
		 haishen_tv.setText(actionsBean.getPurchaseQty()+"人已购买");
		 
		 imageFetcher.loadImage("http://"+bean.getAdImg(), details_iv);
		 
		 // The description field is loaded as an https page into webView for the details tab.
		 loadurl(webView, "https://"+bean.getActDes());
		 }
		 else{
			 showMsg(R.string.data_null);
			 finish();
		 }
	 }
	@Override
	public void onClick(View v) {
		
		// num is the counter shared by plus, minus and cart; minus never takes it below 1, so at 1
		// it only shows the warning.
		if(v.getId() == back_btn.getId()){
			onBackPressed();
		}else if(v.getId() == plus_iv.getId()){
			num ++;
			num_et.setText(num+"");
		}else if(v.getId() == minues_iv.getId()){
			if(num >1){
				num --;
				num_et.setText(num+"");
			}else{
				showMsg("订购数量不能小于1！");
			}
		}else if(v.getId() == cart_btn.getId()){
			try {
				// Re-reads the text box so a typed quantity replaces the button-driven count;
				// non-numeric text shows the warning and stops before any navigation.
				num = Integer.valueOf(num_et.getText().toString());
			} catch (NumberFormatException e) {
				showMsg("订购数量不能小于1！");
				return;
			}
			// Without a loaded bean there is nothing to order, so the user is asked to reload.
			if(actionsBean != null){
				Intent intent = new Intent(this, BuyCheckOrdersActivity.class);
				intent.putExtra("BEAN", actionsBean);
				intent.putExtra("NUM", num);
				startActivity(intent);
			}else{
				showMsg("抱歉，服务器数据出现异常，请重新加载！");
			}
		}
	}
	/**record time*/
private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each tick lowers time by one and stops at zero, where flag is cleared to end the
			// ticking thread.
			if(intent.getAction().equals("down")){
				if(time > 0){
					time -- ;
				}
				
				if(time == 0){
					flag = false;
				}
				 sb.append("剩余");
				// Example: time 90061 gives day 1, hours 25 % 24 = 1, min 61 / 60 = 1 and s 1,
				// shown as 剩余1天01时01分01秒; days are left out when zero, and the other parts are
				// padded to two digits.
				long day=time/3600/24;
				if(day>0){
					sb.append(day+"天");
				}
				long hours=(int)(time/3600)%24;
				if(hours<10){
					sb.append(0);
				}
				sb.append(hours);
				sb.append("时");
				long min=time%3600/60;
				if(min<10){
					sb.append(0);
				}
				sb.append(min);
				sb.append("分");
				long s=time%3600%60;
				if(s<10){
					sb.append(0);
				}
				sb.append(s);
				sb.append("秒");
				time_tv.setText(sb.toString());
				// sb is reused across ticks, so it is emptied after each redraw.
				sb.delete(0, sb.length());
				
			}
		}
	};
}
