/*
 * Sets the add-card title and wires only the back button, which acts exactly like the system back
 * key.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

/**
 * Add-card screen opened from MembCardNActivity's add button; back returns to the card list.
 */
public class MembCardAddActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private TextView title_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcard_add);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);

		title_tv.setText("添加会员卡");
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();
		}
	}

}
