/*
 * Drives a card reader attached through the headset jack behind the MobileMSR API, reporting
 * results to a registered BoxDrvCallback. The constructor builds one DriverContext and, for type
 * 1, a capture thread and tone sender that share a SampleQueue. startCSwiper opens audio through
 * begin and blocks in getCSwiperKsn until the decoding thread supplies an identifier. After that,
 * sendCommand works whenever sendReady is set. stopCSwiper tears everything down and returns state
 * to 0.
 */
package com.newland.mobjack.inner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.newland.mobjack.MobileMSR;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用耳机口作为通信的刷卡器
 */
public final class MobjackSwiper extends MobileMSR {

	/**
	 * Identification attempts, reset in startReading and incremented by
	 * DriverContext.requestKsnRetry.
	 */
	int counter = 0;
	int state = 0;

	private int readerType = 1;

	Controllable recorder;
	AudioRecorder audioRecorder;
	ToneSender sender;
	DriverContext driver = null;
	boolean waitingKsn = false;
	/**
	 * Copy of the last retried command, resent by DriverContext.retryCommand.
	 */
	public byte[] pendingCommand;

	private Timer timer = null;
	private TimerTask timeoutTask = null;
	private SampleQueue audioSource;
	private Context appContext;
	private BoxDrvCallback callback;
	HeadsetDetector scheduler;

	public MobjackSwiper(Context context) {
		this(context, 1);
	}

	private MobjackSwiper(Context context, int readertype) {
		// Only types 0 and 1 are accepted; any other value throws.
		if (readertype != 0 && readertype != 1) {
			throw new IllegalStateException("Reader Type Error");
		}
		this.readerType = readertype;
		this.appContext = context;
		driver = new DriverContext(this, context);
		init();
	}

	private void init() {
		if (driver.isDebug()) {
			System.out.println("MANUFACTURER: " + android.os.Build.MANUFACTURER);
			System.out.println("BRAND       : " + android.os.Build.BRAND);
			System.out.println("PRODUCT     : " + android.os.Build.PRODUCT);
			System.out.println("MODEL       : " + android.os.Build.MODEL);
			System.out.println("BOARD       : " + android.os.Build.BOARD);
			System.out.println("DEVICE      : " + android.os.Build.DEVICE);
			System.out.println("DISPLAY     : " + android.os.Build.DISPLAY);
		}

		state = 0;
		audioSource = new SampleQueue();
		audioRecorder = new AudioRecorder(driver, audioSource);
		scheduler = new HeadsetDetector(driver);
		if (this.readerType == 0) {
			recorder = new SignalMonitor(driver, audioSource);
		} else {
			recorder = new AudioCaptureThread(driver, audioSource);
			sender = new ToneSender(driver);
		}
	}

	/**
	 * 开始刷卡
	 *
	 * @param isKsnRead 是否为读取KSN
	 */
	private boolean begin(boolean isKsnRead) {
		// Acts only when stopped. With no headset plugged in, it calls stopReader and returns
		// false.
		if (state == 0) {
			driver.ksn = "";
			waitingKsn = isKsnRead;
			scheduler.start();

			if (isDevicePresent()) {
				if (!waitingKsn) {
					driver.setStateBusy();
				}
				return startReading();
			} else {
				driver.stopReader();
			}
		}
		return false;
	}


	
	/**
	 * Replaces any earlier timer. After 7000 ms the task clears driver.ksn and, for a KSN read,
	 * also stops the reader.
	 */
	private void scheduleTimeout(boolean isKsnRead) {
		if (timer != null) {
			cancelTimeout();
		}
		this.timer = new Timer();
		this.timeoutTask = new SwipeTimeoutTask(this, isKsnRead);
		timer.schedule(this.timeoutTask, 7000);
	}


	/**
	 * 开始录音部分
	 */
	private boolean startReading() {
		boolean success = true;

		// Refuses to start while reading or idle; state 3 falls through and restarts.
		if ((state == 2) || (state == 1)) {
			success = false;
		} else {
			state = 2;
			counter = 0;
			if (this.readerType == 0) {
				audioSource.clear();
				audioRecorder.start();
				recorder.start();
				driver.setStateIdle();
			} else {

				// The timer is armed before audio starts; task 3 at 2000 ms is the same task that
				// requestKsnRetry reschedules.
				scheduleTimeout(waitingKsn);

				audioSource.clear();
				audioRecorder.start();
				recorder.start();
				sender.start();
				driver.scheduleRetry(2000);
			}
		}

		return success;
	}

