/*
 * Pairs a promotion ID with its amount, both kept as strings exactly as set.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;

public class OrderPasBean implements Serializable{
	String proId;//"06x008448zmyh",
	String amount ;//" 0"
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	
}
