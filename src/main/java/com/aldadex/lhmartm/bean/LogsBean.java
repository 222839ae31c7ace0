/*
 * Exposes only setters, so no code reads the values back through this class.
 */
package com.aldadex.lhmartm.bean;

/**
 * One step of an order's delivery.
 */
public class LogsBean {
	private String desc;
	private String operator;
	private String site;
	private String time;
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
