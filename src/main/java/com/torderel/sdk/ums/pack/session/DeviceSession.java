/*
 * Runs request and reply exchanges with an audio-linked device through one shared session. send()
 * stores the sample buffer, the timeout and the retry limit, then starts an asynchronous transmit.
 * Every transmit result goes to sendCallback, which updates the static state and arms a timer. The
 * timer resends through dataCallback.onStart until a reply sets response or the retry limit runs
 * out. The decoder hands each received frame to dataCallback.onData, which parses it with
 * ResponseParser, cancels the timers and reports to the ShakeHandsListener when
 * DriverConfig.handShakeRequired is set, otherwise to the SessionCallback. The matching listener
 * must be set, and start() must be called so the decoder runs, before replies can arrive.
 */
package com.torderel.sdk.ums.pack.session;

import android.os.AsyncTask;

import com.torderel.sdk.ums.frame.HexUtil;
import com.torderel.sdk.ums.DriverConfig;
import com.torderel.sdk.ums.ShakeHandsListener;
import com.torderel.sdk.ums.pack.device.DebugLogger;
import com.torderel.sdk.ums.pack.device.ModelConfig;
import com.torderel.sdk.ums.pack.device.ResultCallback;
import com.torderel.sdk.ums.pack.io.AudioSignalDecoder;
import com.torderel.sdk.ums.pack.io.AudioTransmitter;
import com.torderel.sdk.ums.pack.io.DecodeCallback;
import com.torderel.sdk.ums.pack.model.ResultCodes;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceSession {

	/**
	 * Built lazily by getInstance and cleared by release, so the next getInstance builds a new
	 * decoder and transmitter, which replace the static ones.
	 */
	private static DeviceSession instance;
	private SessionCallback callback;
	private ShakeHandsListener shakeHandsListener;
	private static AudioSignalDecoder decoder;
	private static AudioTransmitter transmitter;
	/**
	 * Timeout tasks act only while this is true; release clears it, pause does not.
	 */
	private static AtomicBoolean active = new AtomicBoolean(false);
	/**
	 * Keeps start() from starting the decoder twice; pause and release clear it so a later start()
	 * starts the decoder again.
	 */
	private static AtomicBoolean started = new AtomicBoolean(false);
	public static int state = 99;// 设备状态 1：等待响应； 2：发送数据中 ；3：空数据；4：音轨错误；99：空闲
	private short[] sendData;
	private int delay;
	private int maxRetries;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Null until a reply frame arrives; the timeout task resends only while it stays null.
	 */
	private String response;
	private InitTask initTask = null;

	private DeviceSession() {
		decoder = new AudioSignalDecoder(dataCallback);
		transmitter = new AudioTransmitter();
	}

	public static DeviceSession getInstance() {
		if (instance == null) {
			instance = new DeviceSession();
		}
		return instance;
	}

	public void setCallback(SessionCallback callback) {
		this.callback = callback;
	}

	public void start() {
		if (instance != null) {
			active.set(true);
			if (started.compareAndSet(false, true)) {
				decoder.start();
			}
		}
	}

	public void pause() {
		started.set(false);
		decoder.stop();
	}

	public void release() {
		active.set(false);
		started.set(false);
		decoder.release();
		transmitter.release();
		cancelTimers();
		instance = null;
	}

	/**
	 * Returns without sending when data is null (3) or when state is 2, 4 or 1, giving that code
	 * back; otherwise returns maxRetries once the send is started. States 0, 3 and 99 accept a new
	 * send.
	 */
	public int send(short[] data, int delay, int maxRetries) {
		if (data == null) {
			System.out.println(">>>STATE_EMPTY_DATA");
			return 3;
		}
		if (state == 2) {
			System.out.println(">>>STATE_SENDING_DATA");
			return 2;
		}
		if (state == 4) {
			System.out.println(">>>STATE_TRACK_ERRO");
			return 4;
		}
		if (state == 1) {
			System.out.println(">>>STATE_WAIT_RESPONSE");
			return 1;
		} else {
		    // Clears the previous reply and timeout count so the new request gets its own full
		    // retry budget.
		    response=null;
			retryCount.set(0);
			this.sendData = data;
			this.delay = delay;// 超时时间
			this.maxRetries = maxRetries;// 重发次数
			if (instance != null) {
				this.sendData = data;
				decoder.reset();
				transmitter.sendAsync(data, sendCallback);
			}
			return maxRetries;
		}
	}

	/**
	 * Maps transmitter results onto state. Every result arms the timeout, so a failed send is
	 * resent and, after the last resend, reported as a timeout that sets state back to 0.
	 */
	private ResultCallback sendCallback = new ResultCallback() {
		@Override
		public void onResult(int code) {
			scheduleRetry(delay);
			// Code 0 moves to waiting for a reply (1), -3 to sending (2), -2 to empty data (3) and
			// -1 to track error (4); other codes leave state as it was.
			if (code == 0) {
				state = 1;
			} else if (code == -2) {
				state = 3;
			} else if (code == -3) {
				state = 2;
			} else if (code == -1) {
				state = 4;
			}
		}
	};

	// 连续超时的次数
	private AtomicInteger retryCount = new AtomicInteger(0);

	/**
	 * Each call makes a new Timer and overwrites the timer fields, so cancelTimers stops only the
	 * latest attempt. Example with maxRetries 2: timeouts 1 and 2 resend, timeout 3 exceeds the
	 * limit, fires onTimeout once and resets the count, so the buffer goes out three times in all.
	 */
	private void scheduleRetry(int delay) {
		final Timer attemptTimer = new Timer();
		timer = attemptTimer;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (response == null && active.get()) {
					System.out.println("retDate == null 超时，需要重发");
					retryCount.incrementAndGet();
					System.out.println("第几次超时：　" + retryCount.get());
					if (retryCount.get() > maxRetries) {
						System.out.println("都重发"+ retryCount.get()+"次了，不发了！！！");
						retryCount.set(0);
						if (DriverConfig.handShakeRequired)
							shakeHandsListener.onTimeout();
						else
							callback.onTimeout();

						state = 0;
					} else {
						System.out.println(">>>mTime: " + maxRetries);
						// Resends the same buffer. The send arms a fresh timer through
						// sendCallback.
						dataCallback.onStart();
					}
					// Uses the captured local rather than the field, so a newer timer armed by the
					// resend keeps running.
					attemptTimer.cancel();
				}
			}
		};
		timer.schedule(timerTask, delay);
	}

	/**
	 * Besides stopping the latest timer, marks the session idle (99), which send accepts.
	 */
	private void cancelTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		state=99;
	}

	private DecodeCallback dataCallback = new DecodeCallback() {
		@Override
		public void onData(byte[] data) {
			DebugLogger.log("包含帧头帧尾: " + HexUtil.toHexString(data));
			String tem = HexUtil.toHexString(data, 4, data.length - 2);
			DebugLogger.log("去除帧头帧尾: " + tem);
			response = tem;// 表示已得到响应回复,取消超时重发
			// The payload skips the 4 header bytes and the 2 trailing bytes: a 20-byte frame
			// yields 14 bytes, indices 4 to 17.
			byte[] retData = new byte[data.length - 6];
			try {
				System.arraycopy(data, 4, retData, 0, retData.length);
			} catch (Exception e) {
				e.printStackTrace();
			}

			ResultCodes resultCodes=null;
			try {
				resultCodes = ResponseParser.parse(retData);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Null means the payload could not be parsed or named an unhandled command; state
			// stays at 99 from cancelTimers instead of becoming 0.
			if (resultCodes == null) {
				cancelTimers();
				if (DriverConfig.handShakeRequired)
					shakeHandsListener.onError(254, "设备低电，或者插入的不是非盒子");
				else
					callback.onError(254, "设备低电，或者插入的不是非盒子");
			} else {
				if (resultCodes.statusCode == 0) {
					DebugLogger.log(">>>>status 0: ");
					cancelTimers();

					// In handshake mode the handshake listener gets the whole frame, while the
					// session callback gets only the payload.
					if (DriverConfig.handShakeRequired)
						shakeHandsListener.onReceive(data);
					else
						callback.onData(retData);

				} else {
					System.out.println(">>>>status != 0: ");
					cancelTimers();
					int code = resultCodes.statusCode;
					if (DriverConfig.handShakeRequired)
						shakeHandsListener.onError(code, resultCodes.getMessage(code));
					else
						callback.onError(code, resultCodes.getMessage(code));

				}
				// Any parsed reply, success or not, leaves the session at 0, ready for the next
				// send.
				state = 0;
			}
		}

		@Override
		public void onStart() {
			System.out.println("AndroidDevice DataCallback onTimeout");
			transmitter.sendAsync(sendData, sendCallback);
		}

		@Override
		public void onStop() {
			// Stops decoding; the decoder stays off until start() is called again.
			instance.pause();
			if (DriverConfig.handShakeRequired)
				shakeHandsListener.onError(255, "设备接触不稳定,请尝试新插入设备");
			else
				callback.onError(255, "设备接触不稳定,请尝试新插入设备");
		}

	};

	public void setShakeHandsListener(ShakeHandsListener shakeHandsListener) {
		this.shakeHandsListener = shakeHandsListener;
	}

	/**
	 * Sends a default DeviceMessage through SimpleSender, with a 3000 ms timeout and two resends.
	 */
	public void sendRequest() {
		new SimpleSender().send(instance);
	}


	/**
	 * Runs a startup sequence in the background: it applies model settings, waits toneDelay, makes
	 * sure the singleton exists, waits headDelay, starts owner, waits two seconds and then calls
	 * onDisconnect on owner's callback. Owner and its callback must be set first.
	 */
	private class InitTask extends AsyncTask<Void, Integer, Integer> {
		DeviceSession owner = null;


		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			ModelConfig.applyModelSettings();
			try {
				Thread.sleep(ModelConfig.toneDelay);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			DeviceSession.getInstance();

			try {
				Thread.sleep(ModelConfig.headDelay);
			} catch (Exception e) {
			}


			owner.start();

			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			owner.callback.onDisconnect();
			return 1;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}
}
