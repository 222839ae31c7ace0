/*
 * Shows the tracking log of one purchase order whose number arrives in the "PON" intent extra.
 * onCreate wires the back button, title and order-number label, then calls getLogistics, which
 * signs a request, posts it on a background thread and passes the JSON reply to getLogisticsBean.
 * The parsed bean is stored in a field, and its log list is handed through cwjHandler to a new
 * LogsBaseAdapter, which shows each entry's time and description. The loading dialog opened at
 * request start is dismissed on the worker thread once the request ends, whether it succeeded or
 * threw.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.bean.OrderLogisticsBean;
import com.aldadex.lhmartm.bean.OrderLogisticsLogsBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息
 * 
 */
public class OrderActivityLogislics extends BaseActivity {
	private ImageButton back_btn;
	private ListView listView;
	private TextView title_tv;
	/**
	 * Order number read once in onCreate and reused by the label, the signed string and the
	 * request parameters.
	 */
	private String ponNuber;
	/**
	 * Written by the worker thread and read inside the Runnable posted to cwjHandler.
	 */
	private OrderLogisticsBean orderLogisticsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlogistics);

		Intent intent = getIntent();
		ponNuber = intent.getStringExtra("PON");

		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderActivityLogislics.this.onBackPressed();

			}
		});

		listView = (ListView) findViewById(R.id.listview);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.orders_logistics);

		TextView aologistics_poid = (TextView) findViewById(R.id.aologistics_poid);
		aologistics_poid.setText(ponNuber);
		// Runs after the views are bound, because the reply handling needs listView.
		getLogistics();
	}

	/**
	 * 请求物流信息
	 */
	private void getLogistics() {
		showDialog_addlistener();

		try {
			// setSign receives the key names and their values, each joined by '#' in the same
			// order; that order must stay aligned with the parameters added below, so poNo is both
			// the second key and the second value.
			String source = Tool
					.setSign("method#poNo#memberId#sessionId#appKey#v#locale#messageFormat", "po.getLogistics"
							+ "#" + ponNuber + "#" + this.getMemberID() + "#" + LhmartApplication.getInstance().IMEI
							+ "#" + "00002" + "#" + "1.0" + "#" + "zh_CN" + "#" + "json");

			final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("method", "po.getLogistics"));
			nameValuePair.add(new BasicNameValuePair("poNo", ponNuber));
			nameValuePair.add(new BasicNameValuePair("memberId", this.getMemberID()));
			nameValuePair.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			nameValuePair.add(new BasicNameValuePair("appKey", "00002"));
			nameValuePair.add(new BasicNameValuePair("v", "1.0"));
			nameValuePair.add(new BasicNameValuePair("locale", "zh_CN"));
			nameValuePair.add(new BasicNameValuePair("messageFormat", "json"));
			// The signature goes last and is not itself part of the signed string.
			nameValuePair.add(new BasicNameValuePair("sign", source));

			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						// 请求URL获取数据
						String JsonResource = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", nameValuePair);

						// Parsing happens off the UI thread.
						orderLogisticsBean = getLogisticsBean(JsonResource);
						// The adapter is built and attached through cwjHandler rather than on this
						// worker thread, since Android views may only be changed on the thread
						// that created them.
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								LogsBaseAdapter adapter = new LogsBaseAdapter(orderLogisticsBean.getList());
								listView.setAdapter(adapter);
							}

						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Placed after the catch so the dialog closes on both success and failure.
					dismissDialog();
				}
			};
			thread.start();
		} catch (Exception e) {
			// Only catches failures while building the request; network and parse errors are
			// caught inside the thread.
			e.printStackTrace();
		}
	}

	/**
	 * 从JSON解析出物流信息
	 */

	private OrderLogisticsBean getLogisticsBean(String jsonString) {
		// Returned even when parsing stops partway, holding whatever fields were set before the
		// exception.
		OrderLogisticsBean logisticsBean = new OrderLogisticsBean();
		try {
			JSONObject jsonResources = new JSONObject(jsonString);

			JSONArray orderInfoJSON = jsonResources.getJSONArray("orderInfo");
			// Each orderInfo entry writes into the same bean, so with two entries the second
			// entry's poId, status and logs are what remain.
			for (int i = 0; i < orderInfoJSON.length(); i++) {
				JSONObject jSONObject_item = (JSONObject) orderInfoJSON.get(i);

				logisticsBean.setPoId(jSONObject_item.getString("poId"));
				logisticsBean.setFinishTime(jSONObject_item.getString("finishTime"));
				logisticsBean.setStatus(jSONObject_item.getString("status"));
				logisticsBean.setDeliveryFinishTime(jSONObject_item.getString("deliveryFinishTime"));
				// "special" is optional; every other key is read with getString or getJSONArray,
				// and a missing one throws JSONException, ending the parse.
				if (jSONObject_item.has("special")) {
					logisticsBean.setSpecial(jSONObject_item.getString("special"));
				}

				JSONArray logs = jSONObject_item.getJSONArray("logs");
				ArrayList<OrderLogisticsLogsBean> arraylist = new ArrayList<OrderLogisticsLogsBean>();
				for (int j = 0; j < logs.length(); j++) {

					OrderLogisticsLogsBean orderLogistics = new OrderLogisticsLogsBean();
					JSONObject jSONObject_field = (JSONObject) logs.get(j);
					orderLogistics.setDesc(jSONObject_field.getString("desc"));
					orderLogistics.setOperator(jSONObject_field.getString("operator"));
					orderLogistics.setSite(jSONObject_field.getString("site"));
					orderLogistics.setTime(jSONObject_field.getString("time"));

					arraylist.add(orderLogistics);
				}

				// A fresh list per entry, replacing any list set by an earlier entry.
				logisticsBean.setList(arraylist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return logisticsBean;
	}

	/**
	 * Adapter over the log entries in the order they appear in the reply's logs array.
	 */
	public class LogsBaseAdapter extends BaseAdapter {
		private ArrayList<OrderLogisticsLogsBean> list;

		public LogsBaseAdapter(ArrayList<OrderLogisticsLogsBean> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because entries carry no identifier of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderLogisticsLogsBean logisticsBean = list.get(position);

			// Inflates a row only when the ListView offers no recycled view; both text views are
			// then set on every call so a recycled row never shows an earlier entry's text.
			if (null == convertView) {
				LayoutInflater inflater = LayoutInflater.from(OrderActivityLogislics.this);
				convertView = inflater.inflate(R.layout.activity_orderlogisticsintem, null);
			}
			TextView text_logs_time = (TextView) convertView.findViewById(R.id.text_logs_time);
			text_logs_time.setText(logisticsBean.getTime());

			TextView text_logs_dse = (TextView) convertView.findViewById(R.id.text_logs_dse);
			text_logs_dse.setText(logisticsBean.getDesc());

			return convertView;
		}

	}
}
