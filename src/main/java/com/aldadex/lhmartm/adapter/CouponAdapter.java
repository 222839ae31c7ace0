/*
 * Renders coupon rows with name, value, validity dates, and an intro or the coupon number.
 * Backgrounds alternate by position. The FLAG given at construction picks the mode: "USED" shows a
 * used stamp, "CART" shows a use control, and any other value shows neither. The context must be a
 * BaseActivity.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.bean.CouponsBean;

import java.util.ArrayList;

/**
 *  购物车优惠券列表-Adapter
 *  登录——》个人中心——》我的优惠券
 */
public class CouponAdapter extends BaseAdapter {

	private ArrayList<CouponsBean> vector;
	private Context context;
	private BaseActivity baseActivity;
	/**
	 * Must be non-null, since getView calls equals on it.
	 */
	private String FLAG;

	/** 构造函数 */
	public CouponAdapter(ArrayList<CouponsBean> vector, Context context, String FLAG) {
		this.vector = vector;
		this.context = context;
		this.FLAG = FLAG;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_couponlistitem, null);
		}
		final CouponsBean Cbean = vector.get(position);
		TextView name = (TextView) view.findViewById(R.id.name_tv);
		TextView value = (TextView) view.findViewById(R.id.value_tv);
		TextView note = (TextView) view.findViewById(R.id.note_tv);
		TextView form = (TextView) view.findViewById(R.id.from_tv);
		TextView to = (TextView) view.findViewById(R.id.to_tv);
		TextView use = (TextView) view.findViewById(R.id.use_tv);
		ImageView used = (ImageView) view.findViewById(R.id.used_iv);
		LinearLayout left_ll = (LinearLayout) view.findViewById(R.id.left_ll);
		RelativeLayout right_rl = (RelativeLayout) view.findViewById(R.id.right_rl);

		// 根据每一个Item的序号动态设置其背景色
		if (position % 2 == 0) {
			// Even positions (0, 2, …) get coupon1/coupon4 and odd ones get coupon2/coupon5; both
			// branches set both views, so recycled rows take the correct colours.
			left_ll.setBackgroundResource(R.color.coupon1);
			right_rl.setBackgroundResource(R.color.coupon4);
		} else {
			left_ll.setBackgroundResource(R.color.coupon2);
			right_rl.setBackgroundResource(R.color.coupon5);
		}

		// These checks only make views visible; any FLAG other than "USED" or "CART" leaves both
		// as the layout sets them.
		if (FLAG.equals("USED")) { // 优惠券已使用
			used.setVisibility(View.VISIBLE);
		} else if (FLAG.equals("CART")) { // 购物车的优惠券
			use.setVisibility(View.VISIBLE);
		}
		name.setText(Cbean.getActName());
		// A yuan sign and a space come before the value, e.g. "￥ 10".
		value.setText("￥ " + Cbean.getCouponValue());
		form.setText(Cbean.getStartvaluedate());
		to.setText(Cbean.getEndvaluedate());
		// The literal text "null" counts as missing, the same as a real null; in both cases the
		// coupon number is shown.
		if (null != Cbean.getActIntro() && !Cbean.getActIntro().equals("null")) {
			note.setText(Cbean.getActIntro());
		} else {
			note.setText(Cbean.getCouponNo());
		}

		/** 使用按钮点击，暂无操作 */
		use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}
}
