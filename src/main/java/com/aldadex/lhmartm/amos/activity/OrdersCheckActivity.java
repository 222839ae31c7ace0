/*
 * Lists the member's orders and opens OrderDetailsActivity for the tapped one. onCreate reads the
 * member id and then calls getDate. getDate builds a signed po.memberOrders request from the
 * status and paging fields and posts it on a worker thread. It parses the reply into posBeans with
 * AnalyzeJSON and hands that list to setInterface on the handler thread. The item click listener
 * reads posBeans by position, so it relies on that list being the one behind the adapter.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.OrderCheckAdapter;
import com.aldadex.lhmartm.bean.PosBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrdersCheckActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_tv;
    private ImageButton back_btn;
    private ListView listView;

    private String memberId = "";
    /**
     * Sent as one comma-separated value, so all five listed status codes are requested in a single
     * call.
     */
    private String status = "00,01,02,03,04";

    /**
     * Paging fields are sent as strings. pageIndex never changes in this class, so only the first
     * page of up to 10 orders is requested.
     */
    private String order = "2";
    private String pageIndex = "1";
    private String pageSize = "10";

    private LinearLayout no_ll;
    private TextView none_tv;

    private ArrayList<PosBean> posBeans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(R.string.tickets);

        listView = (ListView) findViewById(R.id.listview);

        no_ll = (LinearLayout) findViewById(R.id.no_ll);
        none_tv = (TextView) findViewById(R.id.none_tv);

        // Must be set before getDate, which copies memberId into both the signed string and the
        // form fields.
        memberId = getMemberID();

        getDate();

        back_btn.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                Intent intent = new Intent(OrdersCheckActivity.this, OrderDetailsActivity.class);
                // position indexes posBeans directly, matching the adapter built from the same
                // list. Each click passes that order's PO id, PO type and TYPE 1.
                intent.putExtra("POID", posBeans.get(position).getPoId());
                intent.putExtra("POTYPE", posBeans.get(position).getPoType());
                intent.putExtra("TYPE", 1);
                startActivity(intent);
            }
        });

    }

    private void getDate() {
        if (checkNetWorkStatus(this)) {
            //开始进度条
            showDialog_addlistener(); //---加载框

            // If signing fails, kk stays empty and the request goes out with an empty sign.
            String kk = "";
            try {
                //加密的一大段，到时候自己定义
                String waitforsign = "method" + "#" + "memberId" + "#" + "status" + "#"
                        + "order" + "#" + "pageIndex" + "#" + "pageSize" + "#" + "sessionId" + "#" +
                        "appKey" + "#v#locale#messageFormat";
                // Values follow the name order in waitforsign: method, memberId, status, order,
                // pageIndex, pageSize, sessionId, appKey, v, locale and messageFormat.
                String realString = "po.memberOrders" + "#" + memberId + "#" + status + "#" + order + "#" +
                        pageIndex + "#" + pageSize + "#" + LhmartApplication.getInstance().IMEI + "#" + "00002" + "#1.0#zh_CN#json";

                kk = Tool.setSign(waitforsign, realString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //与values里面的同步
            String[] nameString = new String[]{"method", "memberId", "status",
                    "order", "pageIndex", "pageSize", "sessionId", "appKey", "v", "locale", "messageFormat", "sign"};
            //更values里面的结合一致
            final String[] contentString = new String[]{ //---请求JSON数据
                    "po.memberOrders", memberId, status, order, pageIndex, pageSize,
                    LhmartApplication.getInstance().IMEI, "00002", "1.0", "zh_CN", "json", kk};

            //把参数封装为NameValuePair 对象
            // 把nameString,contentString两个数组里的参数封装到form表格里面.
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            // Pairs each name with the value at the same index, so both arrays must keep the same
            // order and length of twelve.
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

                        // If the reply cannot be fetched or parsed, the exception skips the post.
                        // The list and the empty-state view stay untouched, but the dialog is
                        // still dismissed.
                        posBeans = new AnalyzeJSON().getAllPos(string);

                        cwjHandler.post(new Runnable() { //---线程通讯
                            @Override
                            public void run() {
                                setInterface(posBeans);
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

    public void setInterface(ArrayList<PosBean> bean) {
        // A null or empty list shows no_ll with the no-order text. Otherwise a new adapter
        // replaces any earlier one and the dividers are removed.
        if (bean == null || bean.size() == 0) {
            no_ll.setVisibility(View.VISIBLE);
            none_tv.setText(R.string.no_order);
        } else {
            listView.setAdapter(new OrderCheckAdapter(bean, this));
            listView.setDivider(null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back_btn.getId()) {
            onBackPressed();
        }
    }

}
