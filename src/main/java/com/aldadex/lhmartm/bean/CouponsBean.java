/*
 * Holds one coupon record as fourteen package-access String fields, each with a getter and setter.
 * Values, dates and statuses are kept as text with no parsing or checks.
 */
package com.aldadex.lhmartm.bean;

/**
 * Does not implement Serializable, unlike several other beans in this package.
 */
public class CouponsBean {
	   /**
	    * All fields are null until set, and numeric-looking ones such as amount and couponValue
	    * are plain strings.
	    */
	   String couponNo,couponReadNo,amount,customertype,actName,actIntro,valid,usestatus,
	   couponValue, startvaluedate, endvaluedate,actinScope,startvalue,endvalue;

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getUsestatus() {
		return usestatus;
	}

	public void setUsestatus(String usestatus) {
		this.usestatus = usestatus;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActIntro() {
		return actIntro;
	}

	public void setActIntro(String actIntro) {
		this.actIntro = actIntro;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	public String getCouponReadNo() {
		return couponReadNo;
	}

	public void setCouponReadNo(String couponReadNo) {
		this.couponReadNo = couponReadNo;
	}

	public String getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCustomertype() {
		return customertype;
	}

	public void setCustomertype(String customertype) {
		this.customertype = customertype;
	}

	/**
	 * Start and end dates are raw text. Their format and order are not checked here.
	 */
	public String getStartvaluedate() {
		return startvaluedate;
	}

	public void setStartvaluedate(String startvaluedate) {
		this.startvaluedate = startvaluedate;
	}

	public String getEndvaluedate() {
		return endvaluedate;
	}

	public void setEndvaluedate(String endvaluedate) {
		this.endvaluedate = endvaluedate;
	}

	public String getActinScope() {
		return actinScope;
	}

	public void setActinScope(String actinScope) {
		this.actinScope = actinScope;
	}

	/**
	 * startvalue and endvalue are separate from startvaluedate and endvaluedate, and nothing here
	 * relates the two pairs.
	 */
	public String getStartvalue() {
		return startvalue;
	}

	public void setStartvalue(String startvalue) {
		this.startvalue = startvalue;
	}

	public String getEndvalue() {
		return endvalue;
	}

	public void setEndvalue(String endvalue) {
		this.endvalue = endvalue;
	}
	   
}