	/**
	 * Teardown happens only when TimerTask.cancel returns true, meaning the task had not yet run
	 * or been cancelled; otherwise timer and task are left as they are.
	 */
	final void cancelTimeout() {
		if (this.timeoutTask != null && this.timeoutTask.cancel()) {
			this.timer.purge();
			this.timer.cancel();
			this.timeoutTask = null;
			this.timer = null;
		}
	}

	final void notifyError() {
		if (callback != null) {
			callback.onError(driver.lastError.code, driver.lastError.message);
		}
		// Cleared even when no callback is registered.
		driver.lastError = null;
	}

	final void notifyReceive() {
		if (callback != null) {
			callback.onReceive(driver.response);
		}
		driver.response = null;
	}

	final void notifyTimeout() {
		if (callback != null) {
			callback.onTimeout();
		}
	}


	@Override
	public void deleteCSwiper() {
		stopCSwiper();
		super.deleteCSwiper();
	}

	@Override
	public String getCSwiperKsn() {
		// Polls driver.ksn, which the decoding thread writes, until it is non-empty. It also exits
		// once state is 0 and both recorder and tone track are released, returning the still-empty
		// ksn.
		if (this.begin(true)) {
			while (true) {
				if (!"".equals(driver.ksn)) {
					return driver.ksn;
				}
				if ((state == 0) && audioRecorder.isReleased() && sender.isTrackNull()) {
					System.out.println("release all audio res ...");
					break;
				}
			}
		}

		return driver.ksn;
	}

	@Override
	public int getCSwiperState() {
		return state;
	}

	@Override
	protected BoxDrvCallback getDelegate() {
		return callback;
	}

	@Override
	public boolean isDevicePresent() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Registering a null receiver only returns the last sticky headset-plug broadcast, which
		// HeadsetDetector inspects.
		Intent broadcast = appContext.registerReceiver(null, filter);
		return HeadsetDetector.isHeadsetPlugged(broadcast);
	}

	@Override
	public void register(BoxDrvCallback delegate) {
		this.callback = delegate;
	}

	@Override
	public boolean sendCommand(byte[] data) {
		// Accepted only when sendReady is set and the tone sender is running; otherwise nothing is
		// sent.
		if (driver.sendReady && sender != null && sender.isRunning()) {
			driver.sendReady = false;
			sender.send(data);
			driver.expectedTag = data[0];
			driver.expectedCode = data[1];
			// Drops buffered samples so the reply is decoded from fresh audio.
			audioSource.clear();
			// Commands 0xE1 0x02 and 0xE1 0x04 keep a copy, and task 5 or 4 resends it after 800
			// ms. Every other command gets one 7000 ms acknowledgement timeout instead.
			if ((data[0] == (byte) 225) && (data[1] == (byte) 2)) {
				pendingCommand = new byte[data.length];
				System.arraycopy(data, 0, pendingCommand, 0, data.length);
				driver.scheduleCommand(5, 800);
				driver.waitingAck = true;
				driver.retryCount = 0;
			} else if ((data[0] == (byte) 225) && (data[1] == (byte) 4)) {
				pendingCommand = new byte[data.length];
				System.arraycopy(data, 0, pendingCommand, 0, data.length);
				driver.scheduleCommand(4, 800);
				driver.waitingAck = true;
				driver.retryCount = 0;
			} else {
				driver.scheduleAckTimeout();
			}
			return true;
		} else {
			System.out.println("driverContext.bSendFlag = " + driver.sendReady);
			return false;
		}
	}

	@Override
	protected void setDelegate(BoxDrvCallback delegate) {
		this.callback = delegate;
	}

	@Override
	public boolean startCSwiper() {
		driver.ksn = "";
		this.waitingKsn = true;
		String valiKsn = this.getCSwiperKsn();
		this.waitingKsn = false;
		if (valiKsn == null || valiKsn.equals("")) {
			return false;
		}
		return true;
	}

	@Override
	public void stopCSwiper() {
		if (state != 0) {
			// During a KSN read, state becomes 0 before teardown so the getCSwiperKsn loop can
			// exit once audio is released; otherwise it becomes 0 only afterwards.
			if (this.waitingKsn) {
				state = 0;
			}
			cancelTimeout();
			driver.ksnReady = false;
			driver.sendReady = false;
			driver.waitingAck = false;
			driver.retryCount = 0;

			recorder.stop();
			scheduler.stop();
			if (sender != null) {
				if (sender.isRunning()) {
					sender.stop();
				}
			}

			if (audioRecorder.isRecording()) {
				audioRecorder.stop();
			}

			if (!this.waitingKsn) {
				state = 0;
			}
		}
	}

	@Override
	public void unregister() {
		callback = null;
	}

}
