/*
 * Holds the details of one product, including stock, price and promotion fields, together with a
 * total row count and a list of PromotionsBean entries. Almost every value is a String stored
 * without checks. totalRows is an int, and the promotion list is kept by reference.
 */
package com.aldadex.lhmartm.bean;

import java.util.ArrayList;

/**
 * Does not implement Serializable, unlike AdreesBean and CategoryPruducts.
 */
public class CommodityBean {
	/**
	 * Package-access fields, null until set. Prices, quotas and stock values are all stored as
	 * strings.
	 */
	String safeStock,describe,stockunit,itemId, deptCode, itemCode, itemName,  salePrice,shortName,proId,proName,
	 lhmartPrice, marketPrice,point, sales, discountPrice, proQuota, proprice; 
	String outOfStockFlag, storeFlag,imgQty,minSaleQty,multipleSale, tradeStatus,hasAttrValue,oosflag,weightValue,capacity;
	/**
	 * An int field, so it reads 0, not null, when never set.
	 */
	int totalRows;
	 /**
	  * Null until setPromotionsBeans is called. Callers must handle a null list.
	  */
	 ArrayList<PromotionsBean> promotionsBeans;
	 
	public String getProprice() {
		return proprice;
	}
	public void setProprice(String proprice) {
		this.proprice = proprice;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getProQuota() {
		return proQuota;
	}
	public void setProQuota(String proQuota) {
		this.proQuota = proQuota;
	}
	public String getProId() {
		return proId;
	}
	public void setProId(String proId) {
		this.proId = proId;
	}
	public String getProName() {
		return proName;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}
	/**
	 * Returns the stored int directly. A value never set reads as 0, the same as a real count of
	 * zero.
	 */
	public int getTotalRows() {
		return totalRows;
	}
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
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
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getLhmartPrice() {
		return lhmartPrice;
	}
	public void setLhmartPrice(String lhmartPrice) {
		this.lhmartPrice = lhmartPrice;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public String getOutOfStockFlag() {
		return outOfStockFlag;
	}
	public void setOutOfStockFlag(String outOfStockFlag) {
		this.outOfStockFlag = outOfStockFlag;
	}
	public String getImgQty() {
		return imgQty;
	}
	public void setImgQty(String imgQty) {
		this.imgQty = imgQty;
	}
	public String getMinSaleQty() {
		return minSaleQty;
	}
	public void setMinSaleQty(String minSaleQty) {
		this.minSaleQty = minSaleQty;
	}
	public String getMultipleSale() {
		return multipleSale;
	}
	public void setMultipleSale(String multipleSale) {
		this.multipleSale = multipleSale;
	}
	public String getTradeStatus() {
		return tradeStatus;
	}
	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}
	public String getWeightValue() {
		return weightValue;
	}
	public void setWeightValue(String weightValue) {
		this.weightValue = weightValue;
	}
	public String getCapacity() {
		return capacity;
	}
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	public String getStockunit() {
		return stockunit;
	}
	public void setStockunit(String stockunit) {
		this.stockunit = stockunit;
	}
	public String getOosflag() {
		return oosflag;
	}
	public void setOosflag(String oosflag) {
		this.oosflag = oosflag;
	}
	public String getSafeStock() {
		return safeStock;
	}
	public void setSafeStock(String safeStock) {
		this.safeStock = safeStock;
	}
	public String getStoreFlag() {
		return storeFlag;
	}
	public void setStoreFlag(String storeFlag) {
		this.storeFlag = storeFlag;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getHasAttrValue() {
		return hasAttrValue;
	}
	public void setHasAttrValue(String hasAttrValue) {
		this.hasAttrValue = hasAttrValue;
	}
	/**
	 * Returns the same list object that was stored, so changes a caller makes to it show up in
	 * this bean.
	 */
	public ArrayList<PromotionsBean> getPromotionsBeans() {
		return promotionsBeans;
	}
	/**
	 * Keeps the caller's list reference rather than a copy. Later changes to that list are visible
	 * through the getter.
	 */
	public void setPromotionsBeans(ArrayList<PromotionsBean> promotionsBeans) {
		this.promotionsBeans = promotionsBeans;
	}
	
}
