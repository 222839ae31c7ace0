/*
 * A plain holder; successful is text too, so callers compare strings rather than test a boolean.
 */
package com.aldadex.lhmartm.bean;

/**
 * The member's balance, points and unpaid orders, all as the server's text.
 */
public class LHinfoBean {
	private String balance;
	private String point;
	private String unpay;
	private String successful;
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getUnpay() {
		return unpay;
	}
	public void setUnpay(String unpay) {
		this.unpay = unpay;
	}
	public String getSuccessful() {
		return successful;
	}
	public void setSuccessful(String successful) {
		this.successful = successful;
	}
}
