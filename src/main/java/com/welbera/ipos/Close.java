/*
 * Fixed command 0xB1/0x02 with no payload; failures are reported as an empty success.
 */
package com.welbera.ipos;

abstract class Close extends Command {

	Close() {
		type = (byte) 0xB1;
		cmd = 0x02;
		data = null;
	}

	@Override
	public void onFail(int errorCode) {
		onSuccess(null);
	}

}
