/*
 * A write-only form: it has only setters, and Gson reads the fields directly when serializing. A
 * field that is never set stays null, and Gson's default leaves nulls out of the output.
 */
package com.aldadex.lhmartm.bean;

/**
 * The order form of a group buy, sent as JSON with Gson: the field names are the keys.
 */
public class OrderBuyBean {
	/**
	 * Every value is a string, including quantity, so the JSON carries "quantity":"2" in quotes
	 * rather than a number.
	 */
	private String actId;
	private String quantity;
	private String area1;
	private String area2;
	private String consignee;
	private String telphone;
	private String mobile;
	private String address;
	private String zipcode;
	private String cons;
	private String email;
	private String payment;
	private String remark;
	private String bank;
	private String partial;
	private String payup;
	private String coupon;
	public void setActId(String actId) {
		this.actId = actId;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public void setArea1(String area1) {
		this.area1 = area1;
	}
	public void setArea2(String area2) {
		this.area2 = area2;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public void setCons(String cons) {
		this.cons = cons;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public void setPartial(String partial) {
		this.partial = partial;
	}
	public void setPayup(String payup) {
		this.payup = payup;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}
}
