// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): its
// "关于我们" screen, which this build cannot offer; it shows only its title.
package com.lanvilio.umspay.more.adpater;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UmsMore extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("关于我们");
		setContentView(text);
	}
}
