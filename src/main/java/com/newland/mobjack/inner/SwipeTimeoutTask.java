/*
 * Fires after the swipe timeout: it stops the reader when created for a KSN read and always clears
 * the stored ksn.
 */
package com.newland.mobjack.inner;

import java.util.TimerTask;

/**
 * 超时处理任务
 */
class SwipeTimeoutTask extends TimerTask {

	final MobjackSwiper owner;

	private final boolean stopOnRun;

	SwipeTimeoutTask(MobjackSwiper owner, boolean stopOnRun) {
		super();
		this.owner = owner;
		this.stopOnRun = stopOnRun;
	}

	@Override
	public void run() {
		if (stopOnRun) {
			owner.stopCSwiper();
		}
		owner.driver.ksn = "";
	}

}
