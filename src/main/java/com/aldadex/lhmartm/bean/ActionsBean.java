/*
 * Stores one flat record of thirty text fields, each with its own getter and setter. Every value
 * is a String, including the ones named as amounts, counts, dates, limits and flags, so callers
 * parse and check them themselves. Each accessor touches only its own field, so no call order is
 * required and no state is shared beyond the instance.
 */
package com.aldadex.lhmartm.bean;

import java.io.Serializable;

/**
 * Serializable, and no field is transient, so Java serialization writes all thirty fields.
 */
public class ActionsBean implements Serializable{
	/**
	 * The fields have package access rather than private, so other classes in this package can
	 * read and write them without the accessors. Each one is null until its setter is called.
	 */
	String actId,actName,actSubject,actDes,actItemSpecies,actItemCount,actItemWeight,
	       oriTAmount, actTAmountMax, actTAmountMin,saveAmountMax,saveAmountMin, discountMax,discountMin,
	       actcountMax,actcountMin,actDateBegin,actDateEnd,actViews,actPurchaseQty,
	       purchaseQty,	actParticipants,buyerActTime,adImg,limitCount,limitType,isListTime,
	       freightRule,packageId,procType;

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActSubject() {
		return actSubject;
	}

	public void setActSubject(String actSubject) {
		this.actSubject = actSubject;
	}

	public String getActDes() {
		return actDes;
	}

	public void setActDes(String actDes) {
		this.actDes = actDes;
	}

	public String getActItemSpecies() {
		return actItemSpecies;
	}

	public void setActItemSpecies(String actItemSpecies) {
		this.actItemSpecies = actItemSpecies;
	}

	public String getActItemCount() {
		return actItemCount;
	}

	public void setActItemCount(String actItemCount) {
		this.actItemCount = actItemCount;
	}

	public String getActItemWeight() {
		return actItemWeight;
	}

	public void setActItemWeight(String actItemWeight) {
		this.actItemWeight = actItemWeight;
	}

	public String getOriTAmount() {
		return oriTAmount;
	}

	public void setOriTAmount(String oriTAmount) {
		this.oriTAmount = oriTAmount;
	}

	/**
	 * Max and min values are separate strings. Nothing here checks that either one is numeric or
	 * that the minimum does not exceed the maximum.
	 */
	public String getActTAmountMax() {
		return actTAmountMax;
	}

	public void setActTAmountMax(String actTAmountMax) {
		this.actTAmountMax = actTAmountMax;
	}

	public String getActTAmountMin() {
		return actTAmountMin;
	}

	public void setActTAmountMin(String actTAmountMin) {
		this.actTAmountMin = actTAmountMin;
	}

	public String getSaveAmountMax() {
		return saveAmountMax;
	}

	public void setSaveAmountMax(String saveAmountMax) {
		this.saveAmountMax = saveAmountMax;
	}

	public String getSaveAmountMin() {
		return saveAmountMin;
	}

	public void setSaveAmountMin(String saveAmountMin) {
		this.saveAmountMin = saveAmountMin;
	}

	public String getDiscountMax() {
		return discountMax;
	}

	public void setDiscountMax(String discountMax) {
		this.discountMax = discountMax;
	}

	public String getDiscountMin() {
		return discountMin;
	}

	public void setDiscountMin(String discountMin) {
		this.discountMin = discountMin;
	}

	/**
	 * The count pair follows the same rule as the amount and discount pairs: both are stored as
	 * given and never compared.
	 */
	public String getActcountMax() {
		return actcountMax;
	}

	public void setActcountMax(String actcountMax) {
		this.actcountMax = actcountMax;
	}

	public String getActcountMin() {
		return actcountMin;
	}

	public void setActcountMin(String actcountMin) {
		this.actcountMin = actcountMin;
	}

	/**
	 * Begin and end are kept as raw text. No format is enforced, and there is no check that begin
	 * comes before end.
	 */
	public String getActDateBegin() {
		return actDateBegin;
	}

	public void setActDateBegin(String actDateBegin) {
		this.actDateBegin = actDateBegin;
	}

	public String getActDateEnd() {
		return actDateEnd;
	}

	public void setActDateEnd(String actDateEnd) {
		this.actDateEnd = actDateEnd;
	}

	public String getActViews() {
		return actViews;
	}

	public void setActViews(String actViews) {
		this.actViews = actViews;
	}

	public String getActPurchaseQty() {
		return actPurchaseQty;
	}

	public void setActPurchaseQty(String actPurchaseQty) {
		this.actPurchaseQty = actPurchaseQty;
	}

	public String getPurchaseQty() {
		return purchaseQty;
	}

	public void setPurchaseQty(String purchaseQty) {
		this.purchaseQty = purchaseQty;
	}

	public String getActParticipants() {
		return actParticipants;
	}

	public void setActParticipants(String actParticipants) {
		this.actParticipants = actParticipants;
	}

	public String getBuyerActTime() {
		return buyerActTime;
	}

	public void setBuyerActTime(String buyerActTime) {
		this.buyerActTime = buyerActTime;
	}

	public String getAdImg() {
		return adImg;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}

	/**
	 * limitCount and limitType are independent strings, and nothing ties a count to a particular
	 * type.
	 */
	public String getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}

	public String getLimitType() {
		return limitType;
	}

	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}

	/**
	 * A String rather than a boolean, so callers compare its text instead of testing a flag.
	 */
	public String getIsListTime() {
		return isListTime;
	}

	public void setIsListTime(String isListTime) {
		this.isListTime = isListTime;
	}

	public String getFreightRule() {
		return freightRule;
	}

	public void setFreightRule(String freightRule) {
		this.freightRule = freightRule;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getProcType() {
		return procType;
	}

	/**
	 * Like every setter here, this stores the given reference unchanged, including null or empty
	 * text.
	 */
	public void setProcType(String procType) {
		this.procType = procType;
	}
	
	
}
