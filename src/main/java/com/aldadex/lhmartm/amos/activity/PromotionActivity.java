/*
 * Shows the promotion list in an XListView and opens PromotionWaresActivity with the tapped
 * PromotionsBean. getDate posts a signed promotion.getPromotions request on a worker thread,
 * parses the reply with AnalyzeJSON into promotionsBeans, and sets a PromationsListAdapter on the
 * handler thread. Pull-to-refresh and load-more each wait two seconds on mHandler and regenerate
 * the items strings. They then rebuild or notify the adapter from the same promotionsBeans and
 * stop the list's indicators.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmart.view.XListView;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.PromationsListAdapter;
import com.aldadex.lhmartm.bean.PromotionsBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PromotionActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private ImageButton back_btn;
    private TextView title_tv;
    private XListView mListView;
    /**
     * Filled by geneItems but not passed to the adapter, which is built only from promotionsBeans.
     */
    private ArrayList<String> items = new ArrayList<String>();
    private Handler mHandler;
    private int start = 0;
    /**
     * Static, so the count carries across instances of this activity within the process. Each
     * refresh raises it by one and restarts start from it.
     */
    private static int refreshCnt = 0;
    private PromationsListAdapter adapter;
    private ArrayList<PromotionsBean> promotionsBeans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(R.string.promotions);

        // getDate only starts a worker thread. The adapter is set later, when the parsed result is
        // posted back.
        getDate();
        geneItems();

        mListView = (XListView) findViewById(R.id.promotion);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent intent = new Intent(PromotionActivity.this, PromotionWaresActivity.class);
                // The clicked position is one greater than the bean index, so position 1 opens
                // promotionsBeans.get(0).
                intent.putExtra("BEAN", promotionsBeans.get(position - 1));
                startActivity(intent);
            }
        });

        back_btn.setOnClickListener(this);
    }

    private void getDate() {
        if (checkNetWorkStatus(this)) {
            //开始进度条
            showDialog_addlistener(); //---加载框

            String kk = "";
            try {
                //加密的一大段，到时候自己定义
                String waitforsign = "method" + "#" + "sessionId" + "#" + "appKey" + "#v#locale#messageFormat";
                String realString = "promotion.getPromotions" + "#" + LhmartApplication.getInstance().IMEI + "#" + "00002" + "#1.0#zh_CN#json";

                kk = Tool.setSign(waitforsign, realString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //与values里面的同步
            String[] nameString = new String[]{"method", "sessionId", "appKey", "v", "locale", "messageFormat", "sign"};
            //更values里面的结合一致
            final String[] contentString = new String[]{ //---请求JSON数据
                    "promotion.getPromotions", LhmartApplication.getInstance().IMEI, "00002", "1.0", "zh_CN", "json", kk};

            //把参数封装为NameValuePair 对象
            // 把nameString,contentString两个数组里的参数封装到form表格里面.
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            for (int t = 0; t < nameString.length; t++) {
                paramss.add(new BasicNameValuePair(nameString[t], contentString[t]));
            }
            //开线程
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        //设置请求地址
                        String url = "https://203.0.113.8/lhb2cservice/router?"; //---手机零售

                        //请求并返回String
                        String string = AsyncHttp.getResultPost(url, paramss);

                        promotionsBeans = new AnalyzeJSON().getPromotions(string);

                        cwjHandler.post(new Runnable() { //---线程通讯
                            @Override
                            public void run() {
                                adapter = new PromationsListAdapter(PromotionActivity.this, promotionsBeans);
                                mListView.setAdapter(adapter);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //关闭进度条
                    dismissDialog();

                }
            };
            thread.start(); //开始线程

        } else { //没网时提示
            showMsg(R.string.net_error);
            dismissDialog();
        }
    }

    private void geneItems() {
        // Appends five strings, pre-incrementing start each time. From start 0 it adds "refresh
        // cnt 1" through "refresh cnt 5" and leaves start at 5.
        for (int i = 0; i != 5; ++i) {
            items.add("refresh cnt " + (++start));
        }
    }

    private void onLoad() {
        // Ends both the refresh and load-more states and sets the refresh-time label. Each delayed
        // task below calls this last.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first refresh sets refreshCnt and start to 1, so geneItems then produces
                // "refresh cnt 2" through "refresh cnt 6".
                start = ++refreshCnt;
                items.clear();
                geneItems();
                // Reuses the promotionsBeans already loaded rather than calling getDate again.
                adapter = new PromationsListAdapter(PromotionActivity.this, promotionsBeans);
                mListView.setAdapter(adapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adds five more strings and notifies the current adapter, which must already have
                // been created by getDate's posted update.
                geneItems();
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == back_btn.getId()) {
            onBackPressed();
        }
    }
}
