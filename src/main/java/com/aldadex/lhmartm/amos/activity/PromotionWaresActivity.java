/*
 * Lists the items of one promotion in a grid. The promotion id comes from a PromotionsBean in the
 * launching intent and is sent in a signed promotion.getPromotionItems request on a worker thread.
 * The parsed WaresBean list is then handed to a WaresAdapter on the UI thread through cwjHandler.
 * The cart count badge is fetched once at creation.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.WaresAdapter;
import com.aldadex.lhmartm.bean.PromotionsBean;
import com.aldadex.lhmartm.bean.WaresBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PromotionWaresActivity extends BaseActivity implements View.OnClickListener {
    
    private GridView gridview;
    private ImageButton back_btn;
    private RelativeLayout cart_rl;
    private TextView title_tv, num_tv;
    private PromotionsBean promBean;
    private WaresAdapter adapter;
    private String proId = "";
    private ArrayList<WaresBean> waresBeans;
    private ArrayList<String> items = new ArrayList<String>();
    private static int refreshCnt = 0;
    private Handler mHandler;
    private int start = 0;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wares);
        // The intent must carry a Serializable PromotionsBean under "BEAN"; otherwise the next
        // line throws a NullPointerException.
        promBean = (PromotionsBean) getIntent().getSerializableExtra("BEAN");
        proId = promBean.getProId();

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(R.string.promotions_goods);
        gridview = (GridView) findViewById(R.id.fragment_gridview);
        cart_rl = (RelativeLayout) findViewById(R.id.cart_rl);
        num_tv = (TextView) findViewById(R.id.num_tv);

        getDate();
        back_btn.setOnClickListener(this);
        cart_rl.setOnClickListener(this);

        // The badge is filled only here, not in onResume, so it is not re-fetched when the screen
        // comes back to the foreground.
        getCartItemQty(num_tv);
    }

    private void getDate() {
        if (checkNetWorkStatus(this)) {
            showDialog_addlistener();
            String sign = "";
            try {
                // Names and values are '#'-joined in matching order, so "proId" pairs with the
                // promotion id. If setSign throws, an empty sign is sent.
                sign = Tool.setSign("method#proId#sessionId#appKey#v#locale#messageFormat",
                    "promotion.getPromotionItems#" + proId + "#" + LhmartApplication.getInstance().IMEI
                            + "#00002#1.0#zh_CN#json");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            paramss.add(new BasicNameValuePair("method", "promotion.getPromotionItems"));
            paramss.add(new BasicNameValuePair("proId", proId));
            paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
            paramss.add(new BasicNameValuePair("appKey", "00002"));
            paramss.add(new BasicNameValuePair("v", "1.0"));
            paramss.add(new BasicNameValuePair("locale", "zh_CN"));
            paramss.add(new BasicNameValuePair("messageFormat", "json"));
            paramss.add(new BasicNameValuePair("sign", sign));
            Thread t2 = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String result = AsyncHttp.getResultPost(
                            "https://203.0.113.8/lhb2cservice/router?", paramss);
                        // Parsing runs on the worker thread, while the adapter is created and
                        // attached inside the posted runnable because setAdapter touches the view.
                        waresBeans = new AnalyzeJSON().getWares(result);
                        cwjHandler.post(new Runnable() {
                            public void run() {
                                adapter = new WaresAdapter(waresBeans, PromotionWaresActivity.this, num_tv);
                                gridview.setAdapter(adapter);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed after both success and failure, since this call sits
                    // outside the try.
                    dismissDialog();
                }
            };
            t2.start();
        } else {
            showMsg(R.string.net_error);
            dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == back_btn.getId()) {
            onBackPressed();
        } else if (v.getId() == cart_rl.getId()) {
            // Unlike the details screen, this one opens the cart without checking for a member ID.
            intent(this, ShoppingCartActivity.class);
        }
    }

}
