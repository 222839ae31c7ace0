/*
 * Base class for reader commands. onSend builds [type, cmd, length bytes, data], and onReceive
 * checks a reply laid out as [type, cmd, status, length bytes, data] before calling onSuccess;
 * every failure goes to onFail.
 */
package com.welbera.ipos;

import com.welbera.audio.Communicatable;
import com.welbera.util.LogUtil;
import com.welbera.util.Util;

abstract class Command implements Communicatable {

	public static final int FRAME_INVALID = -1;
	public static final int RECEIVE_WRONG = -2;

	public static final int STA_SUCCESS = 0;

	protected static final LogUtil log = new LogUtil(Command.class.getSimpleName(), false);

	protected byte type;
	protected byte cmd;
	protected byte[] data;

	public byte[] onSend() {
		byte[] frame = new byte[4 + ((data != null) ? data.length : 0)];
		frame[0] = type;
		frame[1] = cmd;
		if (data != null) {
			frame[2] = Util.getNumHigh(data.length);
			frame[3] = Util.getNumLow(data.length);
			System.arraycopy(data, 0, frame, 4, data.length);
		} else {
			frame[2] = 0x00;
			frame[3] = 0x00;
		}
		log.i("onSend frame " + Util.BytesToString(frame));
		return frame;
	}

	public void onReceive(byte[] frame) {
		log.i("onReceive frame " + Util.BytesToString(frame));
		if (!validateFrame(frame)) return;
		if (getDataLength(frame) <= 0) {
			onSuccess(null);
		} else {
			onSuccess(getData(frame));
		}
	}

	/**
	 * Transport errors from the audio layer share onFail with frame errors.
	 */
	public void onError(int errorCode) {
		onFail(errorCode);
	}

	public abstract void onFail(int errorCode);

	public abstract void onSuccess(byte[] data);

	/**
	 * Checks, in order: at least 5 bytes, a total length equal to 5 plus the declared data length,
	 * matching type and cmd, and then a zero status byte. A nonzero status reaches onFail as a
	 * value from 1 to 255, which keeps it apart from the negative local codes.
	 */
	protected boolean validateFrame(byte[] frame) {
		if (frame.length < 5) {
			onFail(FRAME_INVALID);
		} else if (getDataLength(frame) + 5 != frame.length) {
			onFail(FRAME_INVALID);
		} else if (frame[0] != type || frame[1] != cmd) {
			onFail(RECEIVE_WRONG);
		} else {
			int error = (int) frame[2] & 0xFF;
			if (error != STA_SUCCESS) {
				onFail(error);
			} else {
				return true;
			}
		}
		return false;
	}

	protected byte[] getData(byte[] frame) {
		byte[] receiveData = new byte[getDataLength(frame)];
		System.arraycopy(frame, 5, receiveData, 0, receiveData.length);
		return receiveData;
	}

	protected int getDataLength(byte[] frame) {
		return Util.getInteger(frame[3], frame[4]);
	}

}
