/*
 * Adapts a CSwiperController to the BoxDrvInterface. initDriver stores the Android context;
 * checkAndOpenDevice builds a fresh controller wired to an inner listener and reports whether a
 * device is present; send pushes bytes through exchangeData; closeDevice deletes the controller.
 * Controller events flow back through DriverStateListener to whatever BoxDrvCallback is registered
 * at that moment, and are dropped when none is. initDriver must run before checkAndOpenDevice, or
 * opening returns false.
 */
package com.bbpos.cswiper.wrapper;

import android.content.Context;

import com.bbpos.cswiper.CSwiperController;
import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;

public class BBPOSDriver implements BoxDrvInterface {

	/**
	 * Error codes handed to the callback's onError; the listener's onError maps controller codes
	 * into this set.
	 */
	public static final int ERROR_NO_DEVICE_DETECTED		= 1000;
	public static final int ERROR								= 1001;
	public static final int ERROR_AUDIO_FAIL_TO_START		= 1002;
	public static final int ERROR_AUDIO_INTERRUPTED			= 900;
	public static final int ERROR_INVALID_INPUT_DATA			= 1006;
	public static final int ERROR_INVALID_RESPONSE			= 1010;
	
	private Context context;
	private CSwiperController controller = null;
	private CSwiperController.CSwiperStateChangedListener stateListener = null;
	
	private BoxDrvCallback callback;

	public void initDriver(Context context) {
		this.context = context;
	}

	public boolean checkAndOpenDevice() {
		// Deletes any controller from an earlier open before creating a new one, so each call
		// starts from a fresh instance.
		closeDevice();
		if (context != null) {
			stateListener = new DriverStateListener();
			CSwiperController.createInstance(context, stateListener);
			controller = CSwiperController.getInstance();
			if (controller != null) {
				return controller.isDeviceHere();
			}
		}
		return false;
	}

	public void closeDevice() {
		if (controller != null) {
			controller.deleteCSwiper();
		}
		controller = null;
	}

	public void register(BoxDrvCallback callback) {
		this.callback = callback;
	}

	public void unregister() {
		this.callback = null;
	}

	/**
	 * Returns true only when exchangeData returns without one of the two caught exceptions. Before
	 * opening or after closing, the controller is null and this returns false. Replies arrive
	 * later through onExchangeDataReceived and are passed to onReceive.
	 */
	public boolean send(byte[] data) {
		if (controller != null) {
			try {
				controller.exchangeData(data);
				return true;
			} catch (IllegalStateException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		return "BBPOSDriver";
	}
	
	public String version() {
		return "1.0.2";
	}
	
	final class DriverStateListener implements CSwiperController.CSwiperStateChangedListener {
		/**
		 * Holds the outer driver, so callback is read when each event fires and register or
		 * unregister calls made after opening still take effect.
		 */
		private BBPOSDriver driver = BBPOSDriver.this;
		
		@Override
		public final void onDevicePlugged() {
		
		}
	
		@Override
		public final void onDeviceUnplugged() {
			
		}
	
		@Override
		public final void onInterrupted() {
			if (driver.callback != null) {
				driver.callback.onError(BBPOSDriver.ERROR_AUDIO_INTERRUPTED, "Interrupted!");
			}
		}
	
		@Override
		public final void onNoDeviceDetected() {
			if (driver.callback != null) {
				driver.callback.onError(BBPOSDriver.ERROR_NO_DEVICE_DETECTED, "No device detected!");
			}
		}
	
		@Override
		public final void onWaitingForDevice() {
			
		}
	
		@Override
		public final void onError(int errCode, String errorMessage) {
			if (driver.callback != null) {
				// Converts a controller code into a driver code: errCode -2 gives 1002
				// (ERROR_AUDIO_FAIL_TO_START), and any result above 1010 is folded into ERROR
				// (1001).
				int error = 1000 - errCode;
				if (error > 1010) {
					error = BBPOSDriver.ERROR;
				}
				// ERROR_AUDIO_INTERRUPTED (900) is reached only when errCode is 100. Results that
				// match none of these branches, such as 1003, produce no callback at all.
				if (error == BBPOSDriver.ERROR_AUDIO_INTERRUPTED) {
					driver.callback.onError(error, "Audio Interrupted");
				} else if (error == BBPOSDriver.ERROR_NO_DEVICE_DETECTED) {
					driver.callback.onError(error, "No device detected");
				} else if (error == BBPOSDriver.ERROR) {
					driver.callback.onError(error, errorMessage);
				} else if (error == BBPOSDriver.ERROR_AUDIO_FAIL_TO_START) {
					driver.callback.onError(error, errorMessage);
				} else if (error == BBPOSDriver.ERROR_INVALID_INPUT_DATA) {
					driver.callback.onError(error, "Invalid input data");
				} else if (error == BBPOSDriver.ERROR_INVALID_RESPONSE) {
					driver.callback.onError(error, "Invalid response");
				}
			}
		}
	
		@Override
		public final void onExchangeDataReceived(byte[] data) {
			if (driver.callback != null) {
				driver.callback.onReceive(data);
			}
		}
	
		@Override
		public final void onTimeout() {
			if (driver.callback != null) {
				driver.callback.onTimeout();
			}
		}
	}
}
