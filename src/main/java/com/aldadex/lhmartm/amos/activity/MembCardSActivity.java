/*
 * Shows a read-only "我的会员卡" (my membership card) detail screen, opened from the card image in
 * MembCardNtActivity. Only the back button is wired.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

public class MembCardSActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private TextView title_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcards);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("我的会员卡");
		back_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered, so it is the only branch needed.
		if (v.getId() == back_btn.getId()) {
			onBackPressed();

		}
	};
}
