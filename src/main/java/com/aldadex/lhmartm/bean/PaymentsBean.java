package com.aldadex.lhmartm.bean;

import java.util.Map;

/**
 * A payment way with its banks (Gson, field names = JSON keys); id is the map key it came
 * under.
 */
public class PaymentsBean {
	private String id;
	private String paymentName;
	private Map<String, BanksBean> banks;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPaymentName() {
		return paymentName;
	}
	public Map<String, BanksBean> getBanks() {
		return banks;
	}
}
