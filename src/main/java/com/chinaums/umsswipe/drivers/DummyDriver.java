/*
 * Stands in for a real card reader. Every UMSSwipeICC operation returns at once and does nothing,
 * and no delegate callback is ever made. The only values it produces are a present device and a
 * fixed version string.
 */
package com.chinaums.umsswipe.drivers;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;

public class DummyDriver implements UMSSwipeICC {

	@Override
	public void resetUMSSwipe() {
	}

	@Override
	public boolean isDevicePresent() {
		// Always true, so callers that check presence first go on to call operations that silently
		// do nothing.
		return true;
	}

	@Override
	public String getApiVersion() {
		return "Dummy driver";
	}

	@Override
	public void stopAudio() {
	}

	@Override
	public void startAudio() {
	}

	@Override
	public void checkDevice() {
	}

	@Override
	public void getDeviceInfo() {
	}

	@Override
	public void getKsn() {
	}

	@Override
	public void authenticateDevice(String authRandom) {
	}

	@Override
	public void checkCard(String orderId, String trackRandom, String authRandom) {
	}

	/**
	 * The delegate is discarded, which is why no result ever comes back for checkCard, startPboc
	 * or any other request.
	 */
	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {

	}

	@Override
	public void updateAID(UMSSwipeBasic.Operation operation, String aid) {
		
	}

	@Override
	public void startPboc(UMSSwipeBasic.PbocOption pbocOption, int pkiIndex, String balanceAmtGainType) {
		
	}

	@Override
	public void sendOnlineProcessResult(String issuerTLVData) {
		
	}

	@Override
	public void powerOnIcc() {
		
	}

	@Override
	public void powerOffIcc() {
		
	}

	@Override
	public void sendApdu(String iccAPDU, int apduLength) {
		
	}

	@Override
	public void selectApplication(int appOrder) {
		
	}

	@Override
	public void cancelSelectApplication() {
		
	}

	@Override
	public void requestPIN() {
		
	}
}
