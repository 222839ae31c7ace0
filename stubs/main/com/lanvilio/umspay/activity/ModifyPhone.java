// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): its
// "修改手机号" screen, which this build cannot offer; it shows only its title.
package com.lanvilio.umspay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ModifyPhone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("修改手机号");
		setContentView(text);
	}
}
