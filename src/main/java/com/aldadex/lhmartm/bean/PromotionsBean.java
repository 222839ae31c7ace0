/*
 * Describes one promotion as text: ID, name, discount text, description, rule type and threshold,
 * discount mode, gift mode, price line, multi-gift kind and an image reference. Settings
 * documented as int stay strings, so callers compare them against text like "0" or parse them
 * first.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;

public class PromotionsBean implements Serializable{
	String proId;	//	String	促销活动的ID
	String proName	;//	String	活动名称
	String discount	;//	String	优惠描述
	String proDescription;//	String	本次活动描述
	String proRuleType;//	int	本次活动描述规则（0 按金额，1 按数量，2 按组）
	/**
	 * The threshold's unit follows proRuleType: an amount when it is 0 and a quantity when it is
	 * 1. Nothing here checks that pairing.
	 */
	String proRuleLim ;//	String	规则门槛（如果是多赠，则为，n买n赠）
	String discType	;//	int	本次活动方式（0全场折扣，1直降）
	String proGiftType;//		int	赠品方式0固定赠品，1：(选择一件商品作为赠品) 2:(组合赠品，选择多件商品作为赠品)
	String lineType	;//	int	打折线(0：商品原价，1：建议售价)
	/**
	 * Values run from -1 to 1, so parse this as a signed int; testing only for "1" cannot tell -1
	 * from 0.
	 */
	String multiple	;//	int	多赠类型(-1 非多赠，1：满一次赠一次，0：满多次赠一次)
	String adImg;	//		String	推广图片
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
	public String getProDescription() {
		return proDescription;
	}
	public void setProDescription(String proDescription) {
		this.proDescription = proDescription;
	}
	public String getProRuleType() {
		return proRuleType;
	}
	public void setProRuleType(String proRuleType) {
		this.proRuleType = proRuleType;
	}
	public String getProRuleLim() {
		return proRuleLim;
	}
	public void setProRuleLim(String proRuleLim) {
		this.proRuleLim = proRuleLim;
	}
	
	public String getDiscType() {
		return discType;
	}
	public void setDiscType(String discType) {
		this.discType = discType;
	}
	public String getProGiftType() {
		return proGiftType;
	}
	public void setProGiftType(String proGiftType) {
		this.proGiftType = proGiftType;
	}
	public String getLineType() {
		return lineType;
	}
	public void setLineType(String lineType) {
		this.lineType = lineType;
	}
	public String getMultiple() {
		return multiple;
	}
	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}
	public String getAdImg() {
		return adImg;
	}
	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
	

}
