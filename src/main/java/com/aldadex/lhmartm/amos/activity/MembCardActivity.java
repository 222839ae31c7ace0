/*
 * Sets the title and wires two listeners: back delegates to onBackPressed, and the mobile row
 * starts MembmscActivity with request code 0.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

/**
 * Card binding screen: the mobile binding row opens MembmscActivity, and the mobile it returns
 * (result code 1, extra PHONE) is shown.
 */
public class MembCardActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private TextView title_tv;
	private TextView mband_tv;
	private TextView phone_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcard);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		mband_tv = (TextView) findViewById(R.id.mband_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);

		title_tv.setText("绑定会员卡");
		back_btn.setOnClickListener(this);
		mband_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares view ids rather than view references.
		if (v.getId() == back_btn.getId()) {
			onBackPressed();

		} else if (v.getId() == mband_tv.getId()) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// onActivityResult checks only the result code, so the request code 0 is never looked
			// at.
			startActivityForResult(new Intent(this, MembmscActivity.class), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child returns result code 0 (RESULT_CANCELED) and may return no data; both
		// guards must hold before phone_tv is changed.
		if (resultCode == 1 && data != null) {
			phone_tv.setText(data.getStringExtra("PHONE"));
		}
	}

}
