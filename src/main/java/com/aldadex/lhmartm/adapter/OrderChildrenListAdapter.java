/*
 * Lists the goods of one order (PosBean) while reporting only `count` rows to the list view, which
 * can be fewer than the goods available. notmessage shows 4 more rows at a time and sets the
 * ListView's height to count times a fixed row height, so the list fits inside its parent
 * LinearLayout. flage picks either amount-and-quantity display or quantity-only display. Every row
 * gets a name, a thumbnail loaded through the hosting activity's image fetcher, and the whole
 * order as its tag.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.OrderDetailsActivity;
import com.aldadex.lhmartm.bean.GoodsBean;
import com.aldadex.lhmartm.bean.PosBean;

import java.util.ArrayList;

public class OrderChildrenListAdapter extends BaseAdapter {

	private ArrayList<GoodsBean> goodsBeans;
	private PosBean posbean;
	private BaseActivity baseActivity;
	
	/**
	 * 查看显示数量
	 */
	private int count ;
	
	/**
	 * 显示模式
	 * 0 显示金额
	 * 1 隐藏金额，只显示数量
	 */
	private int flage = 0;
	
	public OrderChildrenListAdapter(PosBean posBean, Context context){
		goodsBeans = posBean.getGoodsBeans();
		posbean = posBean;
		// Shows at most two rows at first: 5 goods give a count of 2, and 1 item gives 1.
		count = goodsBeans.size()<=2?goodsBeans.size():2;
		baseActivity = (BaseActivity) context;
	}
	
	public OrderChildrenListAdapter(PosBean posBean, Context context, int total){
		goodsBeans = posBean.getGoodsBeans();
		posbean = posBean;
		// Taken as given; it must not exceed the number of goods, because getView indexes
		// goodsBeans by position.
		count = total;
		baseActivity = (BaseActivity) context;
	}
	
	
	public OrderChildrenListAdapter(PosBean posBean, ArrayList<GoodsBean> goodsBeans, Context mContext, int count, int flage) {
		this.goodsBeans = goodsBeans;
		posbean = posBean;
		this.count = count;
		this.flage = flage;
		baseActivity = (BaseActivity) mContext;
	}

	public OrderChildrenListAdapter(PosBean posBean, ArrayList<GoodsBean> goodsBeans, Context mContext) {
		this.goodsBeans = goodsBeans;
		posbean = posBean;
		count = goodsBeans.size();
		baseActivity = (BaseActivity) mContext;
	}

	@Override
	public int getCount() {
		// Reports the visible row limit, not the size of goodsBeans.
		return count ;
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
	            convertView = (LayoutInflater.from(baseActivity)).inflate(R.layout.activity_orders_listchidrenintem, null);
	     }
		
		TextView textView =(TextView) convertView.findViewById(R.id.text_goodsname);
		GoodsBean comm = goodsBeans.get(position);
		// Names wrap onto several lines only inside OrderDetailsActivity; every other screen keeps
		// them to one line.
		if (baseActivity instanceof OrderDetailsActivity) {
			textView.setSingleLine(false);
		}else{
			textView.setSingleLine(true);
		}
		
		TextView text_allprice =(TextView) convertView.findViewById(R.id.text_allprice);
		TextView text_counts =(TextView) convertView.findViewById(R.id.text_counts);
		textView.setText(comm.getItemName());
		switch (flage) {
		case 0:
			// For order type "04" the row shows how many deliveries are done against the total,
			// plus the goods bean's toString; other types show the ordered quantity.
			if (posbean.getPoType().equals("04")) {
				text_counts.setText("已送："+posbean.getCheckout()+"/"+posbean.getCount()+"次");
				TextView text_datavg = (TextView) convertView.findViewById(R.id.text_datavg);
				text_datavg.setText(comm.toString());
			}else{
				text_counts.setText("订购量:" + comm.getOrderNum());
			}
			text_allprice.setText("￥"+comm.getOrderAmount());
			break;
		case 1:
			// Mode 1 hides the amount view, and mode 0 never makes it visible again.
			text_allprice.setVisibility(View.GONE);
			text_counts.setText("数量:"+ comm.getOrderNum());
			break;
		default:
			break;
		}
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageorder);
		baseActivity.imageFetcher.loadImage("http://images.shop.example/b2cimage/image?itemCode=" + comm.getDeptCode()+ comm.getItemCode() + "&thumb=true&size=100", imageView);
		// The tag is the whole order, not the single goods item in this row.
		convertView.setTag(posbean);
		return convertView;
	}
	
	
	public void notmessage(ListView listView){
		// Does nothing once every item is already shown.
		if (count != goodsBeans.size()) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			int height = (int) baseActivity.getResources().getDimension(R.dimen.my_orderhight);
			// For example, 9 goods with a count of 2 become 6 rows, and the next call gives 10,
			// which is clamped to 9. The list height then becomes 9 times the row dimension.
			count = count+4;	
			count = count > goodsBeans.size() ? goodsBeans.size() : count;
			params.height=count*height; 
			listView.setLayoutParams(params);
			// The ListView's parent must be a LinearLayout, otherwise this cast throws.
			LinearLayout liLayout = (LinearLayout) listView.getParent();
            liLayout.updateViewLayout(listView, params); 
			// Tells the list view about the new row count so the added rows get bound.
			notifyDataSetChanged();
		}
	}
}
