/*
 * Phone verification screen for a store: submit trims the entered number, checks it against
 * Constant.TEL_PATTERN and, on a match, returns it to the calling screen as a result before going
 * back, otherwise shows a correction hint. Tapping the get-code label only changes its text. A
 * private feedBack routine signs a fixed parameter set, posts it on a worker thread and reports
 * the JSON reply through cwjHandler, with a progress dialog shown before the network check and
 * dismissed on both the offline and the worker path.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Constant;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 门店手机认证
 * </pre>
 */
public class MembmscActivity extends BaseActivity implements View.OnClickListener
{
    private ImageButton back_btn;
    private TextView title_tv;
    private Button submit_btn;
    private EditText tel_et, code_et;
    private boolean successful;
    private TextView getcode_tv;
    /**
     * Holds the last trimmed value read on submit; it is overwritten on every submit tap, whether
     * the number then passes the check or not.
     */
    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msc);

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        submit_btn = (Button) findViewById(R.id.submit_btn);

        tel_et = (EditText) findViewById(R.id.tel_et);
        code_et = (EditText) findViewById(R.id.code_et);
        getcode_tv = (TextView) findViewById(R.id.getcode_tv);

        title_tv.setText("门店手机认证");

        back_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        getcode_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == back_btn.getId())
        {
            onBackPressed();
        }
        else if (v.getId() == submit_btn.getId())
        {
            // Trimming means spaces typed or pasted around the number in tel_et do not by
            // themselves cause a failed match.
            mobile = tel_et.getText().toString().trim();
            if (JudgeMobile(mobile))
            {
                // This Intent carries the PHONE extra back to the activity that started this one
                // for a result, which receives result code 1 together with it.
                Intent intent = new Intent(MembmscActivity.this, MembCardActivity.class);
                intent.putExtra("PHONE", mobile);
                // setResult has to run before onBackPressed, which finishes the activity in the
                // default implementation, so that the result is set in time to be delivered.
                setResult(1, intent);
                onBackPressed();
            }
            else
            {
                showMsg(R.string.tel_correct);
            }

        }
        else if (v.getId() == getcode_tv.getId())
        {
            // Only the label text changes in this branch; no request is sent from here.
            getcode_tv.setText("重新获取");

        }
    }

    /**
     * 手机号判断 参数为： 手机号
     */
    public boolean JudgeMobile(String tel)
    {
        // A null input returns false without touching the pattern, and matches() requires the
        // whole string to fit TEL_PATTERN rather than only a part of it.
        return tel != null && Constant.TEL_PATTERN.matcher(tel).matches();
    }

    private void feedBack(final String suggestContext)
    {
        // Because the dialog opens before the network check, the offline branch below dismisses it
        // as well.
        showDialog_addlistener();
        if (checkNetWorkStatus(MembmscActivity.this))
        {
            String sign = "";
            try
            {
                // Eight names pair by position with eight values: member.postSuggest, the fixed
                // suggest type, suggestContext, IMEI, 00002, 1.0, zh_CN and json, in the same
                // order as the parameters added below.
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
                        // A missing successful or message key throws, so nothing is posted to
                        // cwjHandler and control moves to the catch.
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
                    // Reached after both success and failure of the request, so the dialog is
                    // closed from this worker thread, possibly before the posted Runnable has
                    // displayed its message.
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
