/*
 * Extends the basic delegate with results for the chip-card operations in UMSSwipeICC, such as
 * power on and off, AID updates, APDU exchange and the final transaction result.
 */
package com.chinaums.umsswipe.api;

import java.util.ArrayList;

public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {
	void onReturnUpdateAIDResult(boolean result);
	/**
	 * UMSSwipeICC answers this request with selectApplication, which takes an int index, or with
	 * cancelSelectApplication.
	 */
	void onRequestSelectApplication(ArrayList<String> candidateList);
	void onRequestOnlineProcess(String tlv, String onlineDecode);
	void onReturnPowerOnIccResult(boolean result, String atr, String rsaCiphertext, int moreKey);
	void onReturnPowerOffIccResult(boolean result);
	void onReturnTransactionResult(UMSSwipeBasic.TransactionResult transactionResult);
	void onReturnReversalData(String tlv);
	void onReturnLogData(String logTlv);
	void onReturnStartPbocResult(boolean result, String onlineDecode);
	void onReturnApduResult(boolean result, String returnApduData, int returnApduLength);
	void onReturnMaskedPAN(String maskedPan);
}
