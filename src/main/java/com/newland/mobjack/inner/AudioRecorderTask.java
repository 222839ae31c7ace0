/*
 * Runnable that runs the owner's recordLoop() on the recording thread.
 */
package com.newland.mobjack.inner;

class AudioRecorderTask implements Runnable {
	final AudioRecorder owner;

	AudioRecorderTask(AudioRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.recordLoop();
	}
}
