/*
 * Shows the membership-card search screen. onCreate registers the back button and a LinearLayout
 * with onClick, but only the back button has a branch there.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.aldadex.lhmartm.R;

public class MembCardSearchActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private LinearLayout ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcard_search);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		ll=(LinearLayout)findViewById(R.id.ll);
		
		back_btn.setOnClickListener(this);
		ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// A tap on ll reaches onClick but matches no branch, so it only returns.
		if (v.getId() == back_btn.getId()) {
			onBackPressed();

		}
	};
	
	

}
