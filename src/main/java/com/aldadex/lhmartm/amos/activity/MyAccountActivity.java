/*
 * Account screen that loads the member's account log once on creation and shows a balance plus a
 * list of entries. onCreate stores the member id before getDate runs, because getDate signs and
 * posts that id. A worker thread fetches the reply, AnalyzeJSON turns it into MyAccountBean
 * objects kept in myAccountBeans, and setInterface is posted to cwjHandler to fill the views. The
 * back button defers to onBackPressed.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.MyAccountAdapter;
import com.aldadex.lhmartm.bean.MyAccountBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * <pre>
 * 我的账户
 * </pre>
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener
{
    private ImageButton back_btn;
    private TextView title_tv;
    /**
     * Starts as an empty string and is replaced in onCreate by getMemberID() before the request is
     * built.
     */
    private String memberId = "";
    private String url;
    private ListView listView;
    private TextView  am_account_tv;
    /**
     * Assigned on the worker thread and then read by the Runnable posted to cwjHandler; a null or
     * empty list leaves the screen unchanged.
     */
    private ArrayList<MyAccountBean> myAccountBeans;
    private TextView none_tv;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("我的易购账户");
        listView = (ListView) findViewById(R.id.listview);
        am_account_tv = (TextView) findViewById(R.id.am_account_tv);
        none_tv = (TextView) findViewById(R.id.none_tv);
        memberId = getMemberID();
        getDate();
        back_btn.setOnClickListener(this);

    }

    
    private void getDate()
    {
        if (checkNetWorkStatus(this))
        {
            showDialog_addlistener();
            String sign = "";
            try
            {
                // Seven names pair by position with seven values: account.getAccountLog, memberId,
                // IMEI, 00002, 1.0, zh_CN and json, matching the order of the parameters below;
                // the empty-string concatenation after memberId adds nothing.
                sign = Tool
                        .setSign(
                                "method#memberId#sessionId#appKey#v#locale#messageFormat",
                                "account.getAccountLog#" + memberId + ""
                                        + "#" + LhmartApplication.getInstance().IMEI
                                        + "#00002" + "#1.0" + "#zh_CN"
                                        + "#json");
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            paramss.add(new BasicNameValuePair("method", "account.getAccountLog"));
            paramss.add(new BasicNameValuePair("memberId", memberId));
            paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
            paramss.add(new BasicNameValuePair("appKey", "00002"));
            paramss.add(new BasicNameValuePair("v", "1.0"));
            paramss.add(new BasicNameValuePair("locale", "zh_CN"));
            paramss.add(new BasicNameValuePair("messageFormat", "json"));
            paramss.add(new BasicNameValuePair("sign", sign));
            Thread t2 = new Thread()
            {
                @Override
                public void run()
                {
                    super.run();
                    try
                    {
                        String result = AsyncHttp.getResultPost("https://203.0.113.10/lhb2cservice/router?", paramss);
                        // Any exception from the request or the parsing skips the post, so
                        // setInterface is not called and the views keep their layout defaults.
                        myAccountBeans = new AnalyzeJSON().getMyAccount(result);
                        cwjHandler.post(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                setInterface(myAccountBeans);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    // Runs on this worker thread after both success and failure of the request.
                    dismissDialog();
                }
                
                
            };
            t2.start();
        }
        else
        {
            showMsg(R.string.net_error);
            dismissDialog();
        }
        
    }
    
    
    /**
     * Only the first bean's balance and poNo decide the header and the empty case: for three beans
     * whose first poNo is A1, the label shows ￥ plus bean 0's balance and the adapter receives all
     * three beans.
     */
    public  void setInterface(ArrayList<MyAccountBean> bean)
    {
        if (bean!=null&&bean.size() != 0)
        {
            am_account_tv.setText("￥"+bean.get(0).getBalance());
            // A poNo of null, an empty string or the literal text null all count as no records, so
            // none_tv is shown and no adapter is set on the list.
            if(bean.get(0).getPoNo()==null||bean.get(0).getPoNo().equals("")
                    ||bean.get(0).getPoNo().equals("null"))
            {
                none_tv.setVisibility(View.VISIBLE);
            }else
            {
                listView.setAdapter(new MyAccountAdapter(bean, this));
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == back_btn.getId())
        {
            onBackPressed();
        }
    }
}
