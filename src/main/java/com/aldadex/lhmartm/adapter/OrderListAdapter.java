/*
 * Fills an order list with one row per PosBean: order number, date, total, quantity, a status
 * button and a nested ListView of the order's goods filled by OrderChildrenListAdapter. Taps on
 * nested rows go through one shared listener to GeneralOrdersActivity.displayDetail, and the pay
 * button calls that activity's getPayPage, so the context must be a GeneralOrdersActivity.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.GeneralOrdersActivity;
import com.aldadex.lhmartm.bean.GoodsBean;
import com.aldadex.lhmartm.bean.PosBean;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	private ArrayList<PosBean> posBeans;
	private Context context;
	/**
	 * Pixel height of one nested goods row, read once from the my_orderhight dimension.
	 */
	private int hight;
	public OrderListAdapter(ArrayList<PosBean> posBeans, Context context) {
		super();
		this.posBeans = posBeans;
		this.context = context;
		this.hight = (int) context.getResources().getDimension(R.dimen.my_orderhight);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_orders_listintem, null);
		}
		final PosBean posBean = posBeans.get(position);

		TextView ordernumber = (TextView) convertView.findViewById(R.id.text_ordernumber);
		ordernumber.setText("订单号:"+posBean.getPoId());
		
		ArrayList<GoodsBean> goodsbeans = posBean.getGoodsBeans();  //商品信息
		ListView list_chidren=(ListView) convertView.findViewById(R.id.list_chidren);
		// show at most two goods rows per order
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) list_chidren.getLayoutParams();
		// With 3 goods the height is 2 × hight, with 1 it is 1 × hight, and with no goods it is 0.
		params.height=hight*((goodsbeans.size() <= 2) ? goodsbeans.size() : 2);
		list_chidren.setLayoutParams(params);
		list_chidren.setAdapter(new OrderChildrenListAdapter(posBean,context));
		list_chidren.setOnItemClickListener(onItemClickListener);
		TextView data = (TextView) convertView.findViewById(R.id.text_data);
		// Keeps the first 11 characters of the creation date; a shorter string makes substring
		// throw StringIndexOutOfBoundsException.
		data.setText(posBean.getCdate().substring(0, 11));
		//订单状态
		Button btn_isfinished = (Button) convertView.findViewById(R.id.btn_isfinished);
		// Status 04 or 03 overrides the gain flag and disables the button; otherwise gainFlag 2, 1
		// or 0 picks the label, and any other flag leaves the button's text and clickability
		// unchanged.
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
		// Whether the pay handler is attached depends on orders_gainflag02 resolving to exactly
		// this literal text.
		if (btn_isfinished.getText().equals("立即付款")) {
			btn_isfinished.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					((GeneralOrdersActivity) context).getPayPage(posBean.getPoId(),
							"0201", posBean.getSumTotal());
				}
			});
		}
		TextView allallprice = (TextView) convertView.findViewById(R.id.text_allallprice);
		allallprice.setText("￥" +posBean.getSumTotal());
		TextView shuliang = (TextView) convertView.findViewById(R.id.text_shuliang);
		shuliang.setText("共"+posBean.getQuantity()+"件");
		return convertView;
	}
	//跳转
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the PosBean stored as the tapped child row's tag and hands it to the
			// activity's detail view.
			PosBean tag = (PosBean)view.getTag();
			GeneralOrdersActivity activity = (GeneralOrdersActivity) context;
			activity.displayDetail(tag);
		}
	};
}
