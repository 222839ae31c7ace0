/*
 * Carries one package of an order: amount, freight, weight, delivery time, notice and several IDs
 * as text, plus cart items, promotion items and per-promotion amounts as lists. Setters keep the
 * list reference they are given and getters return that same list, so edits made through either
 * side show in the bean. No field has a default, so each is null until set.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCartPacksBean implements Serializable{
  /**
   * Amount, freight and weight stay strings that nothing here parses, so a caller doing arithmetic
   * must handle null and non-numeric text.
   */
  String amount;
  String freight;
  ArrayList<CartItemsBean> cartItems;
  ArrayList<CartItemsBean> promotionItems;
  ArrayList<OrderPasBean> pas;
  String weight;
  String distributionTime;
  String notice;
  /**
   * packageMode, storeCode, companyId, payruleId and packageId share their names with PacksBean
   * fields, but no code here copies values between the two.
   */
  String packageMode;
  String storeCode;
  String companyId;
  String payruleId;
  String packageId;
  
  
  
public String getPackageId() {
	return packageId;
}

public void setPackageId(String packageId) {
	this.packageId = packageId;
}

public String getAmount() {
	return amount;
}

public void setAmount(String amount) {
	this.amount = amount;
}

public String getFreight() {
	return freight;
}

public void setFreight(String freight) {
	this.freight = freight;
}

public String getWeight() {
	return weight;
}

public void setWeight(String weight) {
	this.weight = weight;
}

public String getDistributionTime() {
	return distributionTime;
}

public void setDistributionTime(String distributionTime) {
	this.distributionTime = distributionTime;
}

public String getNotice() {
	return notice;
}

public void setNotice(String notice) {
	this.notice = notice;
}

public String getPackageMode() {
	return packageMode;
}

public void setPackageMode(String packageMode) {
	this.packageMode = packageMode;
}

public String getStoreCode() {
	return storeCode;
}

public void setStoreCode(String storeCode) {
	this.storeCode = storeCode;
}

public String getCompanyId() {
	return companyId;
}

public void setCompanyId(String companyId) {
	this.companyId = companyId;
}

public String getPayruleId() {
	return payruleId;
}

public void setPayruleId(String payruleId) {
	this.payruleId = payruleId;
}

public ArrayList<CartItemsBean> getCartItems() {
	return cartItems;
}

public void setCartItems(ArrayList<CartItemsBean> cartItems) {
	this.cartItems = cartItems;
}

public ArrayList<CartItemsBean> getPromotionItems() {
	return promotionItems;
}

public void setPromotionItems(ArrayList<CartItemsBean> promotionItems) {
	this.promotionItems = promotionItems;
}

public ArrayList<OrderPasBean> getPas() {
	return pas;
}

public void setPas(ArrayList<OrderPasBean> pas) {
	this.pas = pas;
}
  
}
