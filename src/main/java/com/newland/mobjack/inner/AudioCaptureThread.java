/*
 * Runs SampleLoop on a separate thread. start clears the sync flag and launches the loop, which
 * reads running, syncFound, context and source. stop clears running and waits up to 30 ms for the
 * thread.
 */
package com.newland.mobjack.inner;

/**
 * 录音缓冲区填充线程
 */
final class AudioCaptureThread implements Controllable {
	
	boolean running = false;
	boolean syncFound = false;
	DriverContext context = null;
	
	SampleQueue source;
	
	public AudioCaptureThread(DriverContext context, SampleQueue source) {
		this.source = source;
		this.context = context;
	}
	
	private Thread thread;
	
	@Override
	public void start() {
		if (!running) {
			running = true;
			syncFound = false;
			thread = new Thread(new SampleLoop(this));
			thread.start();
		}
	}

	@Override
	public void stop() {
		try {
			if (running) {
				running = false;
				thread.join(30);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
