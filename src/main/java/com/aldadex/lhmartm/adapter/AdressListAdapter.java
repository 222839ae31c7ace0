/*
 * Renders a vector of address beans into list rows showing consignee, address, mobile, area name
 * and a default-or-not label, and wires each row's delete button to the hosting address-control
 * screen. Drawing the row whose isdefault is "1" also copies that address and its combined area
 * code into LhmartApplication, so the shared default address is refreshed as a side effect of the
 * list being shown.
 */
package com.aldadex.lhmartm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.amos.activity.AdreesControlActivity;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.bean.AdreesBean;

import java.util.Vector;

public class AdressListAdapter extends BaseAdapter {
	private Vector<AdreesBean> vector;
	private BaseActivity baseActivity;

	public AdressListAdapter(Context context, Vector<AdreesBean> vector) {
		this.vector = vector;
		// The context must be a BaseActivity, and for delete clicks an AdreesControlActivity, or
		// the casts here and in onClickListener throw ClassCastException.
		baseActivity = (BaseActivity) context;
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
			convertView = LayoutInflater.from(baseActivity).inflate(R.layout.activity_mylhadreesintem, null);
		}
		AdreesBean adreesBean = vector.get(position);
		TextView textViewname = (TextView) convertView.findViewById(R.id.text_name);
		textViewname.setText(adreesBean.getConsignee());

		TextView text_adress = (TextView) convertView.findViewById(R.id.fragment_adrees);
		text_adress.setText(adreesBean.getAddress());

		TextView text_default = (TextView) convertView.findViewById(R.id.fragment_default);
		// The color is reset before the branch because convertView may be a recycled row that last
		// showed the default color.
		text_default.setTextColor(baseActivity.getResources().getColor(R.color.jkerjichose2));
		if (adreesBean.getIsdefault().equals("1")) {
			text_default.setTextColor(baseActivity.getResources().getColor(R.color.jkerjichose1));
			text_default.setText(baseActivity.getResources().getString(R.string.defaultadress));
			LhmartApplication application = (LhmartApplication) baseActivity.getApplicationContext();
			application.setAdreesBean(adreesBean);
			// The two area codes are concatenated, not added, e.g. codes 11 and 0101 give 110101.
			application.setAreaCode(adreesBean.getAreaCode1() + adreesBean.getAreaCode2());
		} else {
			text_default.setText(baseActivity.getResources().getString(R.string.settingsdefault));
		}

		TextView text_mobile = (TextView) convertView.findViewById(R.id.fragment_mobile);
		text_mobile.setText(adreesBean.getMobile());

		TextView textarean = (TextView) convertView.findViewById(R.id.fragment_arean);
		textarean.setText(adreesBean.getAreaName1());

		convertView.setTag(adreesBean);

		convertView.findViewById(R.id.btn_deltadress).setOnClickListener(onClickListener);
		// The bean is stored as the button's tag so the one shared listener can tell which address
		// was tapped.
		convertView.findViewById(R.id.btn_deltadress).setTag(adreesBean);
		return convertView;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AdreesBean adreesBean = (AdreesBean) v.getTag();
			AdreesControlActivity activity = (AdreesControlActivity) baseActivity;
			activity.fragmentAdressControl.deltAdreesThread(baseActivity.getMemberID(), adreesBean.getCid());
		}
	};

}
