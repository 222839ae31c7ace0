package com.aldadex.lhmartm.bean;

import java.io.Serializable;

/**
 * A "ring line" area inside a region of the delivery address.
 */
public class LoopLine implements Serializable {
	private String areacode;
	private String areaname;
	public String getAreacode() {
		return areacode;
	}
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	@Override
	public String toString() {
		// Code and name run together with no separator: code 01 and name X give 环线代码：01环线名称：X.
		return "环线代码：" + areacode + "环线名称：" + areaname;
	}
}
