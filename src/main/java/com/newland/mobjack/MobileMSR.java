/*
 * Abstract device facade that keeps one process-wide instance, built lazily as a MobjackSwiper
 * under a class lock; deleteCSwiper only drops that reference, so the next newInstance builds a
 * fresh object.
 */
package com.newland.mobjack;

import android.content.Context;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.newland.mobjack.inner.MobjackSwiper;

public abstract class MobileMSR {
	public static final String NLMSR_SDK_VERSION = "3.1.1";
	public static final int ERROR = -1;
	public static final int ERROR_FAIL_TO_START = -2;
	public static final int ERROR_FAIL_TO_GET_KSN = -3;
	private static MobileMSR instance = null;

	/**
	 * The context is used only when no instance is held; while one exists, later calls return it
	 * and ignore the argument.
	 */
	public static MobileMSR newInstance(Context contenxt) {
		if (instance == null)
			synchronized (MobileMSR.class) {
				if (instance == null)
					instance = new MobjackSwiper(contenxt);
			}
		return instance;
	}

	public void deleteCSwiper() {
		instance = null;
	}

	/**
	 * Returns null here and setDelegate does nothing, unless a subclass overrides them.
	 */
	protected BoxDrvCallback getDelegate() {
		return null;
	}

	public abstract String getCSwiperKsn();

	public abstract int getCSwiperState();

	public abstract boolean isDevicePresent();

	public abstract void register(BoxDrvCallback boxDrvCallback);

	protected void setDelegate(BoxDrvCallback delegate) {
	}

	public abstract boolean startCSwiper();

	public abstract void stopCSwiper();

	public abstract void unregister();

	public abstract boolean sendCommand(byte[] apduCommand);
}
