/*
 * Describes one delivery package: its ID and name, freight and pay rule IDs, delivery settings,
 * store and company codes, totals, item count, three CartItemsBean lists and OrderPasBean
 * promotion amounts. Values are stored and returned as given, with no parsing, defaults or checks,
 * so every field is null until set. The trailing comments show sample values, and numbers such as
 * 1090.0 or 12 arrive as text.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PacksBean implements Serializable{
	String packageId;// 08855fxdtwkk",
	String packageName;//送货仓1",
	String freightruleId;//10362",
	/**
	 * packageMode, deliveryRule and noticeOption hold small codes as text, for example "1" or "0",
	 * so compare them with equals rather than ==.
	 */
	String packageMode;//1",
	String deliveryRule;// 1",
	String deliveryDays;//null",
	String deliveryLastTime;// 0",
	String noticeOption;// 0",
	String payruleId;//  10455",
	String storeCode;//null",
	/**
	 * The three list fields are capitalised while their setter parameters are not, which is why
	 * the setters can assign them without this.
	 */
	ArrayList<CartItemsBean> ListC;
	ArrayList<CartItemsBean> ListG;
	ArrayList<CartItemsBean> ListP;
	ArrayList<OrderPasBean> pas;
	/**
	 * In the samples amount, freight and weight are decimals such as 1090.0, so parse them as
	 * floating point; itemQty is a whole count such as 12.
	 */
	String amount;//":1090.0,
	String freight;//":234.0,
	String weight;//":51.0,
    String companyId;
    String itemQty;//":12
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	/**
	 * Getters return the stored list itself, so a caller that adds or removes items changes this
	 * package's contents.
	 */
	public ArrayList<OrderPasBean> getPas() {
		return pas;
	}

	public void setPas(ArrayList<OrderPasBean> pas) {
		this.pas = pas;
	}

	public ArrayList<CartItemsBean> getListC() {
		return ListC;
	}

	/**
	 * If this parameter were renamed ListC, it would shadow the field and the assignment would
	 * leave the field null.
	 */
	public void setListC(ArrayList<CartItemsBean> listC) {
		ListC = listC;
	}

	public ArrayList<CartItemsBean> getListG() {
		return ListG;
	}

	public void setListG(ArrayList<CartItemsBean> listG) {
		ListG = listG;
	}

	public ArrayList<CartItemsBean> getListP() {
		return ListP;
	}

	public void setListP(ArrayList<CartItemsBean> listP) {
		ListP = listP;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getFreightruleId() {
		return freightruleId;
	}

	public void setFreightruleId(String freightruleId) {
		this.freightruleId = freightruleId;
	}

	public String getPackageMode() {
		return packageMode;
	}

	public void setPackageMode(String packageMode) {
		this.packageMode = packageMode;
	}

	public String getDeliveryRule() {
		return deliveryRule;
	}

	public void setDeliveryRule(String deliveryRule) {
		this.deliveryRule = deliveryRule;
	}

	public String getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(String deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	public String getDeliveryLastTime() {
		return deliveryLastTime;
	}

	public void setDeliveryLastTime(String deliveryLastTime) {
		this.deliveryLastTime = deliveryLastTime;
	}

	public String getNoticeOption() {
		return noticeOption;
	}

	public void setNoticeOption(String noticeOption) {
		this.noticeOption = noticeOption;
	}

	public String getPayruleId() {
		return payruleId;
	}

	public void setPayruleId(String payruleId) {
		this.payruleId = payruleId;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getItemQty() {
		return itemQty;
	}

	public void setItemQty(String itemQty) {
		this.itemQty = itemQty;
	}

	

}
