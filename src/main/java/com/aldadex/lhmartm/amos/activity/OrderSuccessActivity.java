/*
 * Shows the summary of a just-placed order, read from an OrderResultBean passed under the "BEAN"
 * extra, and then either returns to IndexActivity or starts an online payment. onCreate fills the
 * labels and copies payment, amount, bank and poNo into fields. onClick uses payment to choose the
 * action. For code "02", getPayPage posts a signed request on a worker thread and stores the
 * returned content string in a field. It then calls payByUMS on the handler thread, which passes
 * that content to the Initialize activity. onResume logs the pay result kept in Utils and resets
 * it.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvilio.umspay.activity.Initialize;
import com.lanvilio.umspay.util.Utils;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.OrderResultBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {
    private OrderResultBean orderResultBean;
    private TextView title_tv;
    private Button now_btn;
    private ImageButton back_btn;
    private TextView poid_tv;
    private TextView amount_tv;
    private TextView com_num_tv;
    private TextView pack_num_tv;
    private TextView payment_tv;
    /**
     * Copied from the bean in onCreate. payment decides both the label shown and what now_btn
     * does, while amount, bank and poNo are also sent in the pay-page request.
     */
    private String payment;
    private String amount;
    private String poNo;
    private String bank;
	/**
	 * Written by the worker thread in getPayPage from params.content of the reply, and read by
	 * payByUMS after the handler post, so it must be set before payByUMS runs.
	 */
	private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersuccess);

        // Hands this app's package name to the Utils class of the Initialize activity's package
        // before any payment screen is opened.
        Utils.setPackageName(getPackageName()); //---设置包名
        // The caller must supply an OrderResultBean under "BEAN". Without it, the getter calls
        // below throw a NullPointerException.
        orderResultBean = (OrderResultBean) getIntent().getSerializableExtra("BEAN");

        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(R.string.order_succes);
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        now_btn = (Button) findViewById(R.id.now_btn);

        poid_tv = (TextView) findViewById(R.id.poid_tv);
        amount_tv = (TextView) findViewById(R.id.amount_tv);
        com_num_tv = (TextView) findViewById(R.id.com_num_tv);
        pack_num_tv = (TextView) findViewById(R.id.pack_num_tv);
        payment_tv = (TextView) findViewById(R.id.payment_tv);

        back_btn.setOnClickListener(this);
        now_btn.setOnClickListener(this);

        // payment must be non-null, because it is compared with equals here and again in onClick.
        payment = orderResultBean.getPayment();
        amount = orderResultBean.getAmount();
        bank = orderResultBean.getBank();

        // The amount string is shown after the yuan sign, so "12.50" displays as ￥12.50.
        amount_tv.setText("￥" + amount);
        com_num_tv.setText(orderResultBean.getItemCount());
        pack_num_tv.setText(orderResultBean.getPackSize());

        // Code "00" shows the cash-on-delivery label and relabels now_btn to go home. Code "02"
        // keeps the button for paying online. Any other code leaves payment_tv unchanged.
        if (payment.equals("00")) {
            payment_tv.setText("货到付现金");
            now_btn.setText("返回首页");
        } else if (payment.equals("02")) {
            payment_tv.setText("银联全民付");
        }
        
    	// With no PO ids, the union PO number is shown and sent. Otherwise only the first id is
    	// used, so for ids [A, B] poNo is A.
    	if (orderResultBean.getPoIds() == null || orderResultBean.getPoIds().size() == 0) {
			poNo = orderResultBean.getUnionPo();
    	}else {
    		poNo = orderResultBean.getPoIds().get(0);
    	}

    	poid_tv.setText(poNo);
    }

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing IndexActivity, and super
	 * then finishes this one. back_btn routes here too.
	 */
	@Override
    public void onBackPressed() {
        Intent intent = new Intent(OrderSuccessActivity.this, IndexActivity.class);
        //清除之前所有activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); //---动画
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == back_btn.getId()) {
            onBackPressed();
        } else if (v.getId() == now_btn.getId()) {
            // Code "00" opens IndexActivity like the back path but does not finish this activity.
            // Code "02" fetches the pay page. The "05" branch runs no code.
            if (payment.equals("00")) {
                Intent intent = new Intent(OrderSuccessActivity.this, IndexActivity.class);
                //清除之前所有activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); //---动画
            } else if (payment.equals("02")) {
            	//银联支付
            	getPayPage();
            } else if (payment.equals("05")) {
            	//支付宝
            }

        }
    }
    
    /**
     * Must run only after getPayPage has filled content, since the XML extra is read straight from
     * that field.
     */
    public void payByUMS() {
    	Intent intent = new Intent(this, Initialize.class);
        intent.putExtra("xml", content);
        intent.putExtra("istest", "0");   //0为正式支付,1为测试支付
        startActivity(intent);
	}
    
    @Override
	protected void onResume() {
    	// Logs the pay result held in Utils and then resets it through initPayResult. The value
    	// returned by the second getPayResult call is not used.
    	Logger.getLogger().e("Utils.getPayResult()---" + Utils.getPayResult());
		Utils.getPayResult();
		Utils.initPayResult();
		super.onResume();
	}
    
    /**
     * @interface ：获取银联支付页面
     */
    private void getPayPage() {
        if (checkNetWorkStatus(this)) {
            //开始进度条
            showDialog_addlistener(); //---加载框

            // If signing throws, kk stays empty and the request is still sent with an empty sign.
            String kk = "";
            try {
                //加密的一大段，到时候自己定义
                String waitforsign = "method" + "#" + "memberId" + "#" + "poNo" + "#" + "bank" + "#" + "amount" + "#" + "sessionId" + "#" + "appKey" + "#v#locale#messageFormat";
                // Values must follow the same order as the names in waitforsign, each joined by #,
                // because Tool.setSign pairs them position by position.
                String realString = "payment.getPayPage" + "#" + getMemberID() + "#" + poNo + "#" + bank + "#" + amount + "#" + LhmartApplication.getInstance().IMEI + "#" + "00002" + "#1.0#zh_CN#json";
                kk = Tool.setSign(waitforsign, realString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //与values里面的同步
            String[] nameString = new String[]{"method", "memberId", "poNo", "bank", "amount", "sessionId", "appKey", "v", "locale", "messageFormat", "sign"};
            //更values里面的结合一致
            final String[] contentString = new String[]{ //---请求JSON数据
                    "payment.getPayPage", getMemberID(), poNo, bank, amount, LhmartApplication.getInstance().IMEI, "00002", "1.0", "zh_CN", "json", kk};

            //把参数封装为NameValuePair 对象
            // 把nameString,contentString两个数组里的参数封装到form表格里面.
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            // nameString and contentString must have equal length and matching order. Each index
            // becomes one form field, e.g. index 2 gives poNo=<poNo>.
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
                        String url = "https://203.0.113.8/lhb2cservice/router?";  //---手机零售

                        //请求并返回String
                        String string = AsyncHttp.getResultPost(url, paramss);

                        // Expects a JSON body whose "params" object holds "content". A missing key
                        // throws JSONException, which is caught below, so payByUMS is never
                        // reached.
                        JSONObject jsonObject = new JSONObject(string);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("params");
                        content = jsonObject1.getString("content");

                        // Work that starts another activity is posted to cwjHandler because this
                        // code runs on the worker thread.
                        cwjHandler.post(new Runnable() { //---线程通讯
                            @Override
                            public void run() {
                            	// An empty or null content also skips the payment screen, and the
                            	// dialog is still dismissed after the try block.
                            	if(content != null && !content.equals("")){
                        			Logger.getLogger().e("xml--" + content );
                        			payByUMS();
                        		}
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
            // Without network, the dialog was never shown, but dismissDialog is still called.
            showMsg(R.string.net_error);
            dismissDialog();
        }
    }

}
