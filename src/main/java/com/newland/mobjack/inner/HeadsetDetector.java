/*
 * Runs a low-priority thread that checks every 200 ms whether the deadline set by schedule() has
 * passed and, if so, calls the DriverContext action chosen by the scheduled mode. start() launches
 * a HeadsetPollTask that runs pollLoop(), and stop() clears the running flag and waits briefly for
 * the thread.
 */
package com.newland.mobjack.inner;

import android.content.Intent;
import android.content.IntentFilter;

final class HeadsetDetector {
	private Thread worker;
	private DriverContext listener;
	private boolean running = false;
	private long deadline = -1;
	private int mode = 0;

	public HeadsetDetector(DriverContext listener) {
		super();
		running = false;
		deadline = -1;
		this.listener = listener;
	}

	protected static boolean isHeadsetPlugged(Intent intent) {
		if (null != intent) {
			int hs = intent.getExtras().getInt("state");
			int mic = intent.getExtras().getInt("microphone");
			return (hs >=1) && (mic >=1);
		}
		return false;
	}

	final void pollLoop() {
		running = true;
		deadline = -1;
		IntentFilter ifs = new IntentFilter();
		ifs.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
		while (running) {
			try {
				Thread.sleep(200);
				if (deadline > 0) {
					if (deadline < System.currentTimeMillis()) {
						deadline = -1;
						// The deadline is cleared first, so each schedule fires once: mode 0 stops
						// the reader, 3 asks for a KSN retry, 4 and 5 retry the command, and other
						// modes report a timeout.
						switch (mode) {
						case 0:
							listener.stopReader();
							break;
						case 1:
							listener.notifyTimeout();
							break;
						case 3:
							listener.requestKsnRetry();
							break;
						case 4:
						case 5:
							listener.retryCommand(mode);
							break;
						default:
							listener.notifyTimeout();
							break;
						}
					} else if (mode == 0) {
						// a plugged headset with microphone cancels the pending deadline
						if (HeadsetDetector.isHeadsetPlugged(listener
								.getContext().registerReceiver(null, ifs))) {
							deadline = -1;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void start() {
		if(!running){
		worker = new Thread(new HeadsetPollTask(this));
		worker.setPriority(Thread.MIN_PRIORITY);
		worker.start();;
		}
	}

	public void schedule(int mode, long milli) {
		this.mode = mode;
		// A non-positive delay cancels; schedule(1, 3000) reports a timeout about 3 to 3.2 s
		// later.
		if (milli <= 0) {
			deadline = -1;
		} else {
			deadline = System.currentTimeMillis() + milli;
		}
	}

	public void stop() {
		try {
			if (running) {
				running = false;
				worker.join(30);
				worker = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
