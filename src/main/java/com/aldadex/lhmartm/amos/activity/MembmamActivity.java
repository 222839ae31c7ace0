/*
 * Screen with member-code and password fields whose submit button shows a fixed success message
 * and then opens MembCardNActivity through the inherited intent helper, while the back button
 * defers to onBackPressed. A private feedBack routine signs a fixed set of request parameters,
 * posts them from a worker thread, parses the JSON reply and hands the message display to
 * cwjHandler. The BaseActivity progress dialog is opened before the network check and closed on
 * both the offline path and after the worker finishes.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 账号绑定
 * </pre>
 */
public class MembmamActivity extends BaseActivity implements View.OnClickListener
{
    private ImageButton back_btn;
    private TextView title_tv;
    private Button submit_btn;
    private EditText memcd_et, pwd_et;
    /**
     * Written by the feedBack worker thread from the reply's successful flag and read afterwards
     * inside the Runnable posted to cwjHandler, so it carries the outcome from one thread to the
     * other.
     */
    private boolean successful;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mam);

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        submit_btn = (Button) findViewById(R.id.submit_btn);

        memcd_et = (EditText) findViewById(R.id.memcd_et);
        pwd_et = (EditText) findViewById(R.id.pwd_et);

        title_tv.setText("账号合并");

        back_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The two buttons are told apart by comparing view ids, so each needs its own id in
        // activity_mam for both branches to be reachable.
        if (v.getId() == back_btn.getId())
        {
            onBackPressed();
        }
        else if (v.getId() == submit_btn.getId())
        {
            showMsg("绑定成功！");
            intent(MembmamActivity.this, MembCardNActivity.class);
        }
    }

    private void feedBack(final String suggestContext)
    {
        // The dialog is shown before anything else, so both the offline branch and the worker
        // thread end by dismissing it.
        showDialog_addlistener();
        if (checkNetWorkStatus(MembmamActivity.this))
        {
            // Stays empty if Tool.setSign throws; the request below is still built and sent with
            // that empty sign.
            String sign = "";
            try
            {
                // The eight '#'-joined names pair up by position with the eight '#'-joined values,
                // so reordering one list without the other, or without the parameters added below,
                // breaks the pairing.
                sign = Tool
                        .setSign(
                                "method#suggestType#suggestContext#sessionId#appKey#v#locale#messageFormat",
                                "member.postSuggest#" + "购物问题"
                                        + "#" + suggestContext
                                        + "#" + LhmartApplication.getInstance().IMEI
                                        + "#00002#1.0#zh_CN#json");
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            paramss.add(new BasicNameValuePair("method", "member.postSuggest"));
            paramss.add(new BasicNameValuePair("suggestType", "购物问题"));
            paramss.add(new BasicNameValuePair("suggestContext", suggestContext));
            paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
            paramss.add(new BasicNameValuePair("appKey", "00002"));
            paramss.add(new BasicNameValuePair("v", "1.0"));
            paramss.add(new BasicNameValuePair("locale", "zh_CN"));
            paramss.add(new BasicNameValuePair("messageFormat", "json"));
            // The sign is added last, after the same eight fields that were fed to Tool.setSign.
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
                        JSONObject jsonObject = new JSONObject(result);
                        // getBoolean and getString throw JSONException when a key is missing,
                        // which skips the post below and falls through to the catch.
                        successful = jsonObject.getBoolean("successful");
                        final String message = jsonObject.getString("message");
                        cwjHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                if (successful)
                                {
                                    showMsg("感谢您的宝贵意见！我们会尽快解决！");
                                }
                                else
                                {
                                    showMsg(message);
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Runs after the try whether the request and parsing succeeded or threw, and
                    // may run before the posted message has been shown.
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
}
