/*
 * Shows one scrolling announcement. onCreate first reads the title and news id from the launching
 * intent and binds the views, then init sets up the WebView and requests the news item. A
 * background thread sends a signed news.getNews GET request and parses the JSON. It posts the
 * result through cwjHandler to the main thread, where newsContent is wrapped in html/body tags and
 * loaded into the WebView. findViewById must run before init, because init reads the fields it
 * sets.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import org.json.JSONObject;

/**
 * 滚动公告详情类
 */
public class AnnouncementsPagesActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Comes from the "TITLE" extra and is shown in the header by init.
	 */
	private String title;
	/**
	 * Comes from the "NEWSID" extra; it is both signed and sent in the query string.
	 */
	private String newsId;
	/**
	 * Written by the worker thread and read only inside the runnable that the worker posts
	 * afterwards, so the read happens after the write.
	 */
	private String newsContent;
	private ImageButton back_btn;
	private TextView title_tv;
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcements);
		
		findViewById();
		init();
	}
	
	private void init(){//初始化
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);// 允许使用缩放
		webView.getSettings().setPluginsEnabled(true);// 允许使用插件类型 (如Flash)
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 允许使用插件类型 (如Flash)
		// With this client, links tapped inside the loaded page open in this same WebView, and
		// returning true stops the default handling.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;//返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
			}
		});
		// title was already set by findViewById, which onCreate calls before init.
		title_tv.setText(title);
		back_btn.setOnClickListener(this);
		// Runs last, once the WebView client and views are ready to receive the content.
		getDate();
	}
	/**
	 * WebView加载
	 * @param view
	 * @param date
	 */
	public void loadurl(WebView view,String date){
		Logger.getLogger().e("html--" + date);
		// The cache and history are cleared before each load, so going back never returns to
		// earlier content.
		view.clearCache(true);//清楚缓存
		view.clearHistory();//清楚历史记录
		// A null base URL and null history URL load the string as a standalone HTML document.
		view.loadDataWithBaseURL(null, date, "text/html", "utf-8", null);
	}
	
	/**
	 * 获取滚动公告详情
	 */
	private void getDate() {
		// With no network, the else branch only shows a toast; its dismissDialog call finds no
		// dialog and does nothing.
		if(checkNetWorkStatus(AnnouncementsPagesActivity.this)){
			showDialog_addlistener();//弹出加载动画
			String sign = "";
			try {
				// 按 参数名#参数值 生成签名
				sign = Tool.setSign("method#newsId#sessionId#appKey#v#locale#messageFormat",
						"news.getNews#" + newsId + "#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The query repeats the signed values in the same order and appends sign, so any added
			// parameter must also go into both signing strings.
			final String url = "https://203.0.113.8/shopservice/router?"
					+ "method=news.getNews&newsId="+newsId+"&sessionId="
					+ LhmartApplication.getInstance().IMEI
					+ "&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign=" + sign;

			Thread t2 = new Thread() {//开启异步请求数据
				public void run() {
					super.run();

					try {
						String result = new AsyncHttp().getResult(url);
						JSONObject jsonObject = new JSONObject(result);
						// getJSONObject and getString throw when "news" or "newsContent" is
						// missing; the catch below then only prints the trace and no toast
						// appears.
						JSONObject jList = jsonObject.getJSONObject("news");
						newsContent = jList.getString("newsContent");
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// For example, a response with "newsContent": "" reaches this
								// check and shows the data_null message instead of loading an
								// empty page.
								if (newsContent != null&&!newsContent.equals("")) {
									loadurl(webView,"<html><body>"+newsContent+"</body></html>");
								} else {
									showMsg(R.string.data_null);
								}
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sits outside the try, so the loading dialog is dismissed after success and
					// after any failure.
					dismissDialog();//关闭dialog
				}
			};

			t2.start();
		}else{
			showMsg(R.string.net_error);//显示没有网络
			dismissDialog();
		}
		
	}

	private void findViewById() {//获取布局中的元素
		Intent intent=getIntent();
		title = intent.getStringExtra("TITLE");//从上个界面获取title
		newsId = intent.getStringExtra("NEWSID");//从上个界面获取newsid
		
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		webView = (WebView) findViewById(R.id.webview);
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==back_btn.getId()){//返回上一界面
			onBackPressed();
		}
		
	}

}
