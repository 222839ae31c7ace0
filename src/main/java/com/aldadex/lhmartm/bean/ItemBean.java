/*
 * Gson fills every field by name, so fields with only a getter, such as itemName and salePrice,
 * get values only from parsed JSON. The ad fields with setters can also be set by hand. Prices and
 * hasAttrValue stay as the server's strings.
 */
package com.aldadex.lhmartm.bean;

/**
 * One entry of a home or featured page sub-block (Gson, field names = JSON keys): a banner or
 * text link (ad fields, linkType, params) or a product (product fields).
 */
public class ItemBean {
	private String adId;
	private String adGroupId;
	private String adTitle;
	private String adLink;
	private String adImg;
	private String sequenceNo;
	private String linkType;
	/**
	 * Null when the JSON entry has no params object.
	 */
	private ParamsBean params;
	private String itemId;
	private String itemName;
	private String salePrice;
	private String marketPrice;
	private String deptCode;
	private String itemCode;
	/**
	 * Text, not a boolean, so callers compare its string value.
	 */
	private String hasAttrValue;
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public void setAdGroupId(String adGroupId) {
		this.adGroupId = adGroupId;
	}
	public String getAdTitle() {
		return adTitle;
	}
	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}
	public String getAdImg() {
		return adImg;
	}
	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}
	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}
	public String getLinkType() {
		return linkType;
	}
	public ParamsBean getParams() {
		return params;
	}
	public String getItemId() {
		return itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public String getItemCode() {
		return itemCode;
	}
	public String getHasAttrValue() {
		return hasAttrValue;
	}
}
