/*
 * Records one points change as a type label and an integer amount, plus a text field that starts
 * empty.
 */
package com.aldadex.lhmartm.bean;

public class JiFengBean {
	public static String JOUWUJIFENG="购物积分";
	public static String JINGKOU="抵扣";
	private String billType;//	变动类型
	private int point;//	变动分值
	/**
	 * Because of this empty default, getData returns non-null until setData(null) is called.
	 */
	private String data="";
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getBillType() {
		return billType;
	}
	public void setBillType(String billType) {
		this.billType = billType;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	
}
