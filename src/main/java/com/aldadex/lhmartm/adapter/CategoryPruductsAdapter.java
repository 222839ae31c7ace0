/*
 * Binds category products to fixed-size cells, each showing the name, a red shop price, a grey
 * struck-through market price and a thumbnail loaded through the activity's ImageFetcher. Each
 * cell and its order button carry their product as the view tag and share one touch listener and
 * one click listener. The click listener reads that tag and either adds one unit to the cart
 * through BaseActivity.addCart or opens CommodityDetailsActivity. The context must be a
 * BaseActivity, and a GoodsCatagoryActivity for the details path to work.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CommodityDetailsActivity;
import com.aldadex.lhmartm.amos.activity.GoodsCatagoryActivity;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.imageload.ImageFetcher;

import java.util.List;

/**
 * 分类商品列表适配器
 */
public class CategoryPruductsAdapter extends BaseAdapter {

	private List<CategoryPruducts> list;
	private Context context;

	/**
	 * Passed on to addCart for every order click; fixed at construction.
	 */
	private TextView textView;
	private ImageFetcher imageFetcher;		// 用于优化图片加载
	/**
	 * Rewritten on each order click: the application's selected attribute for multi-attribute
	 * products, otherwise empty.
	 */
	private String itemAttr;				// 用于判断商品是否是多属性商品
	private int width;
	private int hight;

	/** 订购按钮按下时切换背景，抬起时获取焦点 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// On the order button, ACTION_DOWN shows the pressed background, and UP, MOVE or CANCEL
		// restores the normal one, so any drag drops the pressed look. On other views only UP
		// requests focus.
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.dinggou) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.bg_back2);
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.bg_back1);
					v.requestFocus();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(R.drawable.bg_back1);
				}
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.requestFocus();
				}
			}
			// Returning false leaves the event unconsumed, so the view still delivers the click to
			// onClickListener.
			return false;
		}
	};

	/** 商品列表Item点击事件监听器 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			CategoryPruducts bean = (CategoryPruducts) v.getTag();
			// The order button adds to the cart; every other view wired to this listener opens the
			// details page.
			if (v.getId() == R.id.dinggou) {
				// A value of "1" marks a multi-attribute product; null or any other value takes
				// the single-product branch.
				if (bean.getHasAttrValue() != null
						&& bean.getHasAttrValue().equals("1")) {
					// 多属性
					itemAttr = ((BaseActivity) context).application.itemAttr;
					// An empty selection means no attribute was chosen yet, so the dialog is shown
					// and nothing is added.
					if (itemAttr.equals("")) { // 没有添加属性
						((BaseActivity) context).showItemAttrDialog();
						return;
					}
				} else {
					// 单个商品
					itemAttr = "";
				}
				// 加入购物车
				((BaseActivity) context).addCart(bean.getItemId(), "1",
						"", itemAttr, textView);
			} else {
				// 跳转到商品详情页面
				Intent intent = new Intent(context,
						CommodityDetailsActivity.class);
				// This is the same tag object as bean, which was set in getView.
				CategoryPruducts catalogBean = (CategoryPruducts) v.getTag();
				intent.putExtra("BEAN", catalogBean);
				// The transition call casts context to GoodsCatagoryActivity, so this path needs
				// that activity as the host.
				context.startActivity(intent);
				((GoodsCatagoryActivity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};

	/** 构造函数 */
	public CategoryPruductsAdapter(List<CategoryPruducts> list, Context context, TextView textView) {
		this.list = list;
		this.context = context;
		this.textView = textView;
		BaseActivity baseActivity = (BaseActivity) context;
		imageFetcher = baseActivity.imageFetcher;
		// getDimension returns pixels as a float; the cast truncates it, so 120.7 becomes 120.
		this.width = (int) context.getResources().getDimension(R.dimen.goods_width);
		this.hight = (int) context.getResources().getDimension(R.dimen.goods_hight);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ImageView img;
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			view = mInflater.inflate(R.layout.activity_goodsflsp_intem, null);
			// Cell size is set only when a view is inflated; recycled views keep these params.
			view.setLayoutParams(new AbsListView.LayoutParams(width, hight));//设置宽和高
		}
		CategoryPruducts catalogBean = list.get(position);
		RelativeLayout rl_1 = (RelativeLayout) view;
		img = (ImageView) view.findViewById(R.id.image);
		TextView textView1 = (TextView) view.findViewById(R.id.ff_1);
		textView1.setText(catalogBean.getItemName());
		TextView textView2 = (TextView) view.findViewById(R.id.ff_2);
		textView2.setTextColor(Color.RED);
		textView2.setText("￥" + catalogBean.getLhmartPrice());
		TextView textView3 = (TextView) view.findViewById(R.id.ff_3);
		textView3.setTextColor(Color.GRAY);
		textView3.setText("￥" + catalogBean.getMarketPrice());
		TextPaint tp = textView3.getPaint();
		// The strike-through flag is reapplied on every bind, so recycled cells always show the
		// market price struck out.
		tp.setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
		// 加载网络图片
		imageFetcher
				.loadImage(
						"http://images.shop.example/b2cimage/itemimage?itemCode="
								+ catalogBean.getDeptCode()
								+ catalogBean.getItemCode()
								+ "&thumb=true&size=100", img);
		// The click listener reads this tag to find the product for the cell.
		view.setTag(catalogBean); // 设置tag，方便获取
		ImageButton dinggou = (ImageButton) view.findViewById(R.id.dinggou);
		dinggou.setTag(catalogBean);
		dinggou.setOnTouchListener(onTouchListener);
		dinggou.setOnClickListener(onClickListener);
		// The whole cell uses the shared listeners, so tapping outside the button opens the
		// details page.
		rl_1.setOnClickListener(onClickListener);
		rl_1.setOnTouchListener(onTouchListener);
		return view;
	}
}
