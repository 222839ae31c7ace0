/*
 * Shows the "成为会员" (become a member) screen. onCreate binds the title bar and a LinearLayout and
 * sends their clicks to onClick, where the back button returns to the previous screen and the
 * layout opens MembCardSucActivity.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

public class MembCardBeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back_btn;
	private ImageButton more_btn;
	private TextView title_tv;
	private LinearLayout ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membcard_be);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		more_btn = (ImageButton) findViewById(R.id.addadrees);
		title_tv = (TextView) findViewById(R.id.title_tv);
		ll=(LinearLayout)findViewById(R.id.ll);
		title_tv.setText("成为会员");
		back_btn.setOnClickListener(this);
		more_btn.setOnClickListener(this);
		ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Views are matched by id. The more button is registered as a listener but has no branch
		// here, so its clicks fall through and do nothing.
		if (v.getId() == back_btn.getId()) {
			onBackPressed();

		}else if(v.getId()==ll.getId()){
			intent(this, MembCardSucActivity.class);
		}
	};
	
	

}
