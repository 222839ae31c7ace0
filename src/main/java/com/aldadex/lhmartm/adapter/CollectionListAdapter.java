/*
 * Fills the favourites list: each row shows price, name and a thumbnail, with a delete button and
 * an add-to-cart button. Delete calls CollectionActivity.deleteFavorite, removes the item locally
 * and refreshes the list. Add-to-cart works out a promotion id and attribute, then calls
 * BaseActivity.addCart for one unit. The context must be a CollectionActivity.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CollectionActivity;
import com.aldadex.lhmartm.bean.CommodityBean;

import java.util.ArrayList;

/**
 * 个人中心>我的收藏界面-ListView适配器
 */
public class CollectionListAdapter extends BaseAdapter {

	private ArrayList<CommodityBean> vector;		// 商品列表
	private Context context;
	private BaseActivity baseActivity;
	/**
	 * Rewritten on each add-to-cart click; empty when the item has no promotion.
	 */
	private String proId;				// 用于保存活动Id
	/**
	 * Rewritten on each click: the application's chosen attribute or empty.
	 */
	private String itemAttr;			// 用于判断商品是否是多属性商品

	/** 构造函数 */
	public CollectionListAdapter(ArrayList<CommodityBean> vector, Context context) {
		this.vector = vector;
		this.context = context;
		baseActivity = (BaseActivity) context;
	}

	public int getCount() {
		return vector.size();
	}

	public Object getItem(int position) {
		return vector.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_collectionlistintem, null);
		}
		// Both listeners capture this bean and position, so they act on the item that was bound to
		// this row.
		final CommodityBean Cbean = vector.get(position);
		TextView LhmartPrice_tv = (TextView) view
				.findViewById(R.id.price_tv);
		TextView ItemName_tv = (TextView) view
				.findViewById(R.id.textshuoming);
		LhmartPrice_tv.setText("￥" + Cbean.getLhmartPrice());
		// Appending "" turns a null name into the text "null" instead of an empty view.
		ItemName_tv.setText(Cbean.getItemName() + "");
		ImageView img = (ImageView) view.findViewById(R.id.image);
		// 加载网络图片
		baseActivity.imageFetcher
				.loadImage(
						"http://images.shop.example/b2cimage/itemimage?itemCode="
								+ Cbean.getDeptCode()
								+ Cbean.getItemCode()
								+ "&number=1&thumb=true&size=100", img);
		ImageButton delete = (ImageButton) view.findViewById(R.id.delete_btn);
		ImageButton add2Cart = (ImageButton) view.findViewById(R.id.add_cart_btn);
		/** 取消收藏 */
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((CollectionActivity) context).deleteFavorite(Cbean.getItemId());
				// Removing by the captured position and notifying rebinds the rows, so the later
				// items take their new positions.
				vector.remove(position);
				notifyDataSetChanged();
			}
		});
		/** 加入购物车 */
		add2Cart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判断是否拥有优惠活动
				if (null != Cbean.getPromotionsBeans() && Cbean.getPromotionsBeans().size() != 0) {
					// Only the first promotion's id is used; an item with no promotion sends none.
					proId = Cbean.getPromotionsBeans().get(0)
							.getProId();
				} else {
					// With no promotions, an empty id is sent.
					proId = "";
				}
				try {
					// "1" marks a multi-attribute product; if no attribute has been chosen, the
					// dialog opens and nothing is added.
					if (Cbean.getHasAttrValue().equals("1")) {
						itemAttr = baseActivity.application.itemAttr;
						if (itemAttr.equals("")) {
							baseActivity.showItemAttrDialog(); // 未添加属性，弹出selectDialog
							return;
						}
					} else {
						itemAttr = "";
					}
				} catch (Exception e) {
					itemAttr = "";
				}
				((BaseActivity) context).addCart(Cbean.getItemId(), "1", proId, itemAttr, null);
			}
		});
		return view;
	}
}
