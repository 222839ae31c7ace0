/*
 * Points screen that fetches the member's point history in an AsyncTask and shows two totals above
 * a list. doInBackground signs and posts the request with the member id passed to execute, then
 * parses the reply, storing balance and frozen in activity fields as a side effect. onPostExecute,
 * on the main thread, writes those totals and binds the parsed entries to the list through
 * JiFengListAdapter.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.JiFengListAdapter;
import com.aldadex.lhmartm.bean.JiFengBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJiFengActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton back_btn;
    private TextView title_tv;
    private ListView listView;
    private TextView textView,textView2;
    /**
     * Both default to 0 and are updated only when the reply parses at least as far as the points
     * array; they are written in the background and read in onPostExecute.
     */
    private int balance,frozen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdjifeng);
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(R.string.member_myjifeng);

        listView = (ListView) findViewById(R.id.listview);
        textView = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        //创建异步And获取数据
        MyAsyncTask myAsyncTask = new MyAsyncTask();
        // getMemberID() is evaluated on the main thread and arrives in doInBackground as
        // strings[0].
        myAsyncTask.execute(getMemberID());
        back_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==back_btn.getId())
        {
            onBackPressed();
        }
    }

    private class MyAsyncTask extends AsyncTask<String, Void, Vector<JiFengBean>>
    {
        @Override
        protected Vector<JiFengBean> doInBackground(String... strings) {
            String sign = "";
            try {
                // Names and values pair by position: member.getMyPointList, the member id, IMEI,
                // 00002, 1.0, zh_CN and json, in the same order as the parameters below.
                sign = Tool.setSign("method#memberId#sessionId#appKey#v#locale#messageFormat",
                        "member.getMyPointList#" + strings[0] + "#"
                                + LhmartApplication.getInstance().IMEI+ "#00002#1.0#zh_CN#json");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            paramss.add(new BasicNameValuePair("method", "member.getMyPointList"));
            paramss.add(new BasicNameValuePair("memberId", strings[0]));
            paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
            paramss.add(new BasicNameValuePair("appKey", "00002"));
            paramss.add(new BasicNameValuePair("v", "1.0"));
            paramss.add(new BasicNameValuePair("locale", "zh_CN"));
            paramss.add(new BasicNameValuePair("messageFormat", "json"));
            paramss.add(new BasicNameValuePair("sign", sign));
            String response  = AsyncHttp.getResultPost("https://203.0.113.10/lhb2cservice/router?", paramss);
            Log.v("WC",   "KKKKKKKKKKKKKKKKKKKKKKKKKk" +response);
            return getJiFengBeans(response);
        }

        @Override
        protected void onPostExecute(Vector<JiFengBean> jiFengBeans) {
            super.onPostExecute(jiFengBeans);
            // Concatenating with an empty string turns the int into text; passing the int straight
            // to setText would pick the overload that treats it as a string resource id.
            textView.setText(""+balance);
            textView2.setText(""+frozen);
            // jiFengBeans is not null here because getJiFengBeans returns its vector even after a
            // parse error, so a failed reply gives an empty list.
            JiFengListAdapter jiFengListAdapter = new JiFengListAdapter(jiFengBeans,MyJiFengActivity.this);
            listView.setAdapter(jiFengListAdapter);
        }
        public Vector<JiFengBean> getJiFengBeans(String response){
            Vector<JiFengBean> vector = new Vector<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // points is read before balance and frozen, so a reply without a points array
                // leaves both totals at their previous values and returns an empty vector.
                JSONArray jsonArray = jsonObject.getJSONArray("points");
                balance = jsonObject.getInt("balance");
                frozen = jsonObject.getInt("frozen");
                // A JSONException on any entry stops the loop but keeps the entries already added:
                // with three points where the second lacks point, the vector holds only the first.
                for (int i = 0;i<jsonArray.length();i++)
                {
                    JiFengBean jiFengBean = new JiFengBean();
                    JSONObject o = (JSONObject) jsonArray.get(i);
                    // billDate is stored through setData.
                    jiFengBean.setData(o.getString("billDate"));
                    jiFengBean.setPoint(o.getInt("point"));
                    jiFengBean.setBillType(o.getString("billType"));
                    vector.add(jiFengBean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return  vector;

        }


    }
}
