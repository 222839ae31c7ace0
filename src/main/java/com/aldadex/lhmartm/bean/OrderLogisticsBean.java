package com.aldadex.lhmartm.bean;

import java.util.ArrayList;

/**
 * The delivery of an order, with its steps.
 */
public class OrderLogisticsBean {
	private String poId;
	private String finishTime;
	private String status;
	private String deliveryFinishTime;
	private String special;
	private ArrayList<OrderLogisticsLogsBean> list;
	public void setPoId(String poId) {
		this.poId = poId;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setDeliveryFinishTime(String deliveryFinishTime) {
		this.deliveryFinishTime = deliveryFinishTime;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public ArrayList<OrderLogisticsLogsBean> getList() {
		return list;
	}
	public void setList(ArrayList<OrderLogisticsLogsBean> list) {
		this.list = list;
	}
}
