/*
 * Follows headset connection through system broadcasts and forwards the events to a StateListener.
 * BoxReceiver, bound to the HeadSet that created it, maximizes volume, sets connected and calls
 * onReady when a headset is plugged in. When audio becomes noisy it clears connected, maximizes
 * volume and calls onFinish. Phone-state changes pass straight to onPhoneState. Nothing happens
 * until a BoxReceiver is registered for these actions.
 */
package com.torderel.sdk.ums.pack.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.torderel.sdk.ums.frame.VolumeFrameUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class HeadSet {

	/**
	 * AtomicBoolean, so threads other than the broadcast thread see the latest value.
	 */
	private AtomicBoolean connected = new AtomicBoolean(false);
	private StateListener callback;
	
	public HeadSet(StateListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Reports to the HeadSet it was made from.
	 */
	public class BoxReceiver extends BroadcastReceiver {
		HeadSet headSet = HeadSet.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
				if (intent.hasExtra("state")) {
					// A plug broadcast with state 0, or without the extra, is ignored here.
					// Unplugging reaches this class through the becoming-noisy action instead.
					if (intent.getIntExtra("state", 0) != 0) {
						VolumeFrameUtil.maximizeVolume(context);
						headSet.connected.set(true);
						headSet.callback.onReady();
					}

				}
			} else if (intent.getAction().equalsIgnoreCase(
					AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				headSet.connected.set(false);
				VolumeFrameUtil.maximizeVolume(context);
				headSet.callback.onFinish();
			} else if (intent.getAction().equalsIgnoreCase(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				headSet.callback.onPhoneState();
			}
		}
	}
	
}
