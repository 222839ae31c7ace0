/*
 * Holds reader details (state, device name, firmware, KSN, timeout, text data and a byte payload)
 * and exposes setters only.
 */
package com.newland.mobjack.inner;

final class ReaderInfo {

	private int state;
	private String deviceName;
	private String firmware;
	private String ksn;
	private int timeout;
	private String data;
	private byte[] payload;

	public ReaderInfo() {
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

}
