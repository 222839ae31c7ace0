/*
 * Shows one promoted item. The item's id comes from a WaresBean passed in the launching intent,
 * and the full item data is fetched on a worker thread. Results are posted back through cwjHandler
 * to setInterface, which fills the price and promotion texts, the thumbnail and a WebView
 * description. A radio group switches between a basic panel and a details panel. The cart button
 * sends an add-to-cart request, and getCartItemQty refreshes the cart count badge on every
 * onResume. Worker threads write the shared fields successful and itemQty just before posting the
 * runnables that read them.
 */
package com.aldadex.lhmartm.amos.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.CommodityBean;
import com.aldadex.lhmartm.bean.PromotionsBean;
import com.aldadex.lhmartm.bean.WaresBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PromotionDetailsActivity extends BaseActivity implements View.OnClickListener{
    
    private ImageButton back_btn,cart_btn,collect_btn;
    private RelativeLayout basic_rl, commodity_rl,cart_rl;
    private WebView webView;
    private RadioGroup group;
    private RadioButton basic_rb, details_rb;
    private TextView acd_name_tv, sale_price_tv,market_price_tv,lhmart_price_tv, prodescription_tv,proname_tv,num_tv;
    private ImageView details_iv;
    /**
     * itemId is copied from the intent bean in onCreate, quantity stays "1" for every add, and
     * proId is filled from the first promotion only when the cart button is clicked.
     */
    private String itemId = "", proId = "", quantity = "1", itemAttr = "";
    private String url;
    private WaresBean categoryPruducts;
    private CommodityBean commodityBean;
    /**
     * itemQty and successful are written by both the addCart and the getCartItemQty worker
     * threads, and read back inside the runnables those threads post.
     */
    private int itemQty = 0;
    private boolean successful = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        // The intent must carry a Serializable WaresBean under "BEAN"; if the extra is missing,
        // the cast yields null and the next line throws a NullPointerException.
        categoryPruducts = (WaresBean)getIntent().getSerializableExtra("BEAN");
        itemId = categoryPruducts.getItemId();
        back_btn = (ImageButton)findViewById(R.id.back_btn);
       
        group = (RadioGroup)findViewById(R.id.acd_group);
        basic_rb = (RadioButton)findViewById(R.id.basic_rb);
        details_rb = (RadioButton)findViewById(R.id.details_rb);
       
        acd_name_tv = (TextView)findViewById(R.id.acd_name_tv);
        sale_price_tv = (TextView)findViewById(R.id.sale_price_tv);
        market_price_tv = (TextView)findViewById(R.id.market_price_tv);
        lhmart_price_tv = (TextView)findViewById(R.id.lhmart_price_tv);
        prodescription_tv = (TextView)findViewById(R.id.prodescription_tv);
        proname_tv = (TextView)findViewById(R.id.proname_tv);
        num_tv = (TextView)findViewById(R.id.num_tv);
        collect_btn = (ImageButton)findViewById(R.id.collect_btn);
        cart_btn = (ImageButton)findViewById(R.id.cart_btn);
        details_iv = (ImageView)findViewById(R.id.details_iv);
        basic_rl = (RelativeLayout)findViewById(R.id.basic_rl);
        commodity_rl = (RelativeLayout)findViewById(R.id.commodity_rl);
        cart_rl = (RelativeLayout)findViewById(R.id.cart_rl);
        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Every link followed inside the page is sent through loadurl in the same view, and
        // returning true stops the default handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadurl(view, url);
                return true;
            } 
        });
        // When basic_rb is checked, basic_rl is shown and commodity_rl hidden, with red text
        // marking the active tab. Any other checked id shows the details panel instead.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == basic_rb.getId()) {
                    basic_rl.setVisibility(View.VISIBLE);
                    commodity_rl.setVisibility(View.GONE);
                    basic_rb.setTextColor(Color.RED);
                    details_rb.setTextColor(Color.BLACK);
                    
                } else {
                    basic_rl.setVisibility(View.GONE);
                    commodity_rl.setVisibility(View.VISIBLE);
                    basic_rb.setTextColor(Color.BLACK);
                    details_rb.setTextColor(Color.RED);
                }
            }
        });
        back_btn.setOnClickListener(this);
        cart_btn.setOnClickListener(this);
        cart_rl.setOnClickListener(this);
        collect_btn.setOnClickListener(this);
        // The fetch starts only after all views and listeners are bound, because setInterface
        // writes to those views when the result arrives.
        getDate();
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The badge is re-fetched each time the screen returns to the foreground, so a count
        // changed on another screen shows up here.
        getCartItemQty(num_tv);
    }
    
    /**
     * Cache and history are cleared before each load, so every page starts with an empty back
     * stack.
     */
    public void loadurl(final WebView view, String date) {
        view.clearCache(true);
        view.clearHistory();
        view.loadUrl(date);
    }
    
    private void getDate(){
        if(checkNetWorkStatus(this)){
            showDialog_addlistener();
            String sign = "";
            try {
                // The sign is built from '#'-joined parameter names and '#'-joined values in the
                // same order, so "itemId" pairs with the item id and "full" pairs with "true". If
                // setSign throws, sign stays "" and the request is still sent.
                sign = Tool.setSign("method#itemId#full#sessionId#appKey#v#locale#messageFormat","item.getItemById#" + categoryPruducts.getItemId() +"#true#" + LhmartApplication.getInstance().IMEI +"#00002#1.0#zh_CN#json");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The query string repeats exactly the values that were signed. It is stored in the
            // field url so the worker thread below can read it.
            url = "https://203.0.113.8/lhb2cservice/router?method=item.getItemById&itemId=" + categoryPruducts.getItemId() + "&full=true&sessionId=" + LhmartApplication.getInstance().IMEI + "&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign=" + sign;
            Thread t2 = new Thread() {
                public void run() {
                    super.run();
                    try {
                        // The network call and JSON parsing run off the UI thread; only
                        // setInterface, posted to cwjHandler, touches views.
                        String result = new AsyncHttp().getResult(url);
                        commodityBean = new AnalyzeJSON().getCommodity(result);
                        cwjHandler.post(new Runnable() {                               
                            @Override
                            public void run() {
                                setInterface(commodityBean);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // dismissDialog sits outside the try, so it runs after both a successful and a
                    // failed request.
                    dismissDialog();
                }
            };
            t2.start();
        }else{
            showMsg(R.string.net_error);
            dismissDialog();
        }
    }
    
    /**
     * Posts a cart.add2Cart form. On success it shows a message and writes the server's itemQty
     * into both num_tv and the application object; on failure it only shows a message.
     */
    public void addCart(final String itemId,final String quantity,final String proId, String itemAttr){//添加到购物车
        if (checkNetWorkStatus(this)) {
            showDialog_addlistener();
            String sign = "";
            try {
                sign = Tool.setSign("method#itemId#quantity#sessionId#appKey#v#locale#messageFormat","cart.add2Cart#" + itemId +"#" + quantity +"#" + LhmartApplication.getInstance().IMEI +"#00002#1.0#zh_CN#json");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            paramss.add(new BasicNameValuePair("method", "cart.add2Cart"));
            paramss.add(new BasicNameValuePair("itemId", itemId));
            paramss.add(new BasicNameValuePair("quantity", quantity));
            paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
            paramss.add(new BasicNameValuePair("appKey", "00002"));
            paramss.add(new BasicNameValuePair("v", "1.0"));
            paramss.add(new BasicNameValuePair("locale", "zh_CN"));
            paramss.add(new BasicNameValuePair("messageFormat", "json"));
            paramss.add(new BasicNameValuePair("sign", sign));
            Thread t2 = new Thread() {
                public void run() {
                    super.run();
                    try {
                        String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", paramss);
                        JSONObject jsonObject = new JSONObject(result);
                        // getBoolean and getInt throw if either key is missing, which jumps to the
                        // catch, so no message is shown in that case.
                        successful = jsonObject.getBoolean("successful");
                        itemQty = jsonObject.getInt("itemQty");
                        cwjHandler.post(new Runnable() {                               
                            @Override
                            public void run() {
                                if (successful) {
                                    showMsg(R.string.order_success);
                                    if (num_tv != null) {
                                        num_tv.setText("" + itemQty);
                                    }
                                    application.setItemQty(itemQty);
                                } else {
                                    showMsg(R.string.order_fail);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissDialog();
                }
            };
            t2.start();
        }else{
            showMsg(R.string.net_error);
            dismissDialog();
        }
    }
    
    @Override
    public void getCartItemQty(final TextView textView) {
        if (checkNetWorkStatus(this)) {
            String sign = "";
            try {
                sign = Tool.setSign("method#sessionId#appKey#v#locale#messageFormat","cart.getCartItemQty#" + LhmartApplication.getInstance().IMEI +"#00002#1.0#zh_CN#json");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
            paramss.add(new BasicNameValuePair("method", "cart.getCartItemQty"));
            paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
            paramss.add(new BasicNameValuePair("appKey", "00002"));
            paramss.add(new BasicNameValuePair("v", "1.0"));
            paramss.add(new BasicNameValuePair("locale", "zh_CN"));
            paramss.add(new BasicNameValuePair("messageFormat", "json"));
            paramss.add(new BasicNameValuePair("sign", sign));
            Thread t2 = new Thread() {
                public void run() {
                    super.run();
                    try {
                        String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", paramss);
                        JSONObject jsonObject = new JSONObject(result);
                        successful = jsonObject.getBoolean("successful");
                        itemQty = jsonObject.getInt("itemQty");
                        cwjHandler.post(new Runnable() {                               
                            @Override
                            public void run() {
                                // On an unsuccessful response the TextView and the stored count
                                // keep their previous values.
                                if (successful) {
                                    textView.setText(itemQty + "");
                                    application.setItemQty(itemQty);
                                }
                                
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissDialog();
                }
            };
            t2.start();
        }else{
            showMsg(R.string.net_error);
            dismissDialog();
        }
    }
    
    /**
     * A null bean, for example after a failed parse, shows a message and closes the screen instead
     * of leaving the views empty.
     */
    public void setInterface(CommodityBean bean){
        if (bean != null) {
            acd_name_tv.setText(bean.getItemName());
            sale_price_tv.setText("促销价：" + bean.getSalePrice());
            market_price_tv.setText("市场价：" + bean.getMarketPrice());
            lhmart_price_tv.setText("易购价：" + bean.getLhmartPrice());
            // setFlags replaces all paint flags with strike-through, crossing out the two
            // reference prices next to the sale price.
            lhmart_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            market_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Only the first promotion is shown. A null or empty list shows the no-promotion text
            // and hides the promotion name.
            if (bean.getPromotionsBeans() != null && bean.getPromotionsBeans().size() > 0) {
                prodescription_tv.setText(bean.getPromotionsBeans().get(0).getProDescription());
                proname_tv.setText(bean.getPromotionsBeans().get(0).getProName());
            } else {
                prodescription_tv.setText("无促销活动");
                proname_tv.setVisibility(View.GONE);
            }
            
            // Dept code and item code are concatenated with no separator; for example, dept "01"
            // and item "234" give itemCode=01234.
            imageFetcher.loadImage("http://manage.store.example/b2cimage/itemimage?itemCode=" + bean.getDeptCode() + bean.getItemCode() + "&thumb=true&size=100", details_iv);
            loadurl(webView, "https://" + bean.getDescribe());
        } else {
            showMsg(R.string.data_null);
            finish();
        }
        
    }
    @Override
    public void onClick(View v) {
        // The cart and collect branches also require commodityBean, so clicks on them before the
        // fetch completes do nothing.
        if (v.getId() == back_btn.getId()) {
            onBackPressed();
        } else if (v.getId() == cart_btn.getId() && commodityBean != null) {
            // proId keeps its previous value when the item has no promotions.
            if (commodityBean.getPromotionsBeans() != null && commodityBean.getPromotionsBeans().size() != 0) {
                proId = commodityBean.getPromotionsBeans().get(0).getProId();
            }
            try {
                // Any exception here, such as a null attribute flag, is caught, and itemAttr ends
                // up empty on every path.
                if (commodityBean.getHasAttrValue().equals("1")) {
                    itemAttr = "";
                }
            } catch (Exception e) {
                itemAttr = "";
            }
            addCart(itemId, quantity, proId, itemAttr);
        } else if (v.getId() == cart_rl.getId()) {
            // The cart opens only when a non-empty member ID exists; otherwise the login screen is
            // opened.
            if (getMemberID() != null && !getMemberID().equals("")) {
                intent(this, ShoppingCartActivity.class);
            } else {
                intent(this, LoginActivity.class);
            }
        } else if (v.getId() == collect_btn.getId() && commodityBean != null) {
            // Favoriting uses the item id from the fetched bean, not the one from the intent.
            addFavorite(getMemberID(), commodityBean.getItemId());
        }
        
    }
    
}
