package com.aldadex.lhmartm.bean;

import java.util.ArrayList;

/**
 * How an order is carried out, with its delivery steps.
 */
public class OrderInfoBean {
	private String deliveryFinishTime;
	private String finishTime;
	private String poId;
	private String special;
	private String status;
	private ArrayList<LogsBean> logsBeans;
	public void setDeliveryFinishTime(String deliveryFinishTime) {
		this.deliveryFinishTime = deliveryFinishTime;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public void setPoId(String poId) {
		this.poId = poId;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setLogsBeans(ArrayList<LogsBean> logsBeans) {
		this.logsBeans = logsBeans;
	}
}
