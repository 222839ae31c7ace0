// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): its entry
// screen. It keeps the order xml it was given, takes no payment and closes, so the pay result stays
// unpaid.
package com.lanvilio.umspay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvilio.umspay.util.Utils;

public class Initialize extends Activity {

	/** The order xml of the last start. */
	public static String lastXml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.context = getApplicationContext();
		lastXml = getIntent().getStringExtra("xml");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("银联支付: 未支付");
		Button close = new Button(this);
		close.setText("返回");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(text);
		layout.addView(close);
		setContentView(layout);
	}
}
