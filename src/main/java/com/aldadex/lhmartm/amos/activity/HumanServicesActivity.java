/*
 * Recharge menu with a back button and two rows that open the mobile and game recharge screens.
 * onClick tells the three views apart by comparing view ids.
 */
package com.aldadex.lhmartm.amos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

/**
 * 人工充值页面
 * 
 */
public class HumanServicesActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mobile_rl;
	private RelativeLayout game_rl;

	private TextView title_tv;
	private ImageButton back_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_human);

		mobile_rl = (RelativeLayout) findViewById(R.id.mobile_rl);
		game_rl = (RelativeLayout) findViewById(R.id.game_rl);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.recharge);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		mobile_rl.setOnClickListener(this);
		game_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Each row passes its target activity class to BaseActivity's intent helper.
		if(v.getId()==back_btn.getId()){
			onBackPressed();
		}else if (v.getId() == mobile_rl.getId()) {
			intent(this,RechargeMobileActivity.class);
		}else if (v.getId() == game_rl.getId()) {
			intent(this,RechargeGameActivity.class);
		} 
	}
}
