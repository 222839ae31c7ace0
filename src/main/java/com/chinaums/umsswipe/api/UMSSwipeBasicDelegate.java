/*
 * Receives the asynchronous results and events of UMSSwipeBasic. Query results arrive as string
 * tables or strings, and failures arrive through onError with an ErrorCode.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

public interface UMSSwipeBasicDelegate {
	void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
	void onReturnKsn(Hashtable<String, String> ksnResult);
	void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
	void onReturnCheckDeviceResult(boolean devicePresented);
	void onReturnAuthenticateDeviceResult(String authData, String deviceId);
	void onDevicePlugged();
	void onDeviceUnplugged();
	void onWaitingForCard();
	void onReturnPINResult(UMSSwipeBasic.PINResult pinResult, String formatId, String encryptedPinBlock);
	void onNoDeviceDetected();
	/**
	 * The code is a UMSSwipeBasic.ErrorCode, and data carries any text that comes with it.
	 */
	void onError(UMSSwipeBasic.ErrorCode errorCode, String data);
	void onPowerDown();
	void onDisplayText(String displayMessage);
	void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus);
}
