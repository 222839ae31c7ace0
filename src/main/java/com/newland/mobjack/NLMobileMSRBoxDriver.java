/*
 * Adapts the shared MobileMSR to BoxDrvInterface: initDriver stores the context,
 * checkAndOpenDevice gets and starts the device, register, send and unregister forward only while
 * a device is held, and closeDevice drops it.
 */
package com.newland.mobjack;

import android.content.Context;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;

public class NLMobileMSRBoxDriver implements BoxDrvInterface {

	private Context context;

	/**
	 * Static, so every driver object shares one device, and closeDevice on any of them clears it
	 * for all.
	 */
	private static MobileMSR msr = null;

	private boolean opened = false;

	public String toString() {
		return "NLMobileMSRBoxDriver";
	}

	@Override
	public boolean checkAndOpenDevice() {
		if (msr == null) {
			msr = MobileMSR.newInstance(context);
		}
		// If startCSwiper throws IllegalStateException, opened keeps its previous value and that
		// is returned.
		try {
			this.opened = msr.startCSwiper();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return opened;
	}

	@Override
	public void closeDevice() {
		opened = false;
		if (msr != null)
			msr.deleteCSwiper();
		msr = null;
	}

	@Override
	public void initDriver(Context context) {
		this.context = context;
	}

	@Override
	public void register(BoxDrvCallback delegate) {
		if (msr != null)
			msr.register(delegate);
	}

	@Override
	public boolean send(byte[] bs) {
		if (msr != null) {
			return msr.sendCommand(bs);
		}
		return false;
	}

	@Override
	public void unregister() {
		if (msr != null)
			msr.unregister();
	}

}
