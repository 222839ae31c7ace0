/*
 * Drives an audio-jack box through the DeviceSession singleton for the BoxDrvInterface API.
 * initDriver stores the context. checkAndOpenDevice needs a wired headset and starts a session;
 * while DriverConfig.handShakeRequired is set, it blocks until a handshake succeeds, fails or
 * times out. Session data, timeouts and errors are passed on to the callback given to register.
 * send frames a payload and hands it to the session only while deviceOpened is true. closeDevice
 * releases the session, sets the handshake requirement again and restores the volume.
 */
package com.torderel.sdk.ums;

import android.content.Context;
import android.media.AudioManager;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.torderel.sdk.ums.frame.HexUtil;
import com.torderel.sdk.ums.pack.device.DebugLogger;
import com.torderel.sdk.ums.pack.session.DeviceSession;
import com.torderel.sdk.ums.pack.session.SessionCallback;

public class TordeRelBoxDriver implements BoxDrvInterface {
	private BoxDrvCallback mCb;
	private DeviceSession mDevice;
	private Context context;
	/**
	 * Set on open and cleared by close or by a failed or erroring handshake; send checks it.
	 */
	private boolean deviceOpened = false;
	private ShakeHandsListener mShakeHandsListner;

	private SessionCallback mDeviceCallBack;

	@Override
	public void initDriver(Context context) {
		this.context = context;
		FrameVolumeHelper.maximizeVolume(this.context);
		
		DebugLogger.log(">>>>>initDriver: "+deviceOpened);
	}

	@Override
	public boolean checkAndOpenDevice() {
		boolean ret = false;

		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		boolean plugged = am.isWiredHeadsetOn();
		if (!plugged) {
			return false;
		}
		// closeDevice gives the user's volume back, so each open raises it again.
		FrameVolumeHelper.maximizeVolume(context);

		// A session left open by an earlier call is released before the singleton is fetched
		// again.
		if (deviceOpened) {
			DebugLogger.log("---------->设备打开了");
			mDevice.release();
		}
		deviceOpened = true;
		mDevice = DeviceSession.getInstance();

		class ShakeHandsListenerImpl implements ShakeHandsListener {
			private boolean finished = false;
			private boolean answered = false;

			@Override
			public synchronized void onTimeout() {
				finished = true;
				notify();
			}

			@Override
			public synchronized void onReceive(byte[] data) {
		        // 解帧后的数据 22 个字节，其中 data[21] 这个字段的值
		        // 为 0x01 或 0x11 则代表握手成功
				if (data != null && data.length >= 22
						&& (data[21] == 0x01 || data[21] == 0x11)) {
					DebugLog.info("----------------------->onRecieve:  " + data[19]+ " " + data[20] + " "+data[21]);
			        System.out.println("");
		            answered = true;
				} else {
					// A short or wrong reply marks the device closed, so later send calls return
					// false.
					deviceOpened = false;
				}
				DebugLog.info("===============  onReceive ==============");
				finished = true;
				notify();
			}

			@Override
			public synchronized void onError(int errno, String msg) {
				finished = true;
				notify();
				DebugLog.error("===============  onError ==============");
				deviceOpened = false;
			}

			@Override
			public boolean isFinished() {
				return finished;
			}

			@Override
			public boolean gotAnswer() {
				return answered;
			}

		}

		// Forwards session events to the registered callback; events that arrive before register,
		// while mCb is still null, are dropped.
		class SessionCallbackImpl implements SessionCallback {

			@Override
			public void onTimeout() {
				DebugLogger.log(">>>>>>>>>>DeviceCallBack.onTimeOut");
				if (mCb != null) {
					mCb.onTimeout();
				}
			}

			@Override
			public void onData(byte[] data) {
				DebugLogger.log(">>>>>>>>>>onReceive");

				if (mCb != null) {
					mCb.onReceive(data);
				}
			}

			@Override
			public void onError(int errno, String msg) {
				DebugLogger.log(">>>>>>>>>>DeviceCallBack.onError");
				if (mCb != null) {
					mCb.onError(errno, msg);
				}
			}

			@Override
			public void onDisconnect() {
		        System.out.println();
				DebugLogger.log(">>>>>>>>>>DeviceCallBack.onDeviceOpen");

			}
		}
		mDeviceCallBack = new SessionCallbackImpl();
		mShakeHandsListner = new ShakeHandsListenerImpl();

		mDevice.setCallback(mDeviceCallBack);

		mDevice.setShakeHandsListener(mShakeHandsListner);

		mDevice.start();
		
		if (DriverConfig.handShakeRequired) {
			DebugLogger.log("sHandShake: true");
			mDevice.sendRequest();

			// 等待握手结果返回
			synchronized (mShakeHandsListner) {
				while (!mShakeHandsListner.isFinished()) {
					try {
						mShakeHandsListner.wait();
						DebugLogger.log("===============  mCb.wait() ==============");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			if (mShakeHandsListner.gotAnswer()) {
				DebugLogger.log(">>>>>>>mShakeHandsListner.gotAnswer() == true");
				// After one successful handshake, later opens skip it until closeDevice sets the
				// flag back.
				DriverConfig.handShakeRequired = false;
			} else {
				DebugLogger
						.log(">>>>>>>mShakeHandsListner.gotAnswer() == false");
			}
			// A timeout leaves deviceOpened true but still returns false, because no answer was
			// recorded.
			ret = mShakeHandsListner.gotAnswer();
		} else {
			DebugLogger.log("sHandShake: false");
			ret = true;
		}
		return ret;
	}

	@Override
	public void closeDevice() {
		DebugLogger.log(">>>>>closeDevice");
		deviceOpened = false;
		if (mDevice != null) {
			mDevice.release();
		}
		mDevice = null;
		// Forces the next checkAndOpenDevice to handshake again.
		DriverConfig.handShakeRequired = true;
		// Lowers the volume back to the level it was raised from.
		FrameVolumeHelper.restoreVolume(context);
		mShakeHandsListner = null;
	}

	@Override
	public void register(BoxDrvCallback cb) {
		DebugLogger.log(">>>>>>>>>>register");
		mCb = cb;
	}

	@Override
	public void unregister() {
		DebugLogger.log(">>>>>unregister");
	
	}

	@Override
	public boolean send(byte[] data) {
		boolean result=false;
		// The frame takes the next sequence number even when the device is closed and nothing is
		// sent.
		byte[] d = FrameVolumeHelper.buildFrame(data);
		
		DebugLogger.log(">>>data: "+HexUtil.toHexString(data));
		DebugLogger.log(">>>data: "+HexUtil.toHexString(data));
		if (deviceOpened) {
			DriverConfig.lastSendTime = System.currentTimeMillis();
			
			short[] sh = new short[d.length];
			for (int i = 0; i < data.length; i++) {
				sh[i] = d[i];
			}
			
			 // Bytes are widened to shorts with sign extension, so 0x80 becomes -128, and the
			 // whole frame goes to the session.
			 short[] short_data=new short[d.length]; 
			    for(int i=0;i<d.length;i++){
			    	short_data[i]=d[i]; 
			    } 
			    mDevice.send(short_data,3000,2);
			    result=true;
		} else {
			DebugLogger.log(">>>>>mShakeHandsListner.isRightDriver()  false");
			result=false;
		}
		
		return result;
	}

}
