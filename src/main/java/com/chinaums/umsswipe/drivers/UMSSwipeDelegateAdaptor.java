/*
 * Implements every UMSSwipeICCDelegate callback as an empty method. A subclass can override only
 * the events it needs, and an instance can serve as a default delegate, as UmsSwipeDriverFactory
 * installs on each driver it creates. Nothing is stored or forwarded, and every argument is
 * ignored.
 */
package com.chinaums.umsswipe.drivers;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.ArrayList;
import java.util.Hashtable;

public class UMSSwipeDelegateAdaptor implements UMSSwipeICCDelegate {

	@Override
	public void onReturnCheckDeviceResult(boolean isDeviceReady) {
	}

	@Override
	public void onWaitingForCard() {
	}

	/**
	 * decodeData is ignored, so card results delivered here are lost unless a subclass overrides
	 * this method.
	 */
	@Override
	public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {
	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
	}

	@Override
	public void onReturnKsn(Hashtable<String, String> ksnData) {
	}

	@Override
	public void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
	}

	@Override
	public void onNoDeviceDetected() {
	}

	@Override
	public void onDevicePlugged() {
	}

	@Override
	public void onDeviceUnplugged() {
	}

	/**
	 * Errors are swallowed here; a subclass that must react to failures has to override this.
	 */
	@Override
	public void onError(UMSSwipeBasic.ErrorCode errorCode, String errorMessage) {
	}

	@Override
	public void onDisplayText(String displayText) {
	}

	@Override
	public void onPowerDown() {
	}

	@Override
	public void onReturnAuthenticateDeviceResult(String authResult, String snInfo) {
	}

	@Override
	public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinKsn, String PIN) {
	}

	@Override
	public void onReturnStartPbocResult(boolean isSuccess, String pbocKsn) {
	}

	@Override
	public void onReturnTransactionResult(UMSSwipeBasic.TransactionResult transactionResult) {
	}

	@Override
	public void onReturnReversalData(String tlvData) {
	}

	@Override
	public void onReturnLogData(String tlvData) {
	}

	@Override
	public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
	}

	@Override
	public void onReturnPowerOffIccResult(boolean isSuccess) {
	}

	@Override
	public void onReturnApduResult(boolean isSuccess, String apduResult, int apduResultLength) {
	}

	/**
	 * Nothing in this class calls back into a driver, so a subclass must answer online-process and
	 * select-application requests itself.
	 */
	@Override
	public void onRequestOnlineProcess(String pbocKsn, String tlvData) {
	}

	@Override
	public void onReturnUpdateAIDResult(boolean isSuccess) {
	}

	@Override
	public void onRequestSelectApplication(ArrayList<String> appList) {
	}

	@Override
	public void onReturnMaskedPAN(String maskedPAN) {		
	}

}
