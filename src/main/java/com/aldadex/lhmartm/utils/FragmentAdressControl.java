package com.aldadex.lhmartm.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.AdressListAdapter;
import com.aldadex.lhmartm.amos.activity.AdreesControlActivity;
import com.aldadex.lhmartm.bean.AdreesBean;
import com.aldadex.lhmartm.bean.ResultBean;
import com.aldadex.lhmartm.http.AsyncHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表：加载会员的全部收货地址。点击一行进入编辑；结算时（type 2）点击即选用该地址并返回。
 * 删除地址后重新加载列表。
 */
public class FragmentAdressControl {
	private AdreesControlActivity activity;
	private ListView listView;
	private int type = 0;// 2:结算时选择收货地址
	private AdreesBean selectAdreesBean;// 当前编辑的地址

	public FragmentAdressControl(AdreesControlActivity activity, View view) {
		this.activity = activity;
		listView = (ListView) view.findViewById(R.id.fragment_adresslist);
		listView.setOnItemClickListener(onItemClickListener);
		init();
	}

	public void setType(int type) {
		this.type = type;
	}

	public AdreesBean getSelectAdreesBean() {
		return selectAdreesBean;
	}

	/** 加载收货地址列表 */
	public void init() {
		if (!Tool.checkNetWorkStatus(activity)) {
			activity.showMsg(R.string.net_error);
			return;
		}
		String memberId = activity.getMemberID();
		String sign = "";
		try {
			sign = Tool.setSign("method#memberId#sessionId#appKey#v#locale#messageFormat",
					"address.getConsignees#" + memberId + "#" + LhmartApplication.getInstance().IMEI + "#00002#1.0#zh_CN#json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "address.getConsignees"));
		params.add(new BasicNameValuePair("memberId", memberId));
		addCommonParams(params, sign);
		activity.showDialog_addlistener();
		new Thread() {
			@Override
			public void run() {
				String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", params);
				final Vector<AdreesBean> vector = getAdreesBeans(result);
				activity.cwjHandler.post(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(new AdressListAdapter(activity, vector));
					}
				});
				activity.dismissDialog();
			}
		}.start();
	}

	/** 删除收货地址，成功后重新加载列表 */
	public void deltAdreesThread(String memberId, String cid) {
		if (!Tool.checkNetWorkStatus(activity)) {
			activity.showMsg(R.string.net_error);
			return;
		}
		String sign = "";
		try {
			sign = Tool.setSign("method#memberId#cid#sessionId#appKey#v#locale#messageFormat",
					"address.delConsignee#" + memberId + "#" + cid + "#" + LhmartApplication.getInstance().IMEI
							+ "#00002#1.0#zh_CN#json");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "address.delConsignee"));
		params.add(new BasicNameValuePair("memberId", memberId));
		params.add(new BasicNameValuePair("cid", cid));
		addCommonParams(params, sign);
		new Thread() {
			@Override
			public void run() {
				String result = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", params);
				final ResultBean resultBean = ResultBean.getResultBean(result);
				activity.cwjHandler.post(new Runnable() {
					@Override
					public void run() {
						if (resultBean.isBool()) {
							activity.showMsg(R.string.delete_success);
							init();
						} else {
							activity.showMsg(R.string.delete_fail);
						}
					}
				});
			}
		}.start();
	}

	private void addCommonParams(List<NameValuePair> params, String sign) {
		params.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
		params.add(new BasicNameValuePair("appKey", "00002"));
		params.add(new BasicNameValuePair("v", "1.0"));
		params.add(new BasicNameValuePair("locale", "zh_CN"));
		params.add(new BasicNameValuePair("messageFormat", "json"));
		params.add(new BasicNameValuePair("sign", sign));
	}

	/** consignees[]: tel, mobile, zipcode and areaName2 are optional. */
	private Vector<AdreesBean> getAdreesBeans(String result) {
		Vector<AdreesBean> vector = new Vector<AdreesBean>();
		try {
			JSONArray jsonArray = new JSONObject(result).getJSONArray("consignees");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject j = jsonArray.getJSONObject(i);
				AdreesBean adreesBean = new AdreesBean();
				adreesBean.setCid(j.getString("cid"));
				adreesBean.setConsignee(j.getString("consignee"));
				if (j.opt("tel") != null)
					adreesBean.setTel(j.getString("tel"));
				if (j.opt("mobile") != null)
					adreesBean.setMobile(j.getString("mobile"));
				adreesBean.setAddress(j.getString("address"));
				if (!j.isNull("zipcode"))
					adreesBean.setZipcode(j.getString("zipcode"));
				adreesBean.setIsdefault(j.getString("isdefault"));
				adreesBean.setAreaName1(j.getString("areaName1"));
				if (j.has("areaName2"))
					adreesBean.setAreaName2(j.getString("areaName2"));
				adreesBean.setAreaCode1(j.getString("areaCode1"));
				adreesBean.setAreaCode2(j.getString("areaCode2"));
				vector.add(adreesBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vector;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdreesBean adreesBean = (AdreesBean) parent.getItemAtPosition(position);
			selectAdreesBean = adreesBean;
			if (type == 2) {
				activity.application.setAdreesBean(adreesBean);
				activity.application.setAreaCode(adreesBean.getAreaCode1() + adreesBean.getAreaCode2());
				activity.finish();
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else {
				activity.amendAdrees(adreesBean);
			}
		}
	};
}
