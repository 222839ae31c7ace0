/*
 * Shows a search screen with a keyword box and two horizontal lists: stored commodities and past
 * search keywords, both loaded from the local database through Recorddao in onResume. If either
 * list is missing or empty, a note appears instead. The search button and image button both record
 * the trimmed keyword and open SearchTActivity with it under "KEYCODE". Tapping a commodity opens
 * CommodityDetailsActivity. Tapping a past keyword opens SearchTActivity with that keyword. Two
 * private helpers build signed POST requests for the router service, send them on a worker thread
 * and store the parsed results in fields.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.lhmart.view.HorizontalListView;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.PreviewAdapter;
import com.aldadex.lhmartm.adapter.SearchoAdapter;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.CommodityBean;
import com.aldadex.lhmartm.datebase.Recorddao;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends BaseActivity {

	private Button search_btn;
	private ImageButton back_btn;
	private ImageButton as_search_ib;
	private Button empty_btn;
	private TextView note_tv;
	
	private AutoCompleteTextView search_act;
	private TextView search_tv;

	private HorizontalListView horizontalListView;
	private HorizontalListView horizontalListViewo;

	/**
	 * Loaded in onResume and handed to PreviewAdapter, so a clicked position in horizontalListView
	 * indexes this same list; getSearchResult also replaces it from a worker thread.
	 */
	private ArrayList<CommodityBean> commodityBeans;
	/**
	 * Past keywords in the order Recorddao returns them; SearchoAdapter shows them and the keyword
	 * click listener reads them by position.
	 */
	private ArrayList<String> listStrings;
	private LinearLayout hor_ll;

	/**
	 * Overwritten with the trimmed box text on every search tap; both request helpers declare
	 * their own local keyword, which hides this field.
	 */
	private String keyword = "ml";

	/**
	 * Written on the worker thread in getAssociate and then read inside the runnable posted to
	 * cwjHandler.
	 */
	private String[] associateStrs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		search_act = (AutoCompleteTextView) this.findViewById(R.id.search_act);
		search_btn = (Button) this.findViewById(R.id.as_search_btn);
		back_btn = (ImageButton) this.findViewById(R.id.back_btn);
		as_search_ib = (ImageButton) this.findViewById(R.id.as_search_ib);
		search_tv=(TextView)findViewById(R.id.search_tv);
		empty_btn=(Button)findViewById(R.id.empty_btn);
		note_tv=(TextView)findViewById(R.id.note_tv);

		search_tv.setVisibility(View.VISIBLE);
		
		hor_ll=(LinearLayout)findViewById(R.id.hor_ll);
		horizontalListView = (HorizontalListView) findViewById(R.id.hor_lv);
		horizontalListViewo = (HorizontalListView) findViewById(R.id.horo_lv);
		
		// Only the item id of the clicked commodity is copied into a fresh CategoryPruducts, so
		// the details screen receives just that id under "BEAN".
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this,
						CommodityDetailsActivity.class);
				CategoryPruducts catalogBean = new CategoryPruducts();
				catalogBean.setItemId(commodityBeans.get(position).getItemId());
				intent.putExtra("BEAN", catalogBean);
				startActivity(intent);
			}
		});
		horizontalListViewo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(SearchActivity.this,
						SearchTActivity.class);
				intent.putExtra("KEYCODE", listStrings.get(position));
				startActivity(intent);
			}
		});

		/*
		 * 内容变化监听器
		 */
		search_act.addTextChangedListener(new TextWatcher() {

			/**
			 * 输入完成后执行的方法
			 * 
			 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
			 */
			@Override
			public void afterTextChanged(Editable s) {
			}

			/**
			 * 输入文字前执行的方法
			 * 
			 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
			 *      int, int, int)
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			/**
			 * 输入文字时执行的方法
			 * 
			 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence,
			 *      int, int, int)
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means "  rice " is recorded and sent as "rice"; the keyword is saved to
				// history before the results screen starts.
				keyword = search_act.getText().toString().trim();
				Recorddao.addSearch(dbhelper,keyword);
				Intent intent = new Intent(SearchActivity.this,
						SearchTActivity.class);
				intent.putExtra("KEYCODE", keyword);
				startActivity(intent);
			}

		});

		// Runs the same steps as search_btn, so either control gives the same search.
		as_search_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = search_act.getText().toString().trim();
				Recorddao.addSearch(dbhelper,keyword);
				Intent intent = new Intent(SearchActivity.this,
						SearchTActivity.class);
				intent.putExtra("KEYCODE", keyword);
				startActivity(intent);
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		empty_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the in-memory lists, deletes both stored tables, then switches to the
				// empty-state layout that onResume would show.
				commodityBeans.clear();
				listStrings.clear();
				Recorddao.deleteSearchC(dbhelper);
				Recorddao.deleteSearch(dbhelper);
				note_tv.setVisibility(View.VISIBLE);
				hor_ll.setVisibility(View.GONE);
				empty_btn.setVisibility(View.INVISIBLE);;
			}
		});
	}

	/*
	 * 获取联想词汇
	 */
	private void getAssociate(final String str) {
		// Without a network connection no request is built; a message is shown and the dialog is
		// dismissed.
		if(checkNetWorkStatus(SearchActivity.this)){
		showDialog_addlistener();
		String appKey="00002";
		String messageFormat="json";
		String locale="zh_CN";
		String v="1.0";
		String keyword = str;
		String method = "item.findLikeItemName";
		String sessionId=LhmartApplication.getInstance().IMEI;
		String sign = "";
		try {
			// The first argument names the seven fields and the second joins their values with '#'
			// in the same order, e.g.
			// "item.findLikeItemName#tea#<sessionId>#00002#1.0#zh_CN#json". If signing throws,
			// sign stays "" and the request is still sent.
			sign = Tool.setSign("method#keyword#sessionId#appKey#v#locale#messageFormat", method + "#" + 
					keyword
					+ "#" + LhmartApplication.getInstance().IMEI + "#" + appKey + "#" + v
					+ "#" + locale + "#"
					+ messageFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Declared final so the anonymous Thread can read it; it carries the same values that were
		// signed, plus the signature.
		final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		paramss.add(new BasicNameValuePair("method", method));
		paramss.add(new BasicNameValuePair("keyword", keyword));
		paramss.add(new BasicNameValuePair("sessionId", sessionId));
		paramss.add(new BasicNameValuePair("appKey", appKey));
		paramss.add(new BasicNameValuePair("v", v));
		paramss.add(new BasicNameValuePair("locale", locale));
		paramss.add(new BasicNameValuePair("messageFormat", messageFormat));
		paramss.add(new BasicNameValuePair("sign", sign));

		// The POST runs off the main thread, because Android rejects network calls on the UI
		// thread.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				try {
					String resultString = AsyncHttp.getResultPost(
							"https://203.0.113.8/lhb2cservice/router?", paramss);
					associateStrs = new AnalyzeJSON()
							.getSearchStr(resultString);
					// Posting through cwjHandler lets setAutoCompleteText run on the thread that
					// owns that handler, not on the worker.
					cwjHandler.post(new Runnable() {
						public void run() {
							setAutoCompleteText(associateStrs);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try block, so the dialog is dismissed whether the request
				// succeeded or threw.
				dismissDialog();
			}
		};
		thread.start();
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
		
	}

	/*
	 * 获取搜索返回结果
	 */
	private void getSearchResult(String str) {
		if(checkNetWorkStatus(SearchActivity.this)){
		showDialog_addlistener();
		String appKey="00002";
		String messageFormat="json";
		String locale="zh_CN";
		String v="1.0";
		String keyword = str;
		String method = "item.findItems";
		String sessionId=LhmartApplication.getInstance().IMEI;
		String sign = "";
		try {
			// Uses the same signature layout as getAssociate; only the method name
			// "item.findItems" differs.
			sign = Tool.setSign("method#keyword#sessionId#appKey#v#locale#messageFormat", method + "#" + 
					keyword
					+ "#" + LhmartApplication.getInstance().IMEI + "#" + appKey + "#" + v
					+ "#" + locale + "#"
					+ messageFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		paramss.add(new BasicNameValuePair("method", method));
		paramss.add(new BasicNameValuePair("keyword", keyword));
		paramss.add(new BasicNameValuePair("sessionId", sessionId));
		paramss.add(new BasicNameValuePair("appKey", appKey));
		paramss.add(new BasicNameValuePair("v", v));
		paramss.add(new BasicNameValuePair("locale", locale));
		paramss.add(new BasicNameValuePair("messageFormat", messageFormat));
		paramss.add(new BasicNameValuePair("sign", sign));
		
		Thread thread = new Thread() {
			public void run() {
				super.run();
				try {
					String resultString = AsyncHttp.getResultPost(
							"https://203.0.113.8/lhb2cservice/router?", paramss);
					// The parsed list replaces the commodityBeans reference, which is the field
					// the commodity click listener indexes.
					commodityBeans = new AnalyzeJSON()
							.getSearchResult(resultString);
					cwjHandler.post(new Runnable() {
						public void run() {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				dismissDialog();
			}
		};
		thread.start();
		}else{
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	/**
	 * 联想词汇的回调，目前为空实现
	 * 
	 * @param list
	 */
	public void setAutoCompleteText(String[] list) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that after a search in SearchTActivity, returning here
		// shows the newly recorded keyword.
		commodityBeans = Recorddao.getSearchC(dbhelper);
		listStrings = Recorddao.getSearch(dbhelper);
		// Either list alone being null or empty selects the empty state. For example, 3 keywords
		// with 0 commodities still hides both lists. This branch leaves empty_btn's visibility
		// unchanged.
		if (commodityBeans == null || listStrings == null
				|| commodityBeans.size() == 0 || listStrings.size() == 0) {
			note_tv.setVisibility(View.VISIBLE);
			hor_ll.setVisibility(View.GONE);
		}else{
			empty_btn.setVisibility(View.VISIBLE);
			note_tv.setVisibility(View.GONE);
			hor_ll.setVisibility(View.VISIBLE);
			// New adapters are built on each resume from the freshly loaded lists, keeping click
			// positions in step with the displayed items.
			horizontalListView.setAdapter(new PreviewAdapter(commodityBeans,
					this));
			horizontalListViewo.setAdapter(new SearchoAdapter(listStrings, this));
		}
	}
}
