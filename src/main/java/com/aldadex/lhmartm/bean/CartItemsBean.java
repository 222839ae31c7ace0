package com.aldadex.lhmartm.bean;

import java.io.Serializable;

/**
 * One line of a cart package. Sent back inside orderForm with Gson, so the field names are the
 * JSON keys.
 */
public class CartItemsBean implements Serializable {
	private String addCartTime;
	private String deptCode;
	private String itemCode;
	private String icon;
	private String id;
	private String itemId;
	private String itemType;
	private String minSaleQty;
	private String multipleSale;
	private String name;
	private String point;
	private String price;
	private String quantity;
	private String weight;
	private String startDate;
	private String endDate;
	private String proId;
	public void setAddCartTime(String addCartTime) {
		this.addCartTime = addCartTime;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public void setMinSaleQty(String minSaleQty) {
		this.minSaleQty = minSaleQty;
	}
	public void setMultipleSale(String multipleSale) {
		this.multipleSale = multipleSale;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
}
