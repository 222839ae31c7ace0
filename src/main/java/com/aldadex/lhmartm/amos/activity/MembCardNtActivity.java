/*
 * Shows one membership card. The TYPE extra from MembCardNActivity selects the card image, and
 * taps on the image, the "ms" row and the "ma" row open MembCardSActivity, MembmscActivity and
 * MembmamActivity. The point-icon button opens a lazily built popup whose delete item leaves the
 * screen with a "删除成功！" (deleted) toast and whose cancel item closes the popup. feedBack is the
 * same suggestion-posting routine used by the other card screens.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MembCardNtActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private ImageButton more_btn;
	private TextView title_tv;

	private RelativeLayout ms_rl;
	private RelativeLayout ma_rl;

	/**
	 * Set on feedBack's worker thread and read in the Runnable posted to cwjHandler.
	 */
	private boolean successful;

	private PopupWindow mPop;
	/**
	 * delete_tv and cancel_tv stay null until initPopWindow first runs, because they live inside
	 * the popup layout.
	 */
	private TextView delete_tv;
	private TextView cancel_tv;

	private ImageView image;

	/**
	 * Card variant taken from the launching intent. 0 shows bg_mcard_b and any other value shows
	 * bg_membb.
	 */
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcardnt);
		// A missing extra gives 0, so launching without TYPE shows the first card's image.
		type = getIntent().getIntExtra("TYPE", 0);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		more_btn = (ImageButton) findViewById(R.id.addadrees);
		title_tv = (TextView) findViewById(R.id.title_tv);
		ms_rl = (RelativeLayout) findViewById(R.id.ms_rl);
		ma_rl = (RelativeLayout) findViewById(R.id.ma_rl);
		image = (ImageView) findViewById(R.id.image);
		title_tv.setText("我的会员卡");
		more_btn.setVisibility(View.VISIBLE);
		more_btn.setImageResource(R.drawable.icon_point);
		back_btn.setOnClickListener(this);
		image.setOnClickListener(this);
		more_btn.setOnClickListener(this);
		ms_rl.setOnClickListener(this);
		ma_rl.setOnClickListener(this);
		if (type == 0) {
			image.setImageResource(R.drawable.bg_mcard_b);
		} else {
			image.setImageResource(R.drawable.bg_membb);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();

		} else if (v.getId() == ms_rl.getId()) {
			intent(this, MembmscActivity.class);
		} else if (v.getId() == ma_rl.getId()) {
			intent(this, MembmamActivity.class);
		} else if (v.getId() == image.getId()) {
			intent(this, MembCardSActivity.class);
		} else if (v.getId() == more_btn.getId()) {
			initPopWindow();
			mPop.showAsDropDown(v);
		} else if (v.getId() == delete_tv.getId()) {
			// Only the screen is closed and the toast is shown. No request or stored data is
			// touched here.
			onBackPressed();
			showMsg("删除成功！");
		} else if (v.getId() == cancel_tv.getId()) {
			if (mPop.isShowing()) {
				mPop.dismiss();
			}
		}
	}

	/**
	 * 反馈
	 */
	private void feedBack(final String suggestContext) {
		// The dialog is shown before the network check, so both paths must dismiss it.
		showDialog_addlistener();
		if (checkNetWorkStatus(this)) {
			String sign = "";
			try {
				// The names string and the values string are parallel '#'-joined lists that follow
				// the same order as the pairs below. If setSign throws, the request goes out with
				// an empty sign.
				sign = Tool
						.setSign(
								"method#suggestType#suggestContext#sessionId#appKey#v#locale#messageFormat",
								"member.postSuggest#购物问题#" + suggestContext + "#"
										+ LhmartApplication.getInstance().IMEI
										+ "#00002#1.0#zh_CN#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method", "member.postSuggest"));
			paramss.add(new BasicNameValuePair("suggestType", "购物问题"));
			paramss.add(new BasicNameValuePair("suggestContext", suggestContext));
			paramss.add(new BasicNameValuePair("sessionId",
					LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));
			// The network call and JSON parsing run off the UI thread. Exceptions are only
			// printed, and dismissDialog runs whether the call succeeds or fails.
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						String result = AsyncHttp.getResultPost(
								"https://203.0.113.8/lhb2cservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(result);
						successful = jsonObject.getBoolean("successful");
						final String message = jsonObject.getString("message");
						cwjHandler.post(new Runnable() {
							@Override
							public void run() {
								if (successful) {
									showMsg("感谢您的宝贵意见！我们会尽快解决！");
								} else {
									showMsg(message);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDialog();
				};
			};
			thread.start();
		} else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}

	/**
	 * Lazily inflates R.layout.pop into a wrap-content PopupWindow on the first call and wires its
	 * two items to this activity's onClick. Later calls reuse the same instance.
	 */
	private void initPopWindow() {
		if (mPop == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.pop, null);
			mPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			delete_tv = (TextView) view.findViewById(R.id.delete_tv);
			cancel_tv = (TextView) view.findViewById(R.id.cancel_tv);
			delete_tv.setOnClickListener(this);
			cancel_tv.setOnClickListener(this);
		}
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

}
