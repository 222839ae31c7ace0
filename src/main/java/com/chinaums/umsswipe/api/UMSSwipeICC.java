/*
 * Adds chip-card operations to the basic interface: AID updates, application selection, PBOC
 * start, ICC power and APDU exchange.
 */
package com.chinaums.umsswipe.api;

public interface UMSSwipeICC extends UMSSwipeBasic {
	void updateAID(Operation o, String aidHex);
	void selectApplication(int index);
	void cancelSelectApplication();
	void startPboc(PbocOption pbocOption, int availableLength, String hTlv);
	void powerOnIcc();
	void powerOffIcc();
	void sendOnlineProcessResult(String string);
	void sendApdu(String opeType, int length);
}
