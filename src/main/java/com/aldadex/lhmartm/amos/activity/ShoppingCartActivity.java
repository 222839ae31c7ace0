/*
 * Shows the member's shopping cart and lets items be changed or removed. onCreate binds the views
 * and calls getDate. getDate posts a signed cart.execCartPackage request on a worker thread,
 * parses the reply into PacksBean objects and, through cwjHandler, passes them to setInterface.
 * setInterface adds price, count and weight into the running total fields and fills the list
 * through ShoppingCartAdapter. The public updateCartNum and deleteCart send cart.modCartItemQty
 * and cart.removeCartItem. A successful quantity change reloads the whole cart through getDate,
 * while a successful delete adjusts the totals in place. itemQty, totalWeigth, totalPrice,
 * successful and message are written on worker threads and read in the posted callbacks.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.ShoppingCartAdapter;
import com.aldadex.lhmartm.bean.CartItemsBean;
import com.aldadex.lhmartm.bean.PacksBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {
	private String url;
	/**
	 * 返回
	 */
	private ImageButton back_btn;
	/**
	 * 标题
	 */
	private TextView title_tv;
	/**
	 * 商品信息
	 */
	private ListView listView;
	/**
	 * 共多少件
	 */
	private TextView sum_tv;
	/**
	 * 商品总价
	 */
	private TextView total_price_tv;
	/**
	 * 结算
	 */
	private Button settlement_btn;
	/**
	 * 购物车为空
	 */
	private LinearLayout no_ll;
	/**
	 * 去收藏
	 */
	private Button toc_btn;
	/**
	 * 返回
	 */
	private Button tog_btn;
	/**
	 * 参数
	 */
	private String memberId;
	/**
	 * 购物车列表实体类
	 */
	private ArrayList<PacksBean> packsBeans;
	/**
	 * 商品总件数
	 */
	private int itemQty = 0;
	/**
	 * 商品总重量
	 */
	private Double totalWeigth = 0.0;
	/**
	 * 商品总价格
	 */
	private Double totalPrice = 0.0;
	/**
	 * 接口返回参数
	 */
	private boolean successful = false;
	/**
	 * 接口返回提示文字
	 */
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcart);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.check_cart);
		listView = (ListView) findViewById(R.id.asc_listview);
		sum_tv = (TextView) findViewById(R.id.sum_tv);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		settlement_btn = (Button) findViewById(R.id.settlement_btn);
		no_ll = (LinearLayout) findViewById(R.id.no_ll);
		toc_btn = (Button) findViewById(R.id.toc_btn);
		tog_btn = (Button) findViewById(R.id.tog_btn);
		memberId = getMemberID();
		packsBeans = new ArrayList<PacksBean>();
		back_btn.setOnClickListener(this);
		settlement_btn.setOnClickListener(this);
		toc_btn.setOnClickListener(this);
		tog_btn.setOnClickListener(this);
		getDate();
	}

	/**
	 * 初始化数据
	 */
	private void getDate() {
		if (checkNetWorkStatus(this)) {		
			// setInterface adds onto these fields and never clears them, so they must be reset
			// before each reload; otherwise a refresh after updateCartNum would double the totals.
			itemQty = 0;
			totalWeigth = 0.0;
			totalPrice = 0.0;
			showDialog_addlistener();
			String sign = "";
			try {
				// The name list and the value list are both joined with '#', and their order
				// matches the order of the parameters added to paramss below. If setSign throws,
				// sign stays empty and the request is still sent with it.
				sign = Tool.setSign("method#calaPayDisc#memberId#sessionId#appKey#v#locale#messageFormat",
						"cart.execCartPackage#false#" + memberId + "#" + LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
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
				public void run() {
					super.run();
					try {
						String s = AsyncHttp.getResultPost(
								"https://203.0.113.8/lhb2cservice/router?", paramss);
						// If the request or parsing throws, nothing is posted, so neither the list
						// nor the empty view changes; dismissDialog at the end of run still
						// executes.
						packsBeans = new AnalyzeJSON().getPacks(s);
						// View changes are posted through cwjHandler instead of being made on this
						// worker thread.
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								// A null result and an empty result are treated the same way: both
								// show the empty-cart layout.
								if (packsBeans != null && packsBeans.size() != 0) {
									setInterface(packsBeans);
								}else{
									no_ll.setVisibility(View.VISIBLE);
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
	 * 修改购物车中商品的数量
	 */
	public void updateCartNum(final String pom, final String id , final String type , final String quantity ,final EditText textView, final Double price , final TextView textViewp ,final double weight, final int mul) {
		// Only id, type and quantity are sent to the server; on success the cart is fully reloaded
		// instead of being patched locally.
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool.setSign("method#id#type#quantity#sessionId#appKey#v#locale#messageFormat",
						"cart.modCartItemQty#" + id + "#"+ type +"#"+ quantity +"#"+ LhmartApplication.getInstance().IMEI +"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "cart.modCartItemQty"));
			paramss.add(new BasicNameValuePair("id", id));
			paramss.add(new BasicNameValuePair("type", type));
			paramss.add(new BasicNameValuePair("quantity", quantity));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					try {
						String s = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(s);
						successful = jsonObject.getBoolean("successful");
						// itemQty and message are overwritten only when the reply contains them.
						// Otherwise they keep their previous values, so a failure reply without a
						// message shows whatever message was stored last.
						if(jsonObject.has("itemQty")){
							itemQty = jsonObject.getInt("itemQty");
						}	
						if (jsonObject.has("message")) {
							message = jsonObject.getString("message");
						}					
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								if (successful) {	
									showMsg(R.string.update_success);
									// The server's item count is stored in application before
									// getDate runs. getDate resets itemQty to 0, and setInterface
									// then starts from application.itemQty.
									application.setItemQty(itemQty);
									// 重新加载购物车
									getDate();
								}else{
									showMsg(message);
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
	 * Unlike updateCartNum, the cart is not reloaded here. The caller's price and weight are
	 * subtracted from the running totals, and the list itself is left as it is.
	 */
	public void deleteCart(final String id,final double price,final double weight){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool.setSign("method#id#sessionId#appKey#v#locale#messageFormat",
						"cart.removeCartItem#" +id + "#"+ LhmartApplication.getInstance().IMEI +"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "cart.removeCartItem"));
			paramss.add(new BasicNameValuePair("id", id));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					try {
						String s = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(s);
						successful = jsonObject.getBoolean("successful");
						// getInt is called without a has() check, so a reply lacking itemQty
						// throws into the catch below, and no success or failure message is shown.
						itemQty = jsonObject.getInt("itemQty");				
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								if (successful) {
									showMsg(R.string.delete_success);
									
									
									// A total weight of exactly 0.0 means no weight was counted,
									// so only the count is shown and nothing is subtracted. For
									// example, with totalWeigth 3.5 and weight 1.2, the new total
									// is Tool.getNum(2.3), shown as "共N件,2.3kg"-style text.
									if(totalWeigth.doubleValue() == 0.0){
										sum_tv.setText("共"+ itemQty +"件");
									}else{
										totalWeigth = Tool.getNum(totalWeigth - weight);
										sum_tv.setText("共"+ itemQty +"件,"+totalWeigth+"kg");
									}
									
									// Worked example: totalPrice 100.0 and price 30.0 give
									// Tool.getNum(70.0).
									totalPrice = Tool.getNum(totalPrice - price);
									total_price_tv.setText("￥"+String.valueOf(totalPrice));
									
									// When the count reaches zero, the empty-cart layout is shown
									// over the list; the list is not cleared.
									if(itemQty == 0){
										no_ll.setVisibility(View.VISIBLE);
									}
								}else{
									showMsg(R.string.delete_fail);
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
	 * 显示数据
	 * 
	 * @param bean
	 */
	public void setInterface(ArrayList<PacksBean> bean) {
		//获取商品总件数
		itemQty = application.itemQty;
		
		//整合购物车中的商品信息
		ArrayList<CartItemsBean> getCartItemsBean = new ArrayList<CartItemsBean>();
		
		// For each pack, three things happen: the amount is added to the price, the pack's itemQty
		// is added only when application.itemQty is 0, and a non-"0" weight is added. Example:
		// with application.itemQty 0 and packs holding "2" and "3", the count is 5. With
		// application.itemQty 4, it stays 4.
		for(int i  =0;i < bean.size(); i++){
			
			//累计计算总价格
			if(bean.get(i).getAmount() != null && !bean.get(i).getAmount().equals("null") && !bean.get(i).getAmount().equals("")){
				totalPrice = totalPrice + Tool.getNum(Double.valueOf(bean.get(i).getAmount()));
			}
			
			//累计计算购物车中商品项数总件数
			if(application.itemQty == 0 && bean.get(i).getItemQty() != null && !bean.get(i).getItemQty().equals("null") && !bean.get(i).getItemQty().equals("")){
				
				itemQty = itemQty + Integer.valueOf(bean.get(i).getItemQty());
				
			}
			
			//累计计算购物车中商品项数总重量
			if(bean.get(i).getWeight() != null && !bean.get(i).getWeight().equals("0") && !bean.get(i).getWeight().equals("")){
				totalWeigth = totalWeigth + Tool.getNum(Double.valueOf((bean.get(i).getWeight())));
			}
			
			//商品类型为C
			if(bean.get(i).getListC() != null){
				// Items are flattened pack by pack in the order C list, G list, then P list, and
				// this is the row order given to the adapter.
				for(int j=0; j<bean.get(i).getListC().size();j++){
					getCartItemsBean.add(bean.get(i).getListC().get(j));
				}
			
			}
			
			//商品类型为G
			if(bean.get(i).getListG() != null){
				for(int j=0; j<bean.get(i).getListG().size();j++){
					getCartItemsBean.add(bean.get(i).getListG().get(j));
				}

			}
			
			//商品类型为P
			if(bean.get(i).getListP() != null){
				for(int j=0; j<bean.get(i).getListP().size();j++){
					getCartItemsBean.add(bean.get(i).getListP().get(j));
				}
			}
		}
		
		//商品总价格
		total_price_tv.setText("￥" + Tool.getNum(totalPrice));

		//获取重量单位为kg
		sum_tv.setText("共" +itemQty+"件," + totalWeigth + "kg");

		// A new adapter is created on every load, replacing the previous rows.
		listView.setAdapter(new ShoppingCartAdapter(getCartItemsBean,this));
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == back_btn.getId()) {
			onBackPressed();
		} else if (arg0.getId() == settlement_btn.getId()) {
			// Checkout is refused while the count is 0. Otherwise the count is stored in
			// application before CheckOrdersNActivity opens.
			if(itemQty == 0){
				showMsg(R.string.cart_null);
			}else{
				application.setItemQty(itemQty);
				intent(ShoppingCartActivity.this, CheckOrdersNActivity.class);
			}
		} else if (arg0.getId() == toc_btn.getId()) {
			// 去收藏
			Intent intent = new Intent(ShoppingCartActivity.this,CollectionActivity.class);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			startActivity(intent);
			// This activity is finished after the collection screen is started, so it is removed
			// from the back stack.
			finish();

		} else if (arg0.getId() == tog_btn.getId()) {
			// 返回
			onBackPressed();
		}
	}
}
