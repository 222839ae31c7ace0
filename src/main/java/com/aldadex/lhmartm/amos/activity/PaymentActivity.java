/*
 * Lets the user pick a payment method and hands the choice back through the application object.
 * Each of the three radio buttons sets the payment code, bank code and display label together, and
 * highlights itself by swapping backgrounds. use_btn stores "payment#bank#label" with
 * application.setPayment and finishes. getPayment, started from onCreate, posts a signed
 * payment.getPayBanks request on a worker thread and only logs the reply, so the choices on screen
 * are fixed in code.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton back_btn;
    private TextView title_tv;
    private Button use_btn;
    private RadioButton online_rb;
    private RadioButton delivery_rb;

    /**
     * These defaults match the first listener's values, so pressing use_btn without touching a
     * button stores "00##" followed by the cash-on-delivery label.
     */
    private String payment = "00";
    private String bank = "";

    private RadioGroup ap_group;
	private String paymentc = "货到付现金";

	private RadioButton yl_online_rb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        use_btn = (Button) findViewById(R.id.use_btn);

        ap_group = (RadioGroup) findViewById(R.id.ap_group);

        delivery_rb = (RadioButton) findViewById(R.id.delivery_rb);
        online_rb = (RadioButton) findViewById(R.id.online_rb);
        yl_online_rb = (RadioButton) findViewById(R.id.yl_online_rb);

        title_tv.setText("选择" + getString(R.string.pay_info));

        back_btn.setOnClickListener(this);
        use_btn.setOnClickListener(this);

        // Every listener sets all three fields and all three backgrounds. The last button clicked
        // therefore fully decides the stored choice and is the only one drawn with btn_fg_p.
        delivery_rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                payment = "00";
                bank = "";
                paymentc = "货到付现金";
                yl_online_rb.setBackgroundResource(R.drawable.btn_fg);
                delivery_rb.setBackgroundResource(R.drawable.btn_fg_p);
                online_rb.setBackgroundResource(R.drawable.btn_fg);
            }
        });
        online_rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                payment = "05";
                bank = "0501";
                paymentc = "支付宝支付";
                yl_online_rb.setBackgroundResource(R.drawable.btn_fg);
                online_rb.setBackgroundResource(R.drawable.btn_fg_p);
                delivery_rb.setBackgroundResource(R.drawable.btn_fg);
            }
        });
        yl_online_rb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				payment = "02";
				bank = "0201";
				paymentc = "银联全民付";
				yl_online_rb.setBackgroundResource(R.drawable.btn_fg_p);
				online_rb.setBackgroundResource(R.drawable.btn_fg);
				delivery_rb.setBackgroundResource(R.drawable.btn_fg);
			}
		});

        getPayment();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back_btn.getId()) {
            onBackPressed();
        } else if (v.getId() == use_btn.getId()) {
            // Joined with #, so the third button gives "02#0201#" plus its label. Readers of this
            // value must split on # in the order payment, bank, label.
            application.setPayment(payment + "#" + bank + "#" + paymentc);
            this.finish();
        }
    }

    private void getPayment() {
        if (checkNetWorkStatus(this)) {
            //开始进度条
            showDialog_addlistener(); //---加载框

            String kk = "";
            try {
                //加密的一大段，到时候自己定义
                String waitforsign = "method" + "#" + "prepay" + "#" + "sessionId" + "#" + "appKey" + "#v#locale#messageFormat";
                // prepay is fixed to "1". The values follow the name order in waitforsign and in
                // nameString below.
                String realString = "payment.getPayBanks" + "#" + "1" + "#" + LhmartApplication.getInstance().IMEI + "#" + "00002" + "#1.0#zh_CN#json";
                // On failure kk stays empty, and the request still goes out with an empty sign
                // field.
                kk = Tool.setSign(waitforsign, realString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //与values里面的同步
            String[] nameString = new String[]{"method", "prepay", "sessionId", "appKey", "v", "locale", "messageFormat", "sign"};
            //更values里面的结合一致
            final String[] contentString = new String[]{ //---请求JSON数据
                    "payment.getPayBanks", "1", LhmartApplication.getInstance().IMEI, "00002", "1.0", "zh_CN", "json", kk};

            //把参数封装为NameValuePair 对象
            // 把nameString,contentString两个数组里的参数封装到form表格里面.
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            // Each index becomes one form field, so the eight names and eight values must stay
            // aligned.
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

                        // The reply is only logged and nothing on screen depends on it. A failed
                        // request is caught below, and the dialog is dismissed either way.
                        Logger.getLogger().e("payment--" + string);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //关闭进度条
                    dismissDialog();

                }
            };
            thread.start(); //开始线程

        } else { //没网时提示
            // Without network the dialog was never shown, but dismissDialog is still called.
            showMsg(R.string.net_error);
            dismissDialog();
        }
    }
}
