/*
 * Shows product search results for a keyword, a product id or a category, with sortable and paged
 * loading. onCreate reads the intent extras and requests page 1. Each request is a signed
 * "item.findItems" POST run on a background thread. The parsed items are posted through
 * cwjHandler, appended to commodityBeans and passed to setInterface. setInterface builds or
 * refreshes the adapter and advances pageindex while the server's total row count exceeds the
 * number of items loaded. Sort tabs and search buttons clear the list and start again from page 1.
 * The list's refresh listener loads further pages using the stored orderBy. Typing in the box
 * requests name suggestions.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.SearchTAdapter;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.CommodityBean;
import com.aldadex.lhmartm.datebase.Recorddao;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.listview.WcFooterView;
import com.aldadex.lhmartm.listview.WcListView;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索
 */
public class SearchTActivity extends BaseActivity implements View.OnClickListener{
	private AutoCompleteTextView search_act;//搜索框
	private Button search_btn;//搜索按钮
	private WcListView listview;//结果列表
	private LinearLayout condition_ll;//搜索排和布局
	private TextView price_tv,popularity_tv,sales_tv,default_tv;//排序条件
	private ImageView popularityimage,salesimage,priceimage;
	private ImageButton back_btn;//返回按钮
	private SearchTAdapter adapter;
	private ArrayList<CommodityBean> commodityBeans = new ArrayList<CommodityBean>(); // 结果集
	/**
	 * Order codes sent as orderBy. Each sort tab alternates between its pair of codes on repeated
	 * taps. DEFAULT is used for the first load and for the search and default buttons.
	 */
	private String DEFAULT ="0";
	private String PRICE1="5";
	private String PRICE="6";
	private String SALES1="2";
	private String SALES="1";
	private String POPULARITY1="4";
	private String POPULARITY="3";
	
	/**
	 * keyword, proId, catalog and level come from intent extras and are set to "" when an extra is
	 * missing.
	 */
	private String keyword="";//搜素关键字
	private String proId="";//搜索表编号
	private String catalog ="";//种类分类
	private String level ="";//种类获取级别
	/**
	 * Set by the two-argument getSearchResult and read by the refresh listener, so later pages
	 * keep the sort of the first page.
	 */
	private String orderBy=DEFAULT;//当前排序，加载更多时沿用
	/**
	 * Written on the suggestion thread and read inside the runnable it posts to cwjHandler.
	 */
	private String[] searchStrings=null;
	private TextView num_tv;
	private ImageButton as_search_ib;//搜索图标按钮
	private RelativeLayout cart_rl;
	
	/**
	 * Next page to request. It starts at 1, setInterface increments it after each page when more
	 * rows remain, and every new search or sort resets it to 1.
	 */
	private int pageindex=1;//页码
	/**
	 * Sent as a string in pageSize, and used both for the first page and for each later page.
	 */
	private int pagesize=16;//每页条数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searcht);
		Intent intent=getIntent();
		// These extras may be absent, in which case getStringExtra returns null. The null checks
		// below turn such values into "".
		keyword=intent.getStringExtra("KEYCODE");
		proId=intent.getStringExtra("PROID");
		catalog=intent.getStringExtra("CATALOG");
		level=intent.getStringExtra("LEVEL");
		search_act=(AutoCompleteTextView) findViewById(R.id.search_act);
		search_btn=(Button) findViewById(R.id.as_search_btn);
		listview = (WcListView) findViewById(R.id.listview);
		condition_ll=(LinearLayout) findViewById(R.id.condition_ll);//搜索排和布局
		condition_ll.setVisibility(View.VISIBLE);
		price_tv=(TextView) findViewById(R.id.price_tv);
		popularity_tv=(TextView) findViewById(R.id.popularity_tv);
		default_tv=(TextView) findViewById(R.id.default_tv);
		sales_tv=(TextView) findViewById(R.id.sales_tv);
		back_btn=(ImageButton) findViewById(R.id.back_btn);//返回按钮
		as_search_ib=(ImageButton) findViewById(R.id.as_search_ib);//搜索图标按钮
		num_tv=(TextView) findViewById(R.id.num_tv);
		cart_rl=(RelativeLayout) findViewById(R.id.cart_rl);
		
