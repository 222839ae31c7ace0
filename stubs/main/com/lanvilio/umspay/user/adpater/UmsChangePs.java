// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): its
// "修改密码" screen, which this build cannot offer; it shows only its title.
package com.lanvilio.umspay.user.adpater;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UmsChangePs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("修改密码");
		setContentView(text);
	}
}
