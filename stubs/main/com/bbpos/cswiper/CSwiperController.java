package com.bbpos.cswiper;

import android.content.Context;

/**
 * Stand-in for the BBPOS CSwiper SDK's controller (vendor SDK, not served by any registry). It
 * plays the G-Jack reader on the audio jack: the Reader put in {@link #reader} (by a test or the
 * example) answers each request APDU, and the answer comes back on another thread through the
 * listener, as from the SDK's audio thread. No reader means no device; a reader that gives no
 * answer makes the exchange time out.
 */
public class CSwiperController {

	public interface CSwiperStateChangedListener {
		void onDevicePlugged();

		void onDeviceUnplugged();

		void onInterrupted();

		void onNoDeviceDetected();

		void onWaitingForDevice();

		void onError(int errCode, String errorMessage);

		void onExchangeDataReceived(byte[] data);

		void onTimeout();
	}

	/** The device on the jack: request APDU in, reply APDU out, null for no answer. */
	public interface Reader {
		byte[] exchange(byte[] apdu);
	}

	public static volatile Reader reader;

	private static CSwiperController instance;

	private final CSwiperStateChangedListener listener;
	private volatile boolean deleted = false;

	private CSwiperController(CSwiperStateChangedListener listener) {
		this.listener = listener;
	}

	public static void createInstance(Context context, CSwiperStateChangedListener listener) {
		instance = new CSwiperController(listener);
	}

	public static CSwiperController getInstance() {
		return instance;
	}

	public boolean isDeviceHere() {
		return !deleted && reader != null;
	}

	public void deleteCSwiper() {
		deleted = true;
		if (instance == this) {
			instance = null;
		}
	}

	public void exchangeData(final byte[] apdu) {
		if (deleted) {
			throw new IllegalStateException("controller deleted");
		}
		if (apdu == null || apdu.length < 4) {
			throw new IllegalArgumentException("bad apdu");
		}
		final Reader device = reader;
		new Thread("CSwiper") {
			@Override
			public void run() {
				if (device == null) {
					listener.onNoDeviceDetected();
					return;
				}
				byte[] reply = device.exchange(apdu.clone());
				if (deleted) {
					return;
				}
				if (reply == null) {
					listener.onTimeout();
				} else {
					listener.onExchangeDataReceived(reply);
				}
			}
		}.start();
	}
}
