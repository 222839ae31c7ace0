// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): it
// searches the user's orders at the provider.
// The service is not reachable from this build, so it only says so.
package com.lanvilio.umspay.other;

import android.widget.Toast;

public class OrderSearchTask {

	private String userNo;
	private String start;

	public OrderSearchTask(String userNo, String start) {
		this.userNo = userNo;
		this.start = start;
	}

	public void execute() {
		Toast.makeText(AppController.context, "订单查询服务暂不可用", Toast.LENGTH_SHORT).show();
	}
}
