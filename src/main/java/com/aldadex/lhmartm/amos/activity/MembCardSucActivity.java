/*
 * Shows the "成为会员" (become a member) result screen, reached from the LinearLayout in
 * MembCardBeActivity. The more button and ll are looked up, but only the back button is given a
 * listener.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

public class MembCardSucActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private ImageButton more_btn;
	private TextView title_tv;
	private LinearLayout ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcard_suc);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		more_btn = (ImageButton) findViewById(R.id.addadrees);
		title_tv = (TextView) findViewById(R.id.title_tv);
		ll=(LinearLayout)findViewById(R.id.ll);
		title_tv.setText("成为会员");
		// more_btn and ll get no listener, so onClick can only receive back-button taps.
		back_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back_btn.getId()) {
			onBackPressed();

		}
	};
	
	

}
