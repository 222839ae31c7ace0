/*
 * Mixes reply-wide fields (balance, successful, message) with fields of one entry (createDate,
 * createType, damt, jamt, poNo); all are strings as received.
 */
package com.aldadex.lhmartm.bean;

/**
 * One balance change, with the account's balance and the answer's successful and message.
 */
public class MyAccountBean {
	private String balance;
	/**
	 * successful and message have only setters, so they cannot be read back through this class.
	 */
	private String successful;
	private String message;
	private String createDate;
	private String createType;
	private String damt;
	private String jamt;
	private String poNo;
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setSuccessful(String successful) {
		this.successful = successful;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCreateType() {
		return createType;
	}
	public void setCreateType(String createType) {
		this.createType = createType;
	}
	public String getDamt() {
		return damt;
	}
	public void setDamt(String damt) {
		this.damt = damt;
	}
	public String getJamt() {
		return jamt;
	}
	public void setJamt(String jamt) {
		this.jamt = jamt;
	}
	public String getPoNo() {
		return poNo;
	}
	public void setPoNo(String poNo) {
		this.poNo = poNo;
	}
}
