/*
 * Shows search results as product rows with market and sale price, name, a thumbnail, a promotion
 * marker and an add-to-cart button. The button calls BaseActivity.addCart for one unit, passing
 * the first promotion's ID if any, an item attribute value and the main page's quantity TextView.
 * The context must be a BaseActivity.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.bean.CommodityBean;

import java.util.ArrayList;

/**
 * @category 搜索结果
 */
public class SearchTAdapter extends BaseAdapter {
	private ArrayList<CommodityBean> vector;
	private Context context;
	private BaseActivity baseActivity;
	private TextView num_tv;	//数量
	/**
	 * proId and itemAttr are shared by every row and rewritten on each add-to-cart click just
	 * before addCart reads them.
	 */
	private String proId;  //特价品ID
	private String itemAttr; //货品属性
	/**
	 * @param vector
	 * @param context
	 * @param num_tv 主页面的数量
	 */
	public SearchTAdapter(ArrayList<CommodityBean> vector, Context context, TextView num_tv) {
		super();
		this.vector = vector;
		this.context = context;
		baseActivity = (BaseActivity) context;
		this.num_tv = num_tv;
	}

	public void addArrayList(ArrayList<CommodityBean> vector){
		this.vector.addAll(vector);
	}
	
	@Override
	public int getCount() {
		return vector.size();
	}

	@Override
	public Object getItem(int position) {
		return vector.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_listintem, null);
		}
		final CommodityBean commodBean = vector.get(position);
		
		TextView price = (TextView) convertView.findViewById(R.id.price_tv);
		TextView priceg = (TextView) convertView.findViewById(R.id.priceg_tv);
		TextView name=(TextView) convertView.findViewById(R.id.textshuoming);
		
		priceg.setText("￥"+commodBean.getMarketPrice());	//原价
		price.setText("￥"+ commodBean.getSalePrice());
		// The item name is parsed as HTML, so markup in the name is rendered rather than shown as
		// text.
		name.setText(Html.fromHtml(commodBean.getItemName()));
		
		priceg.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间线删除效果
		//图片加载
		ImageView image=(ImageView) convertView.findViewById(R.id.image);
		baseActivity.imageFetcher.loadImage(
				"http://img.store.example/productimage?itemCode="+commodBean.getDeptCode()+commodBean.getItemCode()+"&number=1&thumb=true&size=100",image);
		ImageButton add = (ImageButton) convertView.findViewById(R.id.add_cart_btn);
		ImageView youhui_iv = (ImageView) convertView.findViewById(R.id.youhui_iv);
		// The promotion marker shows only when proprice is exactly "1"; null or any other value
		// hides it, which also resets recycled rows.
		if(commodBean.getProprice() != null && commodBean.getProprice().equals("1")){
			youhui_iv.setVisibility(View.VISIBLE);
		}else{
			youhui_iv.setVisibility(View.GONE);
		}
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //加入购物车
				// With promotions present only the first one's ID is sent, e.g. promotions P1 and
				// P2 send P1; none sends an empty ID.
				if(commodBean.getPromotionsBeans() != null && commodBean.getPromotionsBeans().size() !=0)
					proId = commodBean.getPromotionsBeans().get(0).getProId(); //如果特价品有，取第一个特价品的ID
				else
					proId = ""; //没有特价品，不带特价品ID
				// itemAttr becomes empty when hasAttrValue is "1" or when reading it throws, such
				// as on null; for any other value it keeps what the previous click left, starting
				// from null.
				try {
					if(commodBean.getHasAttrValue().equals("1"))
						itemAttr="";   //如果有货品属性，暂无逻辑
				} catch (Exception e) {
					itemAttr ="";   //获取不到，排除。
				}
				((BaseActivity)context).addCart(commodBean.getItemId(), ""+1, proId,itemAttr,num_tv);
			}
		});
		
		return convertView;
	}

}
