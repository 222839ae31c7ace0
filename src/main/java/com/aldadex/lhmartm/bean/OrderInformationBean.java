package com.aldadex.lhmartm.bean;

import java.util.ArrayList;

/**
 * The order form of a cart checkout, sent as JSON with Gson: the field names are the keys (null
 * fields are left out).
 */
public class OrderInformationBean {
	private String area1;
	private String area2;
	private String consignee;
	private String telphone;
	private String mobile;
	private String address;
	private String zipcode;
	private String cons;
	private String payment;
	private String remark;
	private String bank;
	private String invoice;
	private String invoiceContext;
	private String invoiceHead;
	private String invoiceType;
	private String account;
	private String partial;
	private String payup;
	private String payDisBank;
	private String coupons;
	private String payDiscount;
	private ArrayList<OrderCartPacksBean> cartPacks;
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
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
	public void setInvoiceContext(String invoiceContext) {
		this.invoiceContext = invoiceContext;
	}
	public void setInvoiceHead(String invoiceHead) {
		this.invoiceHead = invoiceHead;
	}
	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPartial(String partial) {
		this.partial = partial;
	}
	public void setPayup(String payup) {
		this.payup = payup;
	}
	public void setPayDisBank(String payDisBank) {
		this.payDisBank = payDisBank;
	}
	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}
	public void setPayDiscount(String payDiscount) {
		this.payDiscount = payDiscount;
	}
	public void setCartPacks(ArrayList<OrderCartPacksBean> cartPacks) {
		this.cartPacks = cartPacks;
	}
}
