/*
 * Binds a list of WaresBean products to reused list cells, each showing the name, the price after
 * a "￥" sign and a thumbnail loaded through the activity's imageFetcher. One click listener serves
 * every cell and every add button. It reads the bean from the clicked view's tag. The add button
 * calls the activity's addCart with quantity "1", the bean's promotion id and the TextView given
 * to the constructor. A tap anywhere else on the cell opens PromotionDetailsActivity with the bean
 * under "BEAN".
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.PromotionDetailsActivity;
import com.aldadex.lhmartm.bean.WaresBean;

import java.util.ArrayList;

/**
 * Adapter for the products of one promotion; the context passed in must be a BaseActivity. A
 * cell opens the promotion's product details, its add button puts one piece in the cart.
 */
public class WaresAdapter extends BaseAdapter {

	private ArrayList<WaresBean> list;
	private Context context;
	private BaseActivity baseActivity;
	/**
	 * Passed unchanged to addCart on every add click; the adapter itself never writes to it.
	 */
	private TextView num;

	public WaresAdapter(ArrayList<WaresBean> mList, Context mContext, TextView textView) {
		this.list = mList;
		this.context = mContext;
		this.num = textView;
		// The cast throws ClassCastException for any other Context; imageFetcher, addCart and
		// overridePendingTransition are all reached through this reference.
		baseActivity = (BaseActivity) mContext;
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
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell keeps its old views, so the text, image, listeners and tags below
			// are set again for every position. Inflating with a null parent leaves the root's
			// layout_* attributes unapplied.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_wares_item, null);
		}
		WaresBean waresBean = list.get(position);
		ImageView image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView pricez_tv = (TextView) convertView.findViewById(R.id.pricez_tv);
		ImageButton add_ib = (ImageButton) convertView.findViewById(R.id.add_ib);
		name_tv.setText(waresBean.getItemName());
		pricez_tv.setText("￥" + waresBean.getPrice());
		// The image key is the dept code followed directly by the item code: dept "01" and item
		// "2345" give itemCode=012345.
		baseActivity.imageFetcher.loadImage("http://images.shop.example/b2cimage/image?itemCode="
				+ waresBean.getDeptCode() + waresBean.getItemCode() + "&thumb=true&size=100", image_iv);
		// One listener serves the cell and its add button, told apart by view id; both carry the bean.
		add_ib.setOnClickListener(onClickListener);
		convertView.setOnClickListener(onClickListener);
		// Both tags must be set, because onClick casts the tag of whichever view was clicked; an
		// untagged view would give a null bean.
		convertView.setTag(waresBean);
		add_ib.setTag(waresBean);
		return convertView;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WaresBean waresBean = (WaresBean) v.getTag();
			if (v.getId() == R.id.add_ib) {
				baseActivity.addCart(waresBean.getItemId(), "1", waresBean.getProId(), "", num);
			} else {
				Intent intent = new Intent(context, PromotionDetailsActivity.class);
				intent.putExtra("BEAN", waresBean);
				context.startActivity(intent);
				// Called right after startActivity so the new screen slides in from the left.
				baseActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};
}
