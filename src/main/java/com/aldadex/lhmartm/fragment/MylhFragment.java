/*
 * Personal-center screen built on a ViewFlipper: child 0 shows the member's name, balance, points
 * and shortcut rows, and child 1 is an order center with a count badge per order type.
 * onCreateView binds the views and calls getDate. getDate posts a signed member.getMyLHInfor
 * request on a worker thread, parses the reply into lHinfoBean and posts setInterface through the
 * host activity's cwjHandler. setInterface fills the labels and then calls getGroupPoUnSettle,
 * which fetches per-type order counts the same way. One shared click listener either flips between
 * the two children or starts another activity, and the static isbool flag carries the order-center
 * state across view recreation.
 */
package com.aldadex.lhmartm.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.AdreesControlActivity;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CellphoneActivity;
import com.aldadex.lhmartm.amos.activity.CollectionActivity;
import com.aldadex.lhmartm.amos.activity.CouponActivity;
import com.aldadex.lhmartm.amos.activity.GeneralOrdersActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.MyAccountActivity;
import com.aldadex.lhmartm.amos.activity.MyJiFengActivity;
import com.aldadex.lhmartm.bean.LHinfoBean;
import com.aldadex.lhmartm.datebase.Recorddao;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人中心页面
 */
public class MylhFragment extends Fragment implements Runnable {
    /**
     * Root of the inflated layout; setInterface also looks up the second balance label through it,
     * so it must be set before any response arrives.
     */
    private View v;// 根视图
    /**
     * Child 0 is the main personal page and child 1 the order center; only the back button and the
     * order-center row switch between them.
     */
    private ViewFlipper viewFlipper;// 视图切换
    private TextView ordercenter, ygzhye, wdyhj, // 订单中心， 余额，
    wdjf, wdsc, dzgl, sjbd;        // 优惠券， 积分， 收藏，地址管理，手机绑定
    private ImageButton back;
    private TextView title_tv;

    /**
     * Bound to the same R.id.title_tv view as title_tv, so both references change the one header
     * text.
     */
    private TextView title;
    private TextView keyongjifei;//可用积分

    /**
     * Host activity, cast once in onCreateView; it supplies the member ID for both requests, the
     * cwjHandler that results are posted to, and the progress dialog.
     */
    private BaseActivity baseActivity = null;

    private TextView daifukuang;// 待付款
    private TextView textViewname;//用户名
    private TextView zhanghuyuer;//账户余额

    /**
     * Host activity, used to start activities and load flipper animations; it is also cast to
     * BaseActivity for overridePendingTransition, so the host must be one.
     */
    private Context context;
    private String urlString;

    private ScrollView scrollView;

    private TextView exitT;//退出帐号
    /**
     * Static, so the value outlives this fragment's views and instances; onCreateView reads it to
     * reopen the order center after the view is rebuilt.
     */
    private static boolean isbool = false;//标志     ，是否显示订单中心界面

    private TextView runingorder;//进行中的订单
    private TextView rugularorders;//普通订单
    private TextView num_put;//普通订单数量
    private TextView num_ing;//进行中的订单数量
    private TextView num_tuang;//团购订单数量
    private TextView num_shuc;//生鲜订单数量
    private TextView num_diany;//电影订单数量
    private TextView num_shouj;//手机订单数量
    private TextView num_youx;//游戏订单数量
    /**
     * Written on the worker thread in getDate and read by setInterface inside the Runnable posted
     * afterwards, so the read always follows the write for that request.
     */
    private LHinfoBean lHinfoBean;

