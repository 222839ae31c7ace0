/*
 * Holds the reader's protocol state and turns decoded audio frames into callbacks on the owning
 * MobjackSwiper. onDecoded does one of two things: it parses an identification frame into version
 * and ksn, or it matches a reply against the tag, code and sequence set by sendCommand, then
 * stores the payload and calls notifyReceive. sendReady gates sending. It is cleared when a
 * command goes out and set again on a matched reply, an error, a timeout or identification.
 */
package com.newland.mobjack.inner;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;

import com.newland.mobjack.MobileMSR;

/**
 * 应用程序上下文扩展
 */
final class DriverContext {
	
	public DriverContext(final MobjackSwiper reader, Context context) {
		this.reader = reader;
		this.ksn = "";
		this.version = "";
		this.response = null;

		this.ksnReady = false;
		this.failCount = 0;
		this.sendReady = false;
		this.waitingAck = false;
		this.retryCount = 0;
		this.sequence = (byte)0x00;
		this.context = context;
	}

	/**
	 * Volatile so that the polling loop in getCSwiperKsn sees writes made on the decoding thread;
	 * an empty string means no identifier has arrived.
	 */
	volatile String ksn;
	String version;
	byte[] response;

	boolean ksnReady;
	int failCount;
	boolean sendReady;
	ErrorCode lastError;
	/**
	 * Tag and code bytes of the last command sent, set by sendCommand and compared with bytes 4
	 * and 5 of incoming frames.
	 */
	byte expectedTag;
	byte expectedCode;
	
	/**
	 * Expected reply sequence, compared with frame byte 1 and advanced after each matched reply,
	 * wrapping from 0xFF to 0x00.
	 */
	public byte sequence;

	boolean waitingAck;
	int retryCount;

	final MobjackSwiper reader;
	private Context context;

	private void scheduleAfter(int taskId, long millis) {
		reader.scheduler.schedule(taskId, millis);
	}

	/**
	 * Only byte-5 values 0x37 and 0x3A are used. A frame of at least 21 bytes yields a
	 * four-character version from bytes 9..12 and a 12-digit hex ksn from bytes 13..18. A shorter
	 * one still marks the reader ready but leaves ksn empty, so the polling loop keeps waiting.
	 */
	private void parseKsnFrame(byte[] newframe) {
		if (newframe == null || newframe.length < 6) {
			return;
		}
		String ksn = "";
		switch (newframe[5]) {
		case (byte) 0x37:
		case (byte) 0x3A:
			if (newframe.length >= 21) {
				version = String.format("%C%C%C%C", newframe[9], newframe[10], newframe[11], newframe[12]);
				ksn = String.format("%02X%02X%02X%02X%02X%02X", newframe[13], newframe[14], newframe[15], newframe[16],
						newframe[17], newframe[18]);
				System.out.println("Ver:" + version + "\n" + "ksn:" + ksn);
				System.out.println("SDK:" + MobileMSR.NLMSR_SDK_VERSION);
			}
			ksnReady = true;
			sendReady = true;
			this.ksn = ksn;
			if (reader.state == 0) {
			}
			break;
		default:
		}
	}

	public boolean isDebug() {
		return false;
	}

	public void onDecodeStart() {

	}

	public void setStateBusy() {
		reader.state = 3;
	}

	/**
	 * For task 4 it resends pendingCommand up to 9 times, and for task 5 up to 19 times,
	 * rescheduling itself 800 ms after each send. When the limit is reached it clears the retry
	 * state and reports a timeout; for example, task 4 with retryCount 9 stops. Any other id only
	 * clears the retry state.
	 */
	public void retryCommand(int taskId) {
		if (!waitingAck) {
			return;
		}
		int nCount = 0;
		if (taskId == 4) {
			nCount = 9;
		} else if (taskId == 5) {
			nCount = 19;
		} else {
			waitingAck = false;
			retryCount = 0;
			return;
		}
		if (retryCount < nCount) {
			reader.sender.send(reader.pendingCommand);
			reader.driver.scheduleAfter(taskId, 800);
			retryCount++;
		} else {
			waitingAck = false;
			retryCount = 0;
			notifyTimeout();
		}
	}

