/*
 * Declares the basic card-reader operations together with the enums that their results and errors
 * are expressed in. Calls return no data themselves. The delegate interface has a matching
 * callback for each query, such as getKsn with onReturnKsn and checkDevice with
 * onReturnCheckDeviceResult, and setUMSSwipeDelegate is where that receiver is supplied.
 */
package com.chinaums.umsswipe.api;

public interface UMSSwipeBasic {
	public enum BatteryStatus {
		LOW,
		CRITICALLY_LOW,
	};
	
	/**
	 * Passed to onReturnCheckCardResult together with a table of decoded data.
	 */
	public enum CheckCardResult {
		NONE,
		ICC,
		NOT_ICC,
		BAD_SWIPE,
		MCR,
		MAG_HEAD_FAIL,
		NO_RESPONSE,
		OLD_DEVICE,
	};
	
	public enum ErrorCode {
		UNKNOWN,
		CMD_NOT_AVAILABLE,
		TIMEOUT,
		DEVICE_BUSY,
		DEVICE_RESET,
		INPUT_OUT_OF_RANGE,
		INPUT_INVALID_FORMAT,
		INPUT_ZERO_VALUES,
		INPUT_INVALID,
		CASHBACK_NOT_SUPPORTED,
		CRC_ERROR,
		COMM_ERROR,
	};
	
	public enum Operation {
		REMOVE_ALL,
		ADD,
		REMOVE,
	};

	public enum PbocOption {
		ONLINE_PAY,
		ONLINE_INQUIRY,
		ONLINE_CREDIT_FOR_LOAD,
	};

	/**
	 * Reported through onReturnPINResult alongside a format id and an encrypted PIN block.
	 */
	public enum PINResult {
		ENTERED,
		BYPASS,
		CANCEL,
		UNSUPPORTED,
	};
		
	/**
	 * Reported by UMSSwipeICCDelegate.onReturnTransactionResult.
	 */
	public enum TransactionResult {
		APPROVED,
		TERMINATED,		
		DECLINED,
		CANCEL,
		CAPK_FAIL,
		NOT_ICC,
		SELECT_APP_FAIL,
		DEVICE_ERROR,
		LOAD_FAIL,
	};
	
	public enum TransactionType {
		GOODS,
		SERVICES,
		CASHBACK,
		INQUIRY,
		TRANSFER,
		PAYMENT,
	};
	
	void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate);
	boolean isDevicePresent();
	String getApiVersion();
	void startAudio();
	void stopAudio();
	void checkDevice();
	void resetUMSSwipe();
	void getDeviceInfo();
	void getKsn();
	void authenticateDevice(String randomNumber);
	/**
	 * Order id, track random and auth random are all passed as strings.
	 */
	void checkCard(String orderId, String trackRandom, String authRandom);
	void requestPIN();
}