    /**
     * Running total of all order counts from the latest getGroupPoUnSettle response; it is reset
     * to 0 before each sum so responses do not accumulate.
     */
    private int num = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view and attaches the shared listener, then starts the member-info request
     * before returning the view, so the name, balance and points labels fill in asynchronously
     * once the response is posted back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_mylh, container, false);
        title_tv = (TextView) v.findViewById(R.id.title_tv);
        title_tv.setText(R.string.wdlh);
        ordercenter = (TextView) v.findViewById(R.id.fragment_mylh_ordercenter);
        ordercenter.setOnClickListener(onClickListener);
        ygzhye = (TextView) v.findViewById(R.id.fragment_mylh_ygzhye);
        wdyhj = (TextView) v.findViewById(R.id.fragment_mylh_wdyhj);
        wdyhj.setOnClickListener(onClickListener);
        wdjf = (TextView) v.findViewById(R.id.fragment_mylh_wdjf);
        wdjf.setOnClickListener(onClickListener);
        wdsc = (TextView) v.findViewById(R.id.fragment_mylh_wdsc);
        wdsc.setOnClickListener(onClickListener);
        dzgl = (TextView) v.findViewById(R.id.fragment_mylh_dzgl);
        dzgl.setOnClickListener(onClickListener);
        sjbd = (TextView) v.findViewById(R.id.fragment_mylh_sjbd);
        sjbd.setOnClickListener(onClickListener);
        title = (TextView) v.findViewById(R.id.title_tv);
        ygzhye.setOnClickListener(onClickListener);
        context = getActivity();
        viewFlipper = (ViewFlipper) v.findViewById(R.id.fragment_mylh_flipper);
        back = (ImageButton) v.findViewById(R.id.back_btn);
        // Hidden on the main page; it is only made visible while the order center is the displayed
        // child.
        back.setVisibility(View.INVISIBLE);
        back.setOnClickListener(onClickListener);
        textViewname = (TextView) v.findViewById(R.id.name);
        // Name stays blank until setInterface receives a successful response.
        textViewname.setText("");
        zhanghuyuer = (TextView) v.findViewById(R.id.zhanghuyuer);
        keyongjifei = (TextView) v.findViewById(R.id.keyongjifengr);
        exitT = (TextView) v.findViewById(R.id.exit_tv);
        exitT.setOnClickListener(onClickListener);

        runingorder = (TextView) v.findViewById(R.id.fragment_mylh_runingorder);
        rugularorders = (TextView) v.findViewById(R.id.fragment_mylh_rugularorders);
        rugularorders.setOnClickListener(onClickListener);
        num_diany = (TextView) v.findViewById(R.id.num_diany);
        num_ing = (TextView) v.findViewById(R.id.num_ing);
        num_put = (TextView) v.findViewById(R.id.num_put);
        num_shouj = (TextView) v.findViewById(R.id.num_shouj);
        num_shuc = (TextView) v.findViewById(R.id.num_shuc);
        num_tuang = (TextView) v.findViewById(R.id.num_tuang);
        num_youx = (TextView) v.findViewById(R.id.num_youx);
        v.findViewById(R.id.fragment_mylh_grouporders).setOnClickListener(onClickListener);
        v.findViewById(R.id.fragment_mylh_gameorders).setOnClickListener(onClickListener);
        v.findViewById(R.id.fragment_mylh_vgorders).setOnClickListener(onClickListener);
        v.findViewById(R.id.fragment_mylh_mobileorders).setOnClickListener(onClickListener);
        v.findViewById(R.id.fragment_mylh_movieorders).setOnClickListener(onClickListener);

        baseActivity = (BaseActivity) getActivity();
        v.findViewById(R.id.fragment_mylh_grouporders).setOnClickListener(onClickListener);
        v.findViewById(R.id.fragment_mylh_gameorders).setOnClickListener(onClickListener);
        v.findViewById(R.id.fragment_mylh_vgorders).setOnClickListener(onClickListener);
        v.findViewById(R.id.fragment_mylh_mobileorders).setOnClickListener(onClickListener);
        v.findViewById(R.id.fragment_mylh_movieorders).setOnClickListener(onClickListener);
        daifukuang = (TextView) v.findViewById(R.id.fragment_mylh_ordercenter_weiFu);
        // The info request starts before the flipper state is restored; order counts are fetched
        // later from setInterface once that response succeeds.
        getDate();
        // Reopens the order center without animation when isbool was left true by an earlier view,
        // and shows the back button that leads out of it.
        if (isbool) {
            viewFlipper.setDisplayedChild(1);
            back.setVisibility(View.VISIBLE);
        }

        return v;
    }


    /**
     * 点击事件
     */
    private OnClickListener onClickListener = new OnClickListener() {

        // Dispatches on the clicked view's ID: the back and order-center cases only change flipper
        // state, logout navigates and deletes the stored user, and the remaining rows start
        // activities with the push_left transition.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    // Acts only while the order center is showing; the push_right animations slide
                    // in the opposite direction to the push_left ones used when it was opened.
                    if (!(viewFlipper.getDisplayedChild() == 0)) {
                        back.setVisibility(View.INVISIBLE);
                        viewFlipper.clearAnimation();
                        viewFlipper.setInAnimation(context,
                                R.anim.push_right_in);
                        viewFlipper.setOutAnimation(context,
                                R.anim.push_right_out);
                        title.setText(context.getResources().getString(
                                R.string.wdlh));
                        isbool = false;
                        viewFlipper.setDisplayedChild(0);
                    }
                    break;
                // Logout returns the host to home, opens LoginActivity, then removes the stored
                // user row for the current member ID through the activity's database helper.
                case R.id.exit_tv:
                    ((IndexActivity) getActivity()).enterHome();//返回home
                    ((BaseActivity) getActivity()).intent(getActivity(), LoginActivity.class);//登录页面
                    Recorddao.deleteUserById(((BaseActivity) getActivity()).dbhelper, baseActivity.getMemberID());

                    break;
                // Order-type rows share one intent to GeneralOrdersActivity and differ only in the
                // FLAGE code. The same codes are the keys handled in getGroupPoUnSettle; for
                // example, movieorders sends "07", and the count for "07" goes to num_diany.
                case R.id.fragment_mylh_rugularorders:
                case R.id.fragment_mylh_grouporders:
                case R.id.fragment_mylh_vgorders:
                case R.id.fragment_mylh_mobileorders:
                case R.id.fragment_mylh_gameorders:
                case R.id.fragment_mylh_movieorders:
                    Intent intent = new Intent(context, GeneralOrdersActivity.class);
                    switch (v.getId()) {
                        case R.id.fragment_mylh_rugularorders:
                            intent.putExtra("FLAGE", "01");
                            break;
                        case R.id.fragment_mylh_grouporders:
                            intent.putExtra("FLAGE", "02");
                            break;
                        case R.id.fragment_mylh_vgorders:
                            intent.putExtra("FLAGE", "04");
                            break;
                        case R.id.fragment_mylh_mobileorders:
                            intent.putExtra("FLAGE", "09");
                            break;
                        case R.id.fragment_mylh_movieorders:
                            intent.putExtra("FLAGE", "07");
                            break;
                        case R.id.fragment_mylh_gameorders:
                            intent.putExtra("FLAGE", "10");
                            break;
                    }
                    // The transition must be set right after startActivity for the push_left slide
                    // to apply to this launch.
                    context.startActivity(intent);
                    ((BaseActivity) context).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                    break;
                // Animations are set before switching so the flip slides left. isbool is set so a
                // rebuilt view returns here, and the counts are refreshed each time the order
                // center is opened.
                case R.id.fragment_mylh_ordercenter:
                    title.setText(context.getResources().getString(
                            R.string.ordercenter));
                    viewFlipper.setInAnimation(context, R.anim.push_left_in);
                    viewFlipper.setOutAnimation(context, R.anim.push_left_out);
                    viewFlipper.setDisplayedChild(1);
                    isbool = true;
                    back.setVisibility(View.VISIBLE);
                    getGroupPoUnSettle();
                    break;
                case R.id.fragment_mylh_ygzhye:
                    Intent intent3 = new Intent(context, MyAccountActivity.class);
                    context.startActivity(intent3);
                    ((BaseActivity) context).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.fragment_mylh_wdjf:
                    Intent intent4 = new Intent(context, MyJiFengActivity.class);
                    // Points, favourites and address screens get an integer FLAGE of 0, unlike the
                    // string codes sent to GeneralOrdersActivity.
                    intent4.putExtra("FLAGE", 0);
                    context.startActivity(intent4);
                    ((BaseActivity) context).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.fragment_mylh_wdyhj:
                    Intent intent5 = new Intent(context, CouponActivity.class);
                    intent5.putExtra("TAG", "MINE");
                    context.startActivity(intent5);
                    ((BaseActivity) context).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.fragment_mylh_wdsc:
                    Intent intent6 = new Intent(context, CollectionActivity.class);
                    intent6.putExtra("FLAGE", 0);
                    context.startActivity(intent6);
                    ((BaseActivity) context).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.fragment_mylh_dzgl:
                    Intent intent7 = new Intent(context,
                            AdreesControlActivity.class);
                    intent7.putExtra("FLAGE", 0);
                    context.startActivity(intent7);
                    ((BaseActivity) context).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.fragment_mylh_sjbd:
                    Intent intent8 = new Intent(context, CellphoneActivity.class);
                    context.startActivity(intent8);
                    ((BaseActivity) context).overridePendingTransition(
                            R.anim.push_left_in, R.anim.push_left_out);
                    break;
            }
        }
    };

    /**
     * Fills the main page only when lHinfoBean exists and its successful field is exactly the
     * string "true"; any other reply, including a failed parse, shows the data_null message and
     * leaves the labels as they were.
     */
    private void setInterface() {
        if (lHinfoBean != null && "true".equals(lHinfoBean.getSuccessful())) {
            textViewname.setText(baseActivity.getMemberID());
            String string = "";
            // Balance and points each fall back to 0 when the value is null, empty or the literal
            // text "null".
            if (lHinfoBean.getBalance() != null && !lHinfoBean.getBalance().equals("") && !lHinfoBean.getBalance().equals("null")) {
                string = "账户余额: ￥" + lHinfoBean.getBalance();
            } else {
                string = "账户余额: ￥0";
            }
            String string1 = "";
            if (lHinfoBean.getPoint() != null && !lHinfoBean.getPoint().equals("") && !lHinfoBean.getPoint().equals("null")) {
                string1 = "可用积分: " + lHinfoBean.getPoint();
            } else {
                string1 = "可用积分: 0";
            }

            // Index 5 splits the label. "账户余额:" (chars 0-4) gets color six and the name_wdlhsize
            // size, and everything from the space on gets red and name_size5. For balance "12.5"
            // the text is "账户余额: ￥12.5", 11 chars long, so the red span covers 5 to 11.
            SpannableString ss = new SpannableString(string);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.six)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.name_wdlhsize)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文字大小
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.name_size5)), 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文字大小
            zhanghuyuer.setText(ss);

            // Same split for points; "可用积分:" is also five characters, so index 5 fits both labels.
            ss = new SpannableString(string1);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.six)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.name_wdlhsize)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文字大小
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.name_size5)), 5, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文字大小
            keyongjifei.setText(ss);

            // The pending-payment count and the second balance label are written only when unpay
            // is present. Otherwise the count shows "0" and the second label keeps its layout
            // text.
            if (lHinfoBean.getUnpay() != null && !lHinfoBean.getUnpay().equals("") && !lHinfoBean.getUnpay().equals("null")) {
                daifukuang.setText("" + lHinfoBean.getUnpay());

                TextView fragment_mylh_ygzhye2 = (TextView) v.findViewById(R.id.fragment_mylh_ygzhye2);
                fragment_mylh_ygzhye2.setText("￥" + lHinfoBean.getBalance());//账户余额

            } else {
                daifukuang.setText("0");
            }

            // Order counts are requested only after a successful info response.
            getGroupPoUnSettle();
        } else {
            ((BaseActivity) getActivity()).showMsg(R.string.data_null);
        }
    }

    @Override
    public void run() {
    }

    /**
     * 个人信息数据请求
     */
    private void getDate() {
        // Checks connectivity first; when offline it shows net_error and dismisses the dialog
        // instead of sending a request.
        boolean tag = BaseActivity.checkNetWorkStatus(getActivity());
        if (tag) {
            ((BaseActivity) getActivity()).showDialog_addlistener();
            // The sign covers the same seven names and values, in the same order, as the params
            // below. sessionId is the application's IMEI value. If Tool.setSign throws, the
            // request is still sent with an empty sign.
            String sign = "";
            try {
                sign = Tool.setSign("method#memberId#sessionId#appKey#v#locale#messageFormat",
                        "member.getMyLHInfor#" + baseActivity.getMemberID() + "#"
                                + LhmartApplication.getInstance().IMEI + "#00002#1.0#zh_CN#json");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parameter names and values must stay in step with the sign strings above: adding or
            // reordering a parameter needs the same change in both.
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method", "member.getMyLHInfor"));
            params.add(new BasicNameValuePair("memberId",
                    baseActivity.getMemberID()));
            params.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
            params.add(new BasicNameValuePair("appKey", "00002"));
            params.add(new BasicNameValuePair("v", "1.0"));
            params.add(new BasicNameValuePair("locale", "zh_CN"));
            params.add(new BasicNameValuePair("messageFormat", "json"));
            params.add(new BasicNameValuePair("sign", sign));

            // The network call and JSON parsing run on a new thread, and view updates are posted
            // back through the activity's cwjHandler; exceptions from the request or parse are
            // printed and no Runnable is posted.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?",
                                params);
                        AnalyzeJSON analyzeJSON = new AnalyzeJSON();
                        lHinfoBean = analyzeJSON.getLHinfo(result);
                        baseActivity.cwjHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips touching views if the fragment is no longer attached,
                                // while the dialog is still dismissed either way.
                                if (getActivity() != null) {
                                    setInterface();
                                }
                                baseActivity.dismissDialog();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            ((BaseActivity) getActivity()).showMsg(R.string.net_error);
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    /**
     * 获取 各种订单的数量
     */
    private void getGroupPoUnSettle() {
        // Uses the same connectivity check, signing scheme and threading as getDate, here for
        // po.groupPoUnSettle; it shows no progress dialog of its own.
        boolean tag = BaseActivity.checkNetWorkStatus(getActivity());
        if (tag) {
            String sign = "";
            try {
                sign = Tool.setSign("method#memberId#sessionId#appKey#v#locale#messageFormat",
                        "po.groupPoUnSettle#" + baseActivity.getMemberID() + "#"
                                + LhmartApplication.getInstance().IMEI + "#00002#1.0#zh_CN#json");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("method", "po.groupPoUnSettle"));
            params.add(new BasicNameValuePair("memberId",
                    baseActivity.getMemberID()));
            params.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
            params.add(new BasicNameValuePair("appKey", "00002"));
            params.add(new BasicNameValuePair("v", "1.0"));
            params.add(new BasicNameValuePair("locale", "zh_CN"));
            params.add(new BasicNameValuePair("messageFormat", "json"));
            params.add(new BasicNameValuePair("sign", sign));

            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?",
                                params);
                        AnalyzeJSON analyzeJSON = new AnalyzeJSON();
                        // getOrderState yields order-type codes mapped to count strings, or null.
                        final Map<String, String> map = analyzeJSON
                                .getOrderState(result);
                        ((BaseActivity) getActivity()).cwjHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Every key's count is added to the total, including codes with no
                                // badge view, and each value must parse as an integer. Badges are
                                // only made visible, never hidden, so a type missing from a later
                                // response keeps its earlier number. For example,
                                // {"01":"2","07":"1"} shows 2 on num_put, 1 on num_diany and 3 on
                                // num_ing.
                                num = 0;
                                if (map != null) {
                                    Set<String> keys = map.keySet();
                                    for (String key : keys) {
                                        num += Integer.valueOf(map.get(key));
                                        if (key.equals("01")) {
                                            num_put.setText(map.get(key));
                                            num_put.setVisibility(View.VISIBLE);
                                        } else if (key.equals("02")) {
                                            num_tuang.setText(map.get(key));
                                            num_tuang.setVisibility(View.VISIBLE);
                                        } else if (key.equals("04")) {
                                            num_shuc.setText(map.get(key));
                                            num_shuc.setVisibility(View.VISIBLE);
                                        } else if (key.equals("07")) {
                                            num_diany.setText(map.get(key));
                                            num_diany.setVisibility(View.VISIBLE);
                                        } else if (key.equals("09")) {
                                            num_shouj.setText(map.get(key));
                                            num_shouj.setVisibility(View.VISIBLE);
                                        } else if (key.equals("10")) {
                                            num_youx.setText(map.get(key));
                                            num_youx.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    num_ing.setText(num + "");
                                } else {
                                    // A null map leaves num at 0, so the in-progress total shows
                                    // "0" and the per-type badges are untouched.
                                    num_ing.setText(num + "");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } else {
            ((BaseActivity) getActivity()).showMsg(R.string.net_error);
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

}
