// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): it
// fetches the user's bank cards from the provider.
// The service is not reachable from this build, so it only says so.
package com.lanvilio.umspay.other;

import android.widget.Toast;

public class BankCardTask {

	private String userNo;

	public BankCardTask(String userNo) {
		this.userNo = userNo;
	}

	public void execute() {
		Toast.makeText(AppController.context, "银行卡服务暂不可用", Toast.LENGTH_SHORT).show();
	}
}
