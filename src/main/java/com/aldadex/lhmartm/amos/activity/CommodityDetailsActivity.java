/*
 * Shows one product's details. onCreate takes the item id from the serialized BEAN extra, and
 * getDate fetches that item. On success, setInterface fills the views and getSearchResult then
 * loads related items. Each network call builds its parameters and a sign from Tool.setSign, runs
 * the request on a new Thread, hands the parsed result to cwjHandler to update the views, and then
 * calls dismissDialog. Fields such as commodityBean, commodityBeans, successful, itemQty and
 * message are written by those threads and read by the posted runnables and click handlers.
 * Picking a related item reruns getDate, and both the cart button and the promotion lists end in
 * addCart with the quantity from num_et.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmart.view.HorizontalListView;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.PreviewAdapter;
import com.aldadex.lhmartm.adapter.PromotionDisAdapter;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.CommodityBean;
import com.aldadex.lhmartm.bean.PromotionsBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back_btn,collect_btn,cart_btn;
	private RadioGroup group;
	private RadioButton basic_rb,details_rb;
	private TextView acd_name_tv,sale_price_tv,market_price_tv,lhmart_price_tv,prodescription_tv,proname_tv,num_tv;
	private LinearLayout promotions_ll;
	private RelativeLayout basic_rl,commodity_rl,cart_rl;
	private ImageView details_iv,minues_iv,plus_iv;
	private EditText num_et;
	private HorizontalListView horizontalListView;
	private WebView webView;
	/**
	 * itemId starts as the id from the launching bean and is replaced whenever a related item is
	 * picked, so onClick's cart branch always adds the item currently shown; url holds the last
	 * request built by getDate for its worker thread to read.
	 */
	private String itemId = "", proId = "",quantity = "1",url,itemAttr="",message;
	/**
	 * itemQty, successful and message are written by the addCart and getCartItemQty worker threads
	 * and read back in the runnables they post, so both methods share these three fields.
	 */
	private int itemQty = 0;
	private boolean successful = false;
	private CommodityBean commodityBean;
	private CategoryPruducts categoryPruducts;
	/**
	 * Backs the related-items strip; the strip's click listener indexes into this list by
	 * position, so it must be the same list given to the PreviewAdapter.
	 */
	private ArrayList<CommodityBean> commodityBeans;
	/**
	 * Mirrors the quantity in num_et: the plus and minus buttons change it and write it back,
	 * while the cart paths re-read num_et into it, so text typed by hand wins over earlier button
	 * presses.
	 */
	private int num = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_details);
		// Assumes the caller put a CategoryPruducts under the key BEAN; only its item id is used
		// here, and the full record is fetched again by getDate.
		categoryPruducts  = (CategoryPruducts)getIntent().getSerializableExtra("BEAN");
		itemId = categoryPruducts.getItemId();
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		group = (RadioGroup) findViewById(R.id.acd_group);
		basic_rb = (RadioButton) findViewById(R.id.basic_rb);
		details_rb = (RadioButton) findViewById(R.id.details_rb);
		acd_name_tv = (TextView) findViewById(R.id.acd_name_tv);
		sale_price_tv = (TextView) findViewById(R.id.sale_price_tv);
		market_price_tv = (TextView) findViewById(R.id.market_price_tv);
		lhmart_price_tv = (TextView) findViewById(R.id.lhmart_price_tv);
		prodescription_tv = (TextView) findViewById(R.id.prodescription_tv);
		proname_tv = (TextView) findViewById(R.id.proname_tv);
		num_tv = (TextView) findViewById(R.id.num_tv);
		collect_btn = (ImageButton) findViewById(R.id.collect_btn);
		cart_btn = (ImageButton) findViewById(R.id.cart_btn);
		details_iv = (ImageView) findViewById(R.id.details_iv);
		basic_rl = (RelativeLayout) findViewById(R.id.basic_rl);
		commodity_rl = (RelativeLayout) findViewById(R.id.commodity_rl);
		cart_rl = (RelativeLayout) findViewById(R.id.cart_rl);
		minues_iv = (ImageView) findViewById(R.id.minues_iv);
		plus_iv = (ImageView) findViewById(R.id.plus_iv);
		num_et = (EditText) findViewById(R.id.num_et);
		horizontalListView = (HorizontalListView) findViewById(R.id.hor_lv);
		promotions_ll = (LinearLayout) findViewById(R.id.promotions_ll);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		// An initial scale of 25 shows the description page at 25 percent, which together with the
		// wide viewport fits a desktop-width page on screen.
		webView.setInitialScale(25);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked tab decides which panel shows: basic_rl with the price and promotion
				// views, or commodity_rl with the description, and the selected tab's text turns
				// red.
				if (checkedId==basic_rb.getId()) {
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
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Switches the page to the tapped related item; getDate refetches it and, on
				// success, setInterface and getSearchResult rebuild the page for the new id.
				itemId = commodityBeans.get(position).getItemId();
				getDate(itemId);
			}
		});
		back_btn.setOnClickListener(this);
		cart_btn.setOnClickListener(this);
		cart_rl.setOnClickListener(this);
		collect_btn.setOnClickListener(this);
		minues_iv.setOnClickListener(this);
		plus_iv.setOnClickListener(this);
		// An empty or null id cannot be looked up, so the screen shows the not-found message and
		// closes without making any request.
		if (itemId!=null&&!itemId.equals("")) {
			getDate(itemId);
		}else{
			showMsg("很抱歉，该商品不存在或已下架！");
			onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart badge each time the screen comes back, for example after returning
		// from the cart screen, so num_tv reflects changes made elsewhere.
		getCartItemQty(num_tv);
	}

	/**
	 * 添加网页地址
	 */
	public void loadurl(final WebView view, final String url) {
		// Clearing the cache and history before each load means the WebView keeps no back stack,
		// because every page, including tapped links, starts a fresh history.
		view.clearCache(true);
		view.clearHistory();
		view.loadUrl(url);
	}
	
	/**
	 * 【根据商品编号取得对应商品信息】
	 * @param itemid (String) [必须]：商品编号
	 */
	private void getDate(String itemid){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				// The key list and the value string are both joined with '#' in the same order, so
				// the n-th name pairs with the n-th value. If setSign throws, sign stays empty and
				// the request is still sent.
				sign = Tool.setSign("method#itemId#full#sessionId#appKey#v#locale#messageFormat",
						"item.getItemById#" +itemid+"#true#"+LhmartApplication.getInstance().IMEI+
						"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Unlike the other calls, this one is a GET, so the same parameters are concatenated
			// into the query string rather than sent as name-value pairs.
			url = "https://203.0.113.8/b2cservice/router?method=item.getItemById&" +
					"itemId="+itemid+
					"&full=true&sessionId="+LhmartApplication.getInstance().IMEI+
					"&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign="+sign;
			Thread t2 = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						String result = new AsyncHttp().getResult(url);
						commodityBean = new AnalyzeJSON().getCommodity(result);
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								// A bean without an item id counts as not found, and the screen
								// closes. Related items are requested only after setInterface has
								// filled the views, so the strip is never loaded for a missing
								// product.
								if(commodityBean!=null&&commodityBean.getItemId()!=null){
									setInterface(commodityBean);
									getSearchResult(itemid);
								}else{
									showMsg("很抱歉，该商品不存在或已下架！");
									onBackPressed();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs whether the request succeeded or threw, so the progress dialog shown
					// before the thread started is always dismissed.
					dismissDialog();
				}
			};
			t2.start();
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	/**
	 * 【添加购物车】
	 * @param itemId (String) [必须]：商品编号
	 * @param quantity (String) [必须]: 添加的数量
	 * @param proId(String)：促销ID
	 * @param itemAttr(String)：商品属性
	 */
	public void addCart(final String itemId, final String quantity,final String proId,final String itemAttr){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool.setSign("method#itemId#quantity#sessionId#appKey#v#locale#messageFormat" ,
						"cart.add2Cart#"+itemId+"#"+quantity+"#"+LhmartApplication.getInstance().IMEI+
						"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Parameter order matches the key list passed to setSign above, followed by the sign
			// itself.
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "cart.add2Cart"));
			paramss.add(new BasicNameValuePair("itemId", itemId));
			paramss.add(new BasicNameValuePair("quantity", quantity));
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
						String result = AsyncHttp.getResultPost("https://203.0.113.8/b2cservice/router?", paramss);
							JSONObject jsonObject = new JSONObject(result);
							successful = jsonObject.getBoolean("successful");
							// The only required key is successful; when itemQty or message are
							// absent, the fields keep whatever an earlier call left in them.
							if (jsonObject.has("itemQty")) {itemQty = jsonObject.getInt("itemQty");}
							if (jsonObject.has("message")) {message = jsonObject.getString("message");}
							cwjHandler.post(new Runnable() {
								@Override
								public void run() {
									if (successful) {
										showMsg(R.string.order_success);
										if(num_tv!=null) num_tv.setText(itemQty+"");
										// Stores the returned cart count on the application object
										// as well as on num_tv, so other screens can read the same
										// count.
										application.setItemQty(itemQty);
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
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	/**
	 * 【取得购物车信息】
	 */
	@Override
	public void getCartItemQty(final TextView textView){
		if (checkNetWorkStatus(this)) {
			String sign = "";
			try {
				sign = Tool.setSign("method#sessionId#appKey#v#locale#messageFormat", 
						"cart.getCartItemQty#"+LhmartApplication.getInstance().IMEI+
						"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "cart.getCartItemQty"));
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
						String result = AsyncHttp.getResultPost("https://203.0.113.8/b2cservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(result);
						successful = jsonObject.getBoolean("successful");
						itemQty = jsonObject.getInt("itemQty");
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								// On a reply whose successful is false, nothing is shown and the
								// badge keeps its previous value.
								if (successful) {
									textView.setText(itemQty+"");
									application.setItemQty(itemQty);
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
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	/**
	 * Fills the basic tab from a fetched bean: the name is parsed as HTML and the three prices are
	 * shown with labels. It then rebuilds one row per promotion, loads the thumbnail, and points
	 * the WebView at the description. A bean with no name shows the not-found message and closes
	 * the screen.
	 */
	public void setInterface(CommodityBean bean){
		if (bean != null && bean.getItemName()!=null &&!bean.getItemName().equals("")) {
		if (bean != null && bean.getItemName()!=null &&!bean.getItemName().equals("")) {
			acd_name_tv.setText(Html.fromHtml(bean.getItemName()));
			sale_price_tv.setText("促销价：￥"+bean.getSalePrice());
			market_price_tv.setText("市场价：￥"+bean.getMarketPrice());
			lhmart_price_tv.setText("易购价：￥"+bean.getLhmartPrice());
			// The lhmart and market prices are drawn struck through, while the sale price is left
			// plain.
			lhmart_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			market_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// setInterface runs again whenever a related item is picked, so the old promotion rows
			// are removed first; otherwise rows from earlier items would pile up.
			promotions_ll.removeAllViews();
			prodescription_tv.setVisibility(View.GONE);
			if (bean.getPromotionsBeans() != null
					&& bean.getPromotionsBeans().size() != 0) {
				final ArrayList<PromotionsBean> promotionsBeans = bean.getPromotionsBeans();
				for (int i = 0; i < promotionsBeans.size(); i++) {
					// The loop index is copied into a final local so each row's click listener
					// keeps its own promotion.
					final int position = i;
					View view1 = LayoutInflater.from(this).inflate(R.layout.activity_cd_promotions, null);
					TextView content = (TextView)view1.findViewById(R.id.content_tv);
					final HorizontalListView hor_lv = (HorizontalListView)view1.findViewById(R.id.hor_lv);
					RelativeLayout rl = (RelativeLayout)view1.findViewById(R.id.rl);
					content.setText(promotionsBeans.get(i).getProName());
					rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 类型"4"跳转到促销商品搜索页，其余类型展开或收起换购商品列表
							if(promotionsBeans.get(position).getProGiftType()!=null){
								if (promotionsBeans.get(position).getProGiftType().equals("4")) {
									Intent intent = new Intent(CommodityDetailsActivity.this, SearchTActivity.class);
									intent.putExtra("PROID", promotionsBeans.get(position).getProId());
									startActivity(intent);
								}else {
									// A second tap hides a list already shown; a tap on a hidden
									// list always refetches from the server instead of reusing
									// earlier results.
									if (hor_lv.isShown()) {
										hor_lv.setVisibility(View.GONE);
									}else{
										Logger.getLogger().e("ProId--"+promotionsBeans.get(position).getProId());
										getPromotionDiscountItems(promotionsBeans.get(position).getProId(),hor_lv);
									}
								}
							}
						}
					});
					promotions_ll.addView(view1);
				}
			}else{
				prodescription_tv.setText("无促销活动");
				prodescription_tv.setVisibility(View.VISIBLE);
			}
			// The image is looked up by deptCode followed directly by itemCode, with no separator,
			// requesting a 100-size thumbnail.
			imageFetcher.loadImage("http://img.shop.example/b2cimage/itemimage?itemCode="+bean.getDeptCode()+bean.getItemCode()+"&thumb=true&size=100",details_iv);
			loadurl(webView,  "https://" + bean.getDescribe());
		}else{
			showMsg("很抱歉，该商品不存在或已下架！");
			onBackPressed();
		}
		}else{
			showMsg("很抱歉，该商品不存在或已下架！");
			onBackPressed();
		}
	}
	
	/**
	 * 【相关商品查询】
	 * @param itemId (String) [必须]：商品编号
	 */
	private void getSearchResult(String itemId){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool.setSign("method#itemId#sessionId#appKey#v#locale#messageFormat",
						"item.getPreviewItems#"+itemId+"#"+LhmartApplication.getInstance().IMEI
						 +"#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "item.getPreviewItems"));
			paramss.add(new BasicNameValuePair("itemId", itemId));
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
						String result = AsyncHttp.getResultPost("https://203.0.113.8/b2cservice/router?", paramss);
						// The result is stored in the field so the click listener set in onCreate
						// can map a tapped position back to an item.
						commodityBeans = new AnalyzeJSON().getSearchResult(result);
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								if (commodityBeans!=null&&commodityBeans.size()!=0) {
									PreviewAdapter adapter = new PreviewAdapter(commodityBeans, CommodityDetailsActivity.this);
									horizontalListView.setAdapter(adapter);
								}else{
									// An empty or missing result hides the strip instead of
									// showing an empty adapter.
									horizontalListView.setVisibility(View.GONE);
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
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	/**
	 * 【促销商品查询】
	 * @param proId (String) [必须]：促销编号
	 */
	private void getPromotionDiscountItems(final String proId, final HorizontalListView hor_lv){
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			try {
				sign = Tool.setSign("method#proId#sessionId#appKey#v#locale#messageFormat",
						"promotion.getPromotionDiscountItems#" + proId + "#"+ LhmartApplication.getInstance().IMEI
						+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "promotion.getPromotionDiscountItems"));
			paramss.add(new BasicNameValuePair("proId", proId));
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
						String result = AsyncHttp.getResultPost("https://203.0.113.8/b2cservice/router?", paramss);
						// Kept as a final local rather than a field, so each promotion row's click
						// listener indexes into its own list even when several rows are open.
						final ArrayList<CommodityBean> commodityBeanp = new AnalyzeJSON().getPromotionDis(result);
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								if (commodityBeanp != null&&commodityBeanp.size()!=0) {
									hor_lv.setVisibility(View.VISIBLE);
									PromotionDisAdapter adapter = new PromotionDisAdapter(commodityBeanp, CommodityDetailsActivity.this);
									hor_lv.setAdapter(adapter);
									hor_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
											// An item can be taken only when its quota parses to a
											// value above zero and its out-of-stock flag is not
											// "1"; for example, a quota of "0" or a flag of "1"
											// shows the cannot-take-part message.
											if (Integer.valueOf(commodityBeanp.get(position).getProQuota())>0&&
												!commodityBeanp.get(position).getOutOfStockFlag().equals("1")) {
												try {
													// Uses the same num_et quantity as the main cart
													// button, so a non-numeric or empty field stops the
													// add with the quantity message.
													num = Integer.valueOf(num_et.getText().toString());
												} catch (NumberFormatException e) {
													showMsg("订购数量不能小于1！");
													return;
												}
												quantity = num + "";
												itemAttr = application.itemAttr;
												addCart(commodityBeanp.get(position).getItemId(), quantity, commodityBeanp.get(position).getProId(), "");
											}else{
												showMsg("很抱歉，您不满足"+commodityBeanp.get(position).getProName()+".无法参加换购！");
											}
										}
									});
								}else{
									// An empty result leaves hor_lv in its current visibility and
									// only shows a message.
									showMsg("没有促销商品信息！");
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
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==back_btn.getId()){
			onBackPressed();
		}else if(v.getId()==cart_btn.getId() && commodityBean != null){
			if (commodityBean.getPromotionsBeans() != null
					&& commodityBean.getPromotionsBeans().size() != 0) {
				// When the item has promotions, the first one's proId is used; otherwise proId is
				// reset to empty so an earlier item's promotion is not reused.
				proId = commodityBean.getPromotionsBeans().get(0).getProId();
			}else{
				proId = "";
			}
			try {
				// Items marked "1" need an attribute chosen first: with no attribute stored on the
				// application, the attribute dialog opens and the add is abandoned. If
				// getHasAttrValue returns null, equals throws and the catch treats the item as
				// having no attribute.
				if (commodityBean.getHasAttrValue().equals("1")) {
					itemAttr = application.itemAttr;
					if (itemAttr.equals("")) {
						showItemAttrDialog();
						return;
					}
				}else{
					itemAttr = "";
				}
			} catch (Exception e) {
				itemAttr = "";
			}
			try {
				// Empty or non-numeric text fails to parse, so the add stops with the quantity
				// message and num keeps its last value.
				num = Integer.valueOf(num_et.getText().toString());
			} catch (NumberFormatException e) {
				showMsg("订购数量不能小于1！");
				return;
			}
			quantity = num + "";
			addCart(itemId, quantity, proId, itemAttr);
		}else if(v.getId()==cart_rl.getId()){
			// Only a non-empty member id opens the cart screen; otherwise the user is sent to log
			// in first.
			if (getMemberID()!=null&&!getMemberID().equals("")) {
				intent(this, ShoppingCartActivity.class);
			}else{
				intent(this, LoginActivity.class);
			}
		}else if(v.getId()==collect_btn.getId() && commodityBean != null){
			addFavorite(getMemberID(),commodityBean.getItemId());
		}else if (v.getId()==plus_iv.getId()) {
			num = num+1;
			num_et.setText(num+"");
		}else if (v.getId()==minues_iv.getId()) {
			// The buttons never take num below 1; at 1, pressing minus shows the message and
			// leaves the field as it is.
			if (num>1) {
				num = num-1;
				num_et.setText(num+"");
			}else{
				showMsg("订购数量不能小于1！");
			}
		}
	}
}
