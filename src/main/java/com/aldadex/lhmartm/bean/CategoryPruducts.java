/*
 * Holds one product entry as a serializable set of private String fields, with a getter and setter
 * for each. Prices, counts, dates and flags are all plain text, so parsing and validation are left
 * to callers. toString builds a short label from three of the fields.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;

/**
 * Serializable with no transient fields, so every value below is written when an instance is
 * serialized.
 */
public class CategoryPruducts implements Serializable{
	/**
	 * Unlike ActionsBean, the fields are private, so access goes only through the accessors. All
	 * of them default to null.
	 */
	private String itemId, deptCode, itemCode, itemName,  salePrice;
        /**
         * Three price fields sit side by side as strings. No relation between them, such as one
         * being lower than another, is checked here.
         */
        private String  lhmartPrice, marketPrice,point, sales; 
        /**
         * Flag-like values such as outOfStockFlag, newitem and promotion are strings, so callers
         * compare text rather than booleans.
         */
        private  String outOfStockFlag,imgQty,minSaleQty,hasAttrValue,shDate,newitem,promotion,
           proaction,largess,preview;
       /**
        * Three class ids and two class info strings are stored independently. Nothing links a
        * classInfo value to its classId.
        */
       private String classId,classId2,classId3,classInfo2,classInfo3,defaultSort,vipPrice,proprice ;
       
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
	public String getHasAttrValue() {
		return hasAttrValue;
	}
	public void setHasAttrValue(String hasAttrValue) {
		this.hasAttrValue = hasAttrValue;
	}
	public String getShDate() {
		return shDate;
	}
	public void setShDate(String shDate) {
		this.shDate = shDate;
	}
	public String getNewitem() {
		return newitem;
	}
	public void setNewitem(String newitem) {
		this.newitem = newitem;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public String getProaction() {
		return proaction;
	}
	public void setProaction(String proaction) {
		this.proaction = proaction;
	}
	public String getLargess() {
		return largess;
	}
	public void setLargess(String largess) {
		this.largess = largess;
	}
	public String getPreview() {
		return preview;
	}
	public void setPreview(String preview) {
		this.preview = preview;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassId2() {
		return classId2;
	}
	public void setClassId2(String classId2) {
		this.classId2 = classId2;
	}
	public String getClassId3() {
		return classId3;
	}
	public void setClassId3(String classId3) {
		this.classId3 = classId3;
	}
	public String getClassInfo2() {
		return classInfo2;
	}
	public void setClassInfo2(String classInfo2) {
		this.classInfo2 = classInfo2;
	}
	public String getClassInfo3() {
		return classInfo3;
	}
	public void setClassInfo3(String classInfo3) {
		this.classInfo3 = classInfo3;
	}
	public String getDefaultSort() {
		return defaultSort;
	}
	public void setDefaultSort(String defaultSort) {
		this.defaultSort = defaultSort;
	}
       
	/**
	 * vipPrice and proprice follow the same plain store-and-return pattern as the earlier prices.
	 */
	public String getVipPrice() {
		return vipPrice;
	}
	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}
	public String getProprice() {
		return proprice;
	}
	public void setProprice(String proprice) {
		this.proprice = proprice;
	}
	/**
	 * Only itemId, deptCode and itemCode appear in the output, with no separator between one value
	 * and the next label. Null fields print as "null".
	 */
	@Override
	public String toString() {
		return " 商品ID:"+itemId+"部门编码:"+deptCode+"图片："+itemCode;
		
	}
	
       
}