	public void scheduleCommand(int taskId, int delay) {
		reader.scheduler.schedule(taskId, delay);
	}

	public void scheduleRetry(long time) {
		reader.driver.scheduleAfter(3, time);
	}

	/**
	 * Always re-enables sending; a null code becomes -1 with a generic message.
	 */
	public void onError(ErrorCode errorCode) {
		sendReady = true;
		if (errorCode == null) {
			errorCode = new ErrorCode(-1, "unknown error");
		} else {
			// Code -3 is kept; -2 and -1 become -2; codes of -4 or lower become -3 only when their
			// message equals the KSN/key-not-set text, and -1 otherwise. A copy is changed, not the
			// shared constant passed in.
			errorCode = new ErrorCode(errorCode.code, errorCode.message);
			if (errorCode.code != -3) {
				if (errorCode.code > -4) {
					errorCode.code = -2;
				} else {
					if ("KSN/\u5bc6\u94a5\u5c1a\u672a\u8bbe\u7f6e".equals(ErrorCode.fromCode((byte) errorCode.code).message)) {
						errorCode.code = -3;
					} else {
						errorCode.code = -1;
					}
				}
			}
		}
		lastError = errorCode;
		reader.notifyError();
	}

	/**
	 * Status 0 means frames were decoded; other statuses count as failures unless a KSN read is in
	 * progress.
	 */
	public void onDecoded(DecodeResult decoderes) {
		if (decoderes.getStatus() == 0) {
			for (int i = 0; i < decoderes.frameCount(); i++) {
				byte[] newframe = decoderes.getFrame(i);
				if (newframe == null) {
					return;
				}
				if (newframe.length < 6) {
					continue;
				}
				// Which of the two identification codes is accepted depends on whether Build.MODEL
				// matches one model; only the accepted frame cancels the swipe timeout and is
				// parsed.
				if (newframe[4] == (byte) 0xD0 && (newframe[5] == (byte) 0x3A || newframe[5] == (byte) 0x37)) {
					if ((Build.MODEL.equalsIgnoreCase("MI 2") && newframe[5] == (byte) 0x37)
							|| ((!Build.MODEL.equalsIgnoreCase("MI 2") && newframe[5] == (byte) 0x3A))) {
						reader.cancelTimeout();
						parseKsnFrame(newframe);
						if (decoderes.mode == 1 && !Build.MODEL.equalsIgnoreCase("MI 2")) {
							reader.sender.send(new byte[] { (byte) 0xD0, (byte) 0x3E, (byte) 0x00, (byte) 0x01,
									(byte) 0x03 });
						}
					}
				} else if (newframe[4] == this.expectedTag && newframe[5] == this.expectedCode
						&& newframe[1] == this.sequence) {
					scheduleAfter(2, -1L);
					if (this.sequence == (byte) 0xFF) {
						this.sequence = (byte) 0x00;
					} else {
						this.sequence++;
					}
					this.sendReady = true;
					if ((newframe[4] == (byte) 0xE1) && (newframe[5] == (byte) 0x02)) {
						waitingAck = false;
						retryCount = 0;
						// A 0xE1 0x02 reply whose byte 6 and bytes 9..13 are all zero is reported
						// as a fixed five-byte response instead of its own payload.
						if (newframe.length >= 14 && newframe[6] == (byte) 0x00 && newframe[9] == (byte) 0x00 && newframe[10] == (byte) 0x00
								&& newframe[11] == (byte) 0x00 && newframe[12] == (byte) 0x00
								&& newframe[13] == (byte) 0x00) {
							onFrame(new byte[] { (byte) 0xE1, (byte) 0x02, (byte) 0x93, (byte) 0x00, (byte) 0x00 });
							return;
						}
					} else if ((newframe[4] == (byte) 0xE1) && (newframe[5] == (byte) 0x04)) {
						waitingAck = false;
						retryCount = 0;
					}
					// Drops four header bytes and two trailing bytes: a 20-byte frame yields bytes
					// 4..17, which is 14 bytes beginning with the tag.
					byte[] frameBuffer = new byte[newframe.length - 6];
					System.arraycopy(newframe, 4, frameBuffer, 0, frameBuffer.length);
					onFrame(frameBuffer);
				}
			}
		} else {
			if (!reader.waitingKsn) {
				switch (decoderes.getStatus()) {
				case -2:
					this.onError(ErrorCode.CRC_ERROR);
					break;
				}
				if (decoderes.status == 0) {
					failCount = 0;
				} else {
					// failCount is not reset on this path, so the fixed command goes out on every
					// fourth counted failure.
					failCount++;
					if (failCount > 3) {
						reader.sender.send(new byte[] { (byte) 0xD0, (byte) 0x3E, (byte) 0x00, (byte) 0x01, (byte) 0x03 });
						failCount = 0;
					}
				}
			}
		}
	}
	protected void onFrame(byte[] frameBuffer) {
		this.response = frameBuffer;
		reader.notifyReceive();
	}
	