		price_tv.setOnClickListener(this);
		default_tv.setOnClickListener(this);
		popularity_tv.setOnClickListener(this);
		sales_tv.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		as_search_ib.setOnClickListener(this);
		cart_rl.setOnClickListener(this);
		
		popularityimage=(ImageView) findViewById(R.id.imagepopularity);
		salesimage=(ImageView) findViewById(R.id.salesimage);
		priceimage=(ImageView) findViewById(R.id.imageprie);
	
		//防止空指针出现
		if(keyword==null){
			keyword="";
		}
		if(proId==null){
			proId="";
		}
		if(catalog==null){
			catalog="";
		}
		if(level==null){
			level="";
		}

		/**
		 * 进入后加载
		 */
		search_act.setText(keyword);
		// A non-empty catalog selects the category request, which sends proId, keyword, catalog
		// and level together. Otherwise the request sends only keyword, or proId when keyword is
		// empty. After the normalization above, catalog is never null here.
		if(catalog!=null&&!catalog.equals("")){
			getSearchResult(keyword,catalog,level,DEFAULT, pageindex+"", pagesize+"");
		}else{
			getSearchResult(keyword, DEFAULT, pageindex+"", pagesize+"");
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchTActivity.this,
						CommodityDetailsActivity.class);
				CategoryPruducts catalogBean = new CategoryPruducts();
				// Only the item id of the clicked row is copied into the CategoryPruducts passed
				// as the BEAN extra.
				catalogBean.setItemId(commodityBeans.get(position).getItemId());
				intent.putExtra("BEAN", catalogBean);
				startActivity(intent);
				// Stores the clicked item through Recorddao using the dbhelper from BaseActivity,
				// after the details screen is started.
				Recorddao.addSearchC(dbhelper, commodityBeans
						.get(position));
			}
		});
		listview.setOnRefreshListener(wcOnRefreshListener);
		// Registered after setText(keyword), so the initial keyword does not trigger a suggestion
		// request. Every later non-empty change does trigger one.
		search_act.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0){
					getAssociate(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 商品自动完成搜索接口
	 * @param keyword
	 */
	private void getAssociate(String keyword){
		// Requests item-name suggestions for the typed text. The text is signed and sent on a
		// background thread, and the parsed string array is handed to setAutoCompleteText on
		// cwjHandler.
		if (checkNetWorkStatus(SearchTActivity.this)) {

			showDialog_addlistener();

			// set sign
			String sign = "";
			try {
				// The first argument lists field names and the second their values, both in the
				// same '#'-separated order. They must match the parameters added below, so any
				// added or removed parameter has to change all three together.
				sign = Tool.setSign(
						"method#keyword#sessionId#appKey#v#locale#messageFormat",
						"item.findLikeItemName#" + keyword + "#" + 
												LhmartApplication.getInstance().IMEI + "#" +
												"00002" + "#" +
												"1.0" +"#" +
												"zh_CN"+"#"+
												"json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// set http param
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"item.findLikeItemName"));
			paramss.add(new BasicNameValuePair("keyword", keyword));
			paramss.add(new BasicNameValuePair("sessionId", 
												LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			// The network call runs off the main thread. Only the posted runnable touches the UI
			// state.
			Thread t2 = new Thread() {
				
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost(
								 "https://203.0.113.8/lhb2cservice/router?", paramss);

						searchStrings = new AnalyzeJSON().getSearchStr(result);
						
						cwjHandler.post(new Runnable() {
							public void run() {
								setAutoCompleteText(searchStrings);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs whether the request succeeded or threw, so the dialog is closed in both
					// cases.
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
	 * 进入搜索，加载第一页数据
	 * @param keyword
	 */
	private void getSearchResult(String keyword,String orderBy){
		// Starts a fresh search with a new sort and always asks for page "1". Callers must clear
		// commodityBeans first, because results are appended.
		this.orderBy=orderBy;
		if(catalog!=null&&!catalog.equals("")){
			getSearchResult(keyword,catalog,level,orderBy, "1",pagesize+"");
		}else{
			getSearchResult(keyword,orderBy, "1",pagesize+"");
		}
		
	}
	/**
	 * 根据关键字搜索商品
	 * @param keyword
	 */
	private void getSearchResult(String keyword,String orderBy,String pageIndex,String pageSize){
		if (checkNetWorkStatus(SearchTActivity.this)) {

			showDialog_addlistener();

			// set sign
			String sign = "";
			try {
				// An empty keyword means a search by proId. Both the signed field list and the
				// sent parameter switch from keyword to proId.
				if(keyword.equals("")){
					sign = Tool.setSign(
							"method#proId#orderBy#pageIndex#pageSize#sessionId#appKey#v#locale#messageFormat",
							"item.findItems#" +proId+"#"+
							orderBy + "#" +
							pageIndex + "#" + 
							pageSize + "#" + 
												LhmartApplication.getInstance().IMEI + "#" +
												"00002" + "#" +
												"1.0" +"#" +
												"zh_CN"+"#"+
												"json");
				}else{
					sign = Tool.setSign(
							"method#keyword#orderBy#pageIndex#pageSize#sessionId#appKey#v#locale#messageFormat",
							"item.findItems#" + keyword + "#" + 
							orderBy + "#" +
							pageIndex + "#" + 
							pageSize + "#" + 
												LhmartApplication.getInstance().IMEI + "#" +
												"00002" + "#" +
												"1.0" +"#" +
												"zh_CN"+"#"+
												"json");
				}
				}catch (Exception e1) {
				e1.printStackTrace();
			}
			// set http param
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"item.findItems"));
			if(keyword.equals("")){
				paramss.add(new BasicNameValuePair("proId", proId));
			}else{
				paramss.add(new BasicNameValuePair("keyword", keyword));
			}
			paramss.add(new BasicNameValuePair("orderBy", orderBy));
			paramss.add(new BasicNameValuePair("pageIndex", pageIndex));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			paramss.add(new BasicNameValuePair("sessionId", 
												LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			Thread t2 = new Thread() {
				
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost(
								 "https://203.0.113.8/lhb2cservice/router?", paramss);

						// Parsed on the background thread. Only the append to the shared list is
						// posted to cwjHandler, keeping list changes on one thread.
						final ArrayList<CommodityBean> temp = new AnalyzeJSON().getSearchResult(result);
						
						cwjHandler.post(new Runnable() {
							public void run() {
								// Appends rather than replaces, so setInterface always receives
								// every item loaded so far, and each page adds to the list.
								commodityBeans.addAll(temp);
								setInterface(commodityBeans);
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
	 * 按类别搜索
	 * @param keyword
	 * @param catalog
	 * @param level
	 * @param orderBy
	 */
	private void getSearchResult(String keyword,String catalog,String level,String orderBy,String pageIndex,String pageSize){
		// The category request sends proId and keyword together with catalog, level, sort and
		// paging. All of them are signed in the same order as they are added.
		if (checkNetWorkStatus(SearchTActivity.this)) {

			showDialog_addlistener();

			// set sign
			String sign = "";
			try {
				sign = Tool.setSign(
						"method#proId#keyword#catalog#level#orderBy#pageIndex#pageSize#sessionId#appKey#v#locale#messageFormat",
						"item.findItems#" +proId + "#" + keyword + "#" + 
						catalog + "#" +
						level + "#" +
						orderBy + "#" +
						pageIndex + "#" + 
						pageSize + "#" +
												LhmartApplication.getInstance().IMEI + "#" +
												"00002" + "#" +
												"1.0" +"#" +
												"zh_CN"+"#"+
												"json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// set http param
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method",
					"item.findItems"));
			paramss.add(new BasicNameValuePair("proId", proId));
			paramss.add(new BasicNameValuePair("keyword", keyword));
			paramss.add(new BasicNameValuePair("catalog", catalog));
			paramss.add(new BasicNameValuePair("level", level));
			paramss.add(new BasicNameValuePair("orderBy", orderBy));
			paramss.add(new BasicNameValuePair("pageIndex", pageIndex));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			paramss.add(new BasicNameValuePair("sessionId", 
												LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			Thread t2 = new Thread() {
				
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost(
								 "https://203.0.113.8/lhb2cservice/router?", paramss);
						
						final ArrayList<CommodityBean> temp = new AnalyzeJSON().getSearchResult(result);
						cwjHandler.post(new Runnable() {
							public void run() {
								commodityBeans.addAll(temp);
								setInterface(commodityBeans);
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

	public void setAutoCompleteText(String[] searchStrings){
		
	}
	/**刷新
	 * 
	 */
	private WcListView.WcOnRefreshListener wcOnRefreshListener=new WcListView.WcOnRefreshListener() {
		
		@Override
		public void onRefresh(int type, View view) {
			if(type==1){
				if(catalog!=null&&!catalog.equals("")){
					getSearchResult(keyword,catalog,level,orderBy, pageindex+"", pagesize+"");
				}else{
					getSearchResult(keyword, orderBy, pageindex+"", pagesize+"");
				}
			}
		}
	};
	/**
	 * 成功回调方法
	 * 
	 */
	public void setInterface(ArrayList<CommodityBean> commodityBeans){
		// A null or empty list means the first page returned nothing, since pages accumulate. That
		// case shows search_null and stops the footer.
		if(commodityBeans!=null&&commodityBeans.size()!=0){
			// adapter is null after a new search, so the first page creates the adapter and later
			// pages only notify it. Without a footer, a footer is added when at least 5 items are
			// loaded. With a footer already present, loading is enabled again when at least 8
			// items are loaded.
			if(adapter==null){
				WcFooterView wcFooterView=(WcFooterView)listview.getFooterView();
				if(commodityBeans!=null&&commodityBeans.size()>=5&&wcFooterView==null){
					WcFooterView wcFooterView2=new WcFooterView(this, listview);
					listview.addFooterView(wcFooterView2);
				}else{
					if(commodityBeans.size()>=8){
						listview.setIswcfooter(true);
					}
				}
				adapter=new SearchTAdapter(commodityBeans, this,num_tv);
				listview.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
				listview.onRefreshaddComplete();
			}
			
			// Paging stops when the first item's getTotalRows no longer exceeds the loaded count.
			// Example with pagesize 16 and 40 total rows: after page 1, 16 < 40 and pageindex
			// becomes 2. After page 2, 32 < 40 and it becomes 3. After page 3, 40 is not greater
			// than 40, so the footer shows no_fresh and is disabled.
			CommodityBean commodityBean=null;
			if(commodityBeans.size()>0){//异常：防止数组越界
				commodityBean=commodityBeans.get(0);
			}
			//终止加载更多接口
			if(commodityBeans!=null&&(commodityBean==null||commodityBean.getTotalRows()>this.commodityBeans.size())){	
				pageindex++;
			}else {
				WcFooterView wcFooterView=(WcFooterView)listview.getFooterView();
				if(wcFooterView!=null){
					listview.onRefreshaddComplete();
					wcFooterView.setmRefreshViewText(R.string.no_fresh);
					listview.setIswcfooter(false);
				}
				
			}
		}else{
			showMsg(R.string.search_null);
			WcFooterView wcFooterView=(WcFooterView)listview.getFooterView();
			if(wcFooterView!=null){
				listview.onRefreshaddComplete();
				wcFooterView.setmRefreshViewText(R.string.no_fresh);
				listview.setIswcfooter(false);
			}
		}
		
		
	}

	@Override
	protected void onResume() {
		// Refreshes the cart count on every resume, so num_tv is updated after returning from the
		// cart or the details screen.
		super.onResume();
		//获取购物车数量
		getCartItemQty(num_tv);
		
	}
	@Override
	public void onClick(View v) {
		// A tab's tag is null until its first tap. The null case takes the else branch, so the
		// first tap on price sends PRICE1, shows icon_arrowh and sets the tag to false. The second
		// tap sends PRICE with icon_arrowv and sets it to true. The third tap goes back to PRICE1.
		Boolean boo=(Boolean) v.getTag();
		if(v.getId()==search_btn.getId()){//搜索
			// Each search or sort branch rereads the trimmed box text and nulls the adapter so
			// setInterface rebuilds it. It also resets pageindex and clears the list before
			// requesting page 1 with the chosen order.
			keyword=search_act.getText().toString().trim();
			adapter=null;
			pageindex=1;
			commodityBeans.clear();
			getSearchResult(keyword, DEFAULT);
		}else if(v.getId()==as_search_ib.getId()){//搜索图标按钮
			keyword=search_act.getText().toString().trim();
			adapter=null;
			pageindex=1;
			commodityBeans.clear();
			getSearchResult(keyword, DEFAULT);
		}else if(v.getId()==price_tv.getId()){//价格
			keyword=search_act.getText().toString().trim();
			adapter=null;
			pageindex=1;
			commodityBeans.clear();
			// Only an explicit false tag selects the second code of the pair. Both null and true
			// fall through to the first code.
			if(boo!=null&&!boo){
				v.setTag(true);
				getSearchResult(keyword, PRICE);
				priceimage.setImageResource(R.drawable.icon_arrowv);
			}else{
				v.setTag(false);
				getSearchResult(keyword, PRICE1);
				priceimage.setImageResource(R.drawable.icon_arrowh);
			}
		}else if(v.getId()==sales_tv.getId()){//销量
			keyword=search_act.getText().toString().trim();
			adapter=null;
			pageindex=1;
			commodityBeans.clear();
			if(boo!=null&&!boo){
				v.setTag(true);
				getSearchResult(keyword, SALES1);
				salesimage.setImageResource(R.drawable.icon_arrowv);
			}else{
				v.setTag(false);
				getSearchResult(keyword, SALES);
				salesimage.setImageResource(R.drawable.icon_arrowh);
			}
		}else if(v.getId()==popularity_tv.getId()){//人气
			keyword=search_act.getText().toString().trim();
			adapter=null;
			pageindex=1;
			commodityBeans.clear();
			if(boo!=null&&!boo){
				v.setTag(true);
				getSearchResult(keyword, POPULARITY1);
				popularityimage.setImageResource(R.drawable.icon_arrowv);
			}else{
				v.setTag(false);
				getSearchResult(keyword, POPULARITY);
				popularityimage.setImageResource(R.drawable.icon_arrowh);
			}
		}else if(v.getId()==default_tv.getId()){//默认
			keyword=search_act.getText().toString().trim();
			adapter=null;
			pageindex=1;
			commodityBeans.clear();
			getSearchResult(keyword, DEFAULT);
		}else if(v.getId()==back_btn.getId()){//返回
			onBackPressed();
		}else if(v.getId()==cart_rl.getId()){//购物车
			// A non-empty member id opens the shopping cart. Otherwise the login screen is opened
			// instead.
			if (getMemberID()!=null&&!getMemberID().equals("")) {//存在会员码
			//跳转到购物车
			intent(this, ShoppingCartActivity.class);
		}else{
			intent(this, LoginActivity.class);
		}
		
		}
	}
}
