/*
 * Binds each cart item to a row with its image, name, price and editable quantity. Minus and plus
 * pass the quantity changed by the item's sale multiple to ShoppingCartActivity.updateCartNum.
 * Delete reports the line's total price and weight to deleteCart, then removes the item here and
 * redraws. Quantity, multiple and minimum are read from the bean each time the row is bound, and
 * the click handlers use those values.
 */
package com.aldadex.lhmartm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.ShoppingCartActivity;
import com.aldadex.lhmartm.bean.CartItemsBean;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;

/**
 * 购物车-ListView适配器。数量按起订倍数加减，由购物车界面提交修改（重新加载购物车）或删除该行。
 */
public class ShoppingCartAdapter extends BaseAdapter {

	private ArrayList<CartItemsBean> vector;
	private ShoppingCartActivity activity;

	/** 构造函数 */
	public ShoppingCartAdapter(ArrayList<CartItemsBean> vector, ShoppingCartActivity activity) {
		this.vector = vector;
		this.activity = activity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.activity_cartlistitem, null);
		}
		final CartItemsBean bean = vector.get(position);
		ImageView image_iv = (ImageView) view.findViewById(R.id.image_iv);
		TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
		final TextView price_tv = (TextView) view.findViewById(R.id.price_tv);
		final EditText num_et = (EditText) view.findViewById(R.id.num_et);
		ImageView left_iv = (ImageView) view.findViewById(R.id.left_iv);
		ImageView right_iv = (ImageView) view.findViewById(R.id.right_iv);
		ImageButton delete_btn = (ImageButton) view.findViewById(R.id.delete_btn);
		name_tv.setText(bean.getName());
		price_tv.setText("￥" + bean.getPrice());
		num_et.setText(bean.getQuantity());
		// The thumbnail is requested by department code joined to item code, at size 100.
		activity.imageFetcher.loadImage("http://images.shop.example/b2cimage/image?itemCode="
				+ bean.getDeptCode() + bean.getItemCode() + "&thumb=true&size=100", image_iv);

		// 只有普通商品带起订倍数，其余商品按1件加减
		final int mul = toInt(bean.getMultipleSale(), 1);
		// The minimum is never below 1, even when the bean's value is missing or not positive.
		final int min = Math.max(1, toInt(bean.getMinSaleQty(), 1));
		// Captured when the row is bound, so a click works from this value until the row is bound
		// again. For example, with quantity 6, multiple 3 and minimum 3, minus asks for 3; at
		// quantity 3, minus would give 0, which is refused.
		final int quantity = toInt(bean.getQuantity(), 1);
		/** 减少数量 */
		left_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The message quotes the minimum, and the current quantity stays unchanged.
				if (quantity - mul < min) {
					activity.showMsg("订购数量不能小于" + min + "！");
					return;
				}
				update("-", bean, quantity - mul, num_et, price_tv, mul);
			}
		});
		/** 增加数量 */
		right_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				update("+", bean, quantity + mul, num_et, price_tv, mul);
			}
		});
		/** 删除该行 */
		delete_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The line totals pass through Tool.getNum. For example, price 12.5 and quantity 4
				// give a price total of 50.
				activity.deleteCart(bean.getId(), Tool.getNum(toDouble(bean.getPrice()) * quantity),
						Tool.getNum(toDouble(bean.getWeight()) * quantity));
				// Removed by object rather than by index, then every row is bound again.
				vector.remove(bean);
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * Passes the "+" or "-" sign, the new quantity as a string, and the parsed price and weight to
	 * the activity, together with the multiple.
	 */
	private void update(String pom, CartItemsBean bean, int quantity, EditText num_et, TextView price_tv, int mul) {
		activity.updateCartNum(pom, bean.getId(), bean.getItemType(), String.valueOf(quantity), num_et,
				toDouble(bean.getPrice()), price_tv, toDouble(bean.getWeight()), mul);
	}

	/**
	 * Gives the fallback for null, unparsable or non-positive input. For example, " 3 " gives 3
	 * and "0" gives the fallback.
	 */
	private static int toInt(String value, int fallback) {
		try {
			int i = Integer.parseInt(value.trim());
			return i > 0 ? i : fallback;
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * Gives 0 for null or unparsable input, so a bad price or weight counts as 0 in the totals.
	 */
	private static double toDouble(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
