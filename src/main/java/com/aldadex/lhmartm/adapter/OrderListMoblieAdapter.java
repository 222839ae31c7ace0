/*
 * Fills an order list with one row per PosBean, showing order number, date, a status button and a
 * nested ListView whose rows come from the static ChildrenAdapter, one per GoodsBean. Each child
 * row stores its parent PosBean as its view tag, and the shared onItemClickListener reads that tag
 * back to call GeneralOrdersActivity.displayDetail; the pay button calls getPayPage on the same
 * activity. The nested list's height is left to the layout.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.GeneralOrdersActivity;
import com.aldadex.lhmartm.bean.GoodsBean;
import com.aldadex.lhmartm.bean.PosBean;

import java.util.ArrayList;

public class OrderListMoblieAdapter extends BaseAdapter {
	private ArrayList<PosBean> posBeans;
	private Context context;
	
	public OrderListMoblieAdapter(ArrayList<PosBean> posBeans, Context context) {
		super();
		this.posBeans = posBeans;
		this.context = context;
	}
	@Override
	public int getCount() {
		return posBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return posBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_orders_moblielist, null);
		}
		final PosBean posBean = posBeans.get(position);

		TextView ordernumber = (TextView) convertView.findViewById(R.id.text_ordernumber);
		ordernumber.setText("订单号:"+posBean.getPoId());
		
		TextView data = (TextView) convertView.findViewById(R.id.text_data);
		// Shows the first 11 characters of the creation date; a shorter string makes substring
		// throw.
		data.setText(posBean.getCdate().substring(0, 11));
		
		ArrayList<GoodsBean> goodsBeans = posBean.getGoodsBeans();  //商品信息
		
		Button btn_isfinished = (Button) convertView.findViewById(R.id.btn_isfinished);
		
		// Status 04 or 03 takes priority and disables the button; otherwise gainFlag 2 enables it
		// for payment, 1 and 0 disable it, and any other flag leaves the button as it was.
		if (posBean.getPoStatus().equals("04")) {
			btn_isfinished.setClickable(false);
			btn_isfinished.setText(R.string.orders_state04);
		} else if (posBean.getPoStatus().equals("03")) {
			btn_isfinished.setClickable(false);
			btn_isfinished.setText(R.string.orders_state03);
		} else { 
			if (posBean.getGainFlag().equals("2")) { //立即付款
				btn_isfinished.setClickable(true);
				btn_isfinished.setText(R.string.orders_gainflag02);
			} else if (posBean.getGainFlag().equals("1")) { //领取商品
				btn_isfinished.setClickable(false);
			    btn_isfinished.setText(R.string.orders_gainflag01);
			} else if (posBean.getGainFlag().equals("0")) { //完成订单
				btn_isfinished.setClickable(false);
				btn_isfinished.setText(R.string.orders_gainflag00);
			}
		}
		
		// The pay handler is attached only when the resolved label equals this literal text.
		if (btn_isfinished.getText().equals("立即付款")) {
			btn_isfinished.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((GeneralOrdersActivity) context).getPayPage(posBean.getPoId(),
							"0201", posBean.getSumTotal());
				}
			});
		}
		
		ListView childListView =  (ListView) convertView.findViewById(R.id.listview);
		childListView.setOnItemClickListener(onItemClickListener);
		// A fresh ChildrenAdapter is built on every getView, so a recycled row never keeps the
		// previous order's goods.
		childListView.setAdapter(new ChildrenAdapter(posBean,goodsBeans, context));
		
		return convertView;
	}
	public static class ChildrenAdapter extends BaseAdapter{
		private ArrayList<GoodsBean> goodsBeans;
		/**
		 * Row count fixed at construction: a null goods list gives 0 rows, and items added to the
		 * list later are not counted.
		 */
		private int count;
		private PosBean posBean;
		private Context context;
		public ChildrenAdapter(PosBean posBean,ArrayList<GoodsBean> goodsBeans, Context context) {
			super();
			this.posBean = posBean;
			this.goodsBeans = goodsBeans;
			this.count = goodsBeans ==null ? 0 : goodsBeans.size();
			this.context = context;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return goodsBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_order_intem1, null);
			}
			GoodsBean goodsbean = goodsBeans.get(position);
			//充值号码
			TextView aom_txtPrepaidpn =(TextView)convertView.findViewById(R.id.aom_txtPrepaidpn);
			aom_txtPrepaidpn.setText("充值号码:" + goodsbean.getMoblie());
			// For order type 10 the same getMoblie value is labeled as a game name instead of a
			// phone number, overwriting the text set just above.
			if(posBean.getPoType().equals("10")){
				aom_txtPrepaidpn.setText("充值游戏名："+goodsbean.getMoblie());
			}
			// This tag is what onItemClickListener reads to find which order a tapped child row
			// belongs to; every row of one ChildrenAdapter carries the same PosBean.
			convertView.setTag(posBean);
            //充值面額
			TextView aom_txtPrepaidpd =(TextView)convertView.findViewById(R.id.aom_txtPrepaidpd);
			aom_txtPrepaidpd.setText("￥:" + goodsbean.getOrderPrice());
			//商品名称
			TextView txtremark = (TextView)convertView.findViewById(R.id.aom_txtremark);
			txtremark.setText(""+goodsbean.getItemName());
			
			return convertView;
		}
		
	}
	 //跳转
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Casts the tag set in ChildrenAdapter.getView and passes the order to the activity's
			// detail view; the context must be a GeneralOrdersActivity.
			PosBean tag = (PosBean)view.getTag();
			GeneralOrdersActivity activity = (GeneralOrdersActivity) context;
			activity.displayDetail(tag);
		}
	};
}
