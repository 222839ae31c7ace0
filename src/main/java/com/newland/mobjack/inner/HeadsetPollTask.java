/*
 * Runnable that runs the owner's pollLoop() on the detector thread.
 */
package com.newland.mobjack.inner;

class HeadsetPollTask implements Runnable {
	final HeadsetDetector owner;

	HeadsetPollTask(HeadsetDetector owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.pollLoop();
	}
}
