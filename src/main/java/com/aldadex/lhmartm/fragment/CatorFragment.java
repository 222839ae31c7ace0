/*
 * Shows the product category list and opens a category screen when a row is tapped. Categories
 * come from a list cached on the application object. When that list is empty, they are fetched
 * over HTTP on a worker thread and parsed from JSON. The results are then handed back through the
 * activity's handler before the adapter is set. The host must be a BaseActivity for the cache,
 * dialogs and messages, and an IndexActivity for the back button.
 */
package com.aldadex.lhmartm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.CatorAdapter;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.GoodsCatagoryActivity;
import com.aldadex.lhmartm.amos.activity.IndexActivity;
import com.aldadex.lhmartm.amos.activity.SearchActivity;
import com.aldadex.lhmartm.bean.CatalogBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Tool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class CatorFragment extends Fragment implements View.OnClickListener
{

    private ListView cator_lv;
    private CatorAdapter adapter;
    /**
     * Backs both the adapter and the row click handler. It is either the application's cached list
     * or the list that getDate fills.
     */
    private ArrayList<CatalogBean> catalogBeans;
    private String url;
    /**
     * Categories keyed by id, as parsed from the response. Each key is copied into its bean's id.
     */
    private Map<String, CatalogBean> map;
    private AutoCompleteTextView search_act;
    private Button search_btn;
    private TextView title_tv;
    private ImageButton back_btn;
    private ImageButton search_ib;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_cator, container, false);
        cator_lv = (ListView) v.findViewById(R.id.cator_lv);
        search_act = (AutoCompleteTextView) v.findViewById(R.id.search_act);
        search_btn = (Button) v.findViewById(R.id.as_search_btn);
        back_btn = (ImageButton) v.findViewById(R.id.back_btn);
        title_tv = (TextView) v.findViewById(R.id.title_tv);
        search_ib = (ImageButton) v.findViewById(R.id.addadrees);
        title_tv.setText(R.string.cator);
        search_ib.setVisibility(View.VISIBLE);
        search_ib.setImageResource(R.drawable.icon_searchb);
        search_act.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        search_ib.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        // Reuses categories loaded earlier in the app, so the request is made only when the cache
        // is null or empty.
        catalogBeans = ((BaseActivity) getActivity()).application.catalogBeans;
        if (catalogBeans == null || catalogBeans.size() == 0)
        {
            getDate();
        }
        else
        {
            adapter = new CatorAdapter(getActivity(), catalogBeans);
            cator_lv.setAdapter(adapter);
        }
        cator_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                Intent intent = new Intent(getActivity(), GoodsCatagoryActivity.class);
                // The clicked position indexes catalogBeans directly. This matches the rows shown
                // because the adapter was built from the same list.
                intent.putExtra("BEAN", catalogBeans.get(arg2));
                startActivity(intent);
            }
        });
        return v;
    }

    /**
     * Loads categories only if the network check passes. Otherwise it shows a network error and
     * dismisses any dialog.
     */
    private void getDate()
    {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity.checkNetWorkStatus(getActivity()))
        {
            ((BaseActivity) getActivity()).showDialog_addlistener();
            String sign = "";
            try
            {
                // Tool.setSign takes the '#'-separated parameter names and the matching
                // '#'-separated values, the same ones sent in the query string, so the two must
                // stay in step whenever a parameter changes.
                sign = Tool.setSign("method#sessionId#appKey#v#locale#messageFormat",
                        "class.getAllClass#" + LhmartApplication.getInstance().IMEI + "#APP_KEY#1.0" + "#zh_CN#json");
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
            url = "https://203.0.113.8/lhb2cservice/router?method=class.getAllClass&sessionId="
                    + LhmartApplication.getInstance().IMEI + "&appKey=APP_KEY&v=1.0&locale=zh_CN&messageFormat=json&sign="
                    + sign;
            Thread t2 = new Thread()
            {
                @Override
                public void run()
                {
                    super.run();
                    try
                    {
                        // A fresh list replaces the field before the request, so earlier contents
                        // are not mixed in.
                        catalogBeans = new ArrayList<CatalogBean>();
                        AsyncHttp http = new AsyncHttp();
                        String result = http.getResult(url);
                        JSONObject object = new JSONObject(result);
                        // Only the catalogs object of the response is parsed, and Gson turns it
                        // into a map from id to CatalogBean.
                        String ss = object.get("catalogs").toString();
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<String, CatalogBean>>()
                        {
                        }.getType();
                        map = gson.fromJson(ss, type);
                        // The still-empty list is stored in the application now. The posted
                        // runnable fills this same list object, so the cache holds the categories
                        // once that runnable has run.
                        activity.application.setCatalogBeans(catalogBeans);
                        // Filling the list and setting the adapter are posted to the activity's
                        // cwjHandler rather than done on this worker thread, because they touch
                        // the ListView.
                        activity.cwjHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // An empty or missing map shows a no-data message and leaves the
                                // list without an adapter.
                                if (map == null || map.size() == 0)
                                {
                                    activity.showMsg(R.string.data_null);
                                    return;
                                }
                                for (String s : map.keySet())
                                {
                                    CatalogBean c = map.get(s);
                                    c.setId(s);
                                    catalogBeans.add(c);
                                }
                                if (catalogBeans == null || catalogBeans.size() == 0)
                                {
                                    activity.showMsg(R.string.data_null);
                                    return;
                                }
                                adapter = new CatorAdapter(activity, catalogBeans);
                                cator_lv.setAdapter(adapter);
                            }

                        });

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Runs after the post and also after any failure in the request or parsing, so
                    // the loading dialog is dismissed either way. It may run before the posted
                    // runnable does.
                    activity.dismissDialog();
                }
            };
            t2.start();
        }
        else
        {
            ((BaseActivity) getActivity()).showMsg(R.string.net_error);
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    /**
     * The three search controls all open SearchActivity. The back button calls enterHome, which
     * requires the host to be an IndexActivity.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == search_act.getId())
        {
            ((BaseActivity) getActivity()).intent(getActivity(), SearchActivity.class);
        }
        else if (v.getId() == search_btn.getId())
        {
            ((BaseActivity) getActivity()).intent(getActivity(), SearchActivity.class);
        }
        else if (v.getId() == search_ib.getId())
        {
            ((BaseActivity) getActivity()).intent(getActivity(), SearchActivity.class);
        }
        else if (v.getId() == back_btn.getId())
        {
            ((IndexActivity) getActivity()).enterHome();
        }
    }
}
