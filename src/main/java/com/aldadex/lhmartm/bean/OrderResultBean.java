package com.aldadex.lhmartm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer to placing an order.
 */
public class OrderResultBean implements Serializable {
	private String poDate;
	private String unionPo;
	private String itemCount;
	private String packSize;
	private boolean successful;
	private String message;
	private String errorcode;
	private String amount;
	private String bank;
	private String payment;
	private ArrayList<String> poIds;
	public void setPoDate(String poDate) {
		this.poDate = poDate;
	}
	public String getUnionPo() {
		return unionPo;
	}
	public void setUnionPo(String unionPo) {
		this.unionPo = unionPo;
	}
	public String getItemCount() {
		return itemCount;
	}
	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}
	public String getPackSize() {
		return packSize;
	}
	public void setPackSize(String packSize) {
		this.packSize = packSize;
	}
	public boolean getSuccessful() {
		return successful;
	}
	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public ArrayList<String> getPoIds() {
		return poIds;
	}
	public void setPoIds(ArrayList<String> poIds) {
		this.poIds = poIds;
	}
}
