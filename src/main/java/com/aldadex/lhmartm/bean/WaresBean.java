/*
 * Holds one promoted item: product and item IDs, name, department and item codes, price, promotion
 * threshold, quota and gift modes, promotion dates, description, safety stock and two flags. All
 * values are stored as strings exactly as set, so price and proLim, documented as Float, need
 * converting. The two dates are plain text with no date handling here.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;

public class WaresBean implements Serializable{
	/**
	 * proId shares its name with the promotion ID in PromotionsBean and OrderPasBean, but nothing
	 * here links the objects.
	 */
	String proId;//   String    产品的ID
	String itemId;//	String	商品ID
	String itemName;//	商品名称
	String deptCode;//	部门码
	String itemCode;//	商品码
	String price	;//Float	价格
	String proLim;//	Float	促销门槛
	/**
	 * quotaType and proGiftType hold 0, 1 or 2 as text, but any string is accepted, so callers
	 * must handle other values and null.
	 */
	String quotaType	;//String	限额（0：按整单购买数量;1：按一天内购买次数;2：按有效期内累计购买数量）
	String proGiftType;//String	赠品方式（0:固定赠品，1：（任选一件赠品），2：（组合赠品，可自主选择多件））
	String proDateBegin;	//	String	促销开始日期
	String proDateEnd;//	String	促销结束日期
	String proDescription;//	String	描述
	String safeStock;//  	String 安全库存
	/**
	 * Because both flags may be empty, a reader must handle null or "" as well as "0" and "1".
	 */
	String oosFlag;//   	String 无货登记（0不登记，1登记，可为空）
	String storeFlag;//		String 下单减库存（0不减，1减，可为空）
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProLim() {
		return proLim;
	}
	public void setProLim(String proLim) {
		this.proLim = proLim;
	}
	public String getQuotaType() {
		return quotaType;
	}
	public void setQuotaType(String quotaType) {
		this.quotaType = quotaType;
	}
	public String getProGiftType() {
		return proGiftType;
	}
	public void setProGiftType(String proGiftType) {
		this.proGiftType = proGiftType;
	}
	public String getProDateBegin() {
		return proDateBegin;
	}
	public void setProDateBegin(String proDateBegin) {
		this.proDateBegin = proDateBegin;
	}
	public String getProDateEnd() {
		return proDateEnd;
	}
	public void setProDateEnd(String proDateEnd) {
		this.proDateEnd = proDateEnd;
	}
	public String getProDescription() {
		return proDescription;
	}
	public void setProDescription(String proDescription) {
		this.proDescription = proDescription;
	}
	public String getSafeStock() {
		return safeStock;
	}
	public void setSafeStock(String safeStock) {
		this.safeStock = safeStock;
	}
	public String getOosFlag() {
		return oosFlag;
	}
	public void setOosFlag(String oosFlag) {
		this.oosFlag = oosFlag;
	}
	public String getStoreFlag() {
		return storeFlag;
	}
	public void setStoreFlag(String storeFlag) {
		this.storeFlag = storeFlag;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	
	

}