	public void scheduleAckTimeout() {
		reader.scheduler.schedule(2, 7000);
	}

	/**
	 * Each call counts one attempt. Without identification, the fourth call stops the reader.
	 * Otherwise it resends the request, with a last byte chosen by device model, and schedules
	 * task 3 again in 2000 ms.
	 */
	public void requestKsnRetry() {
		reader.counter++;
		if (!ksnReady) {
			if (reader.counter > 3) {
				stopReader();
			} else {
				// Saved and restored around the send so that the send cannot alter the attempt
				// count.
				int counter = reader.counter;
				String model = Build.MODEL;
				if (model.equalsIgnoreCase("ME525+") || model.equalsIgnoreCase("MB525")
						|| model.equalsIgnoreCase("ME722") || model.equalsIgnoreCase("ME811")
						|| model.equalsIgnoreCase("K-Touch T789") || model.equalsIgnoreCase("K-Touch S5t")
						|| model.equalsIgnoreCase("GN136T") || model.equalsIgnoreCase("GN168T")
						|| model.equalsIgnoreCase("8185") || model.equalsIgnoreCase("8085")
						|| model.equalsIgnoreCase("8720") || model.equalsIgnoreCase("GT-I9508")) {
					reader.sender
							.send(new byte[] { (byte) 0xD0, (byte) 0x3D, (byte) 0x00, (byte) 0x01, (byte) 0x01 });
				} else if (model.equalsIgnoreCase("MI 2") || model.equalsIgnoreCase("MI 2S")) {
					reader.sender
							.send(new byte[] { (byte) 0xD0, (byte) 0x3D, (byte) 0x00, (byte) 0x01, (byte) 0x08 });
				} else {
					reader.sender
							.send(new byte[] { (byte) 0xD0, (byte) 0x3D, (byte) 0x00, (byte) 0x01, (byte) 0x00 });
				}
				reader.counter = counter;
				scheduleRetry(2000);
			}
		}
	}

	public void setStateIdle() {
		reader.state = 1;
	}

	public void stopReader() {
		reader.stopCSwiper();
	}

	public void notifyTimeout() {
		this.sendReady = true;
		reader.notifyTimeout();
	}

	/**
	 * Builds <external root>/Android/data/<package>/files; the directory is not created here.
	 */
	public String getDataDirectory() {
		String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
		return sdCard + "/Android/data/" + context.getPackageName() + "/files";
	}

	public AudioManager getAudioManager() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public Context getContext() {
		return this.context;
	}
}
