/*
 * Holds one order line as strings. A subscription line reuses the same class for its deliveries,
 * stored in arrayList, and toString joins those deliveries into display text.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One line of an order. arrayList holds the deliveries of a fresh-produce subscription line.
 */
public class GoodsBean implements Serializable {
	private String itemId;
	private String itemName;
	private String itemType;
	private String orderAmount;
	private String orderNum;
	private String orderPrice;
	private String subCode;
	private String deptCode;
	private String itemCode;
	private String moblie;
	/**
	 * Null on ordinary lines; toString then returns an empty string.
	 */
	private ArrayList<GoodsBean> arrayList;
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public void setSubCode(String subCode) {
		this.subCode = subCode;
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
	public String getMoblie() {
		return moblie;
	}
	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}
	public ArrayList<GoodsBean> getArrayList() {
		return arrayList;
	}
	public void setArrayList(ArrayList<GoodsBean> arrayList) {
		this.arrayList = arrayList;
	}
	/** The subscription's deliveries, one "name x quantity" a line. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (arrayList != null) {
			for (GoodsBean goodsBean : arrayList) {
				// The newline goes only between entries. Deliveries ("A", "2") and ("B", "1") give
				// "A x 2\nB x 1", with no trailing newline.
				if (sb.length() > 0) {
					sb.append('\n');
				}
				// StringBuilder appends a null name or number as the text "null".
				sb.append(goodsBean.getItemName()).append(" x ").append(goodsBean.getOrderNum());
			}
		}
		return sb.toString();
	}
}
