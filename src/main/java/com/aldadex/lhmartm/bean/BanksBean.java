package com.aldadex.lhmartm.bean;

/**
 * A bank of a payment way (Gson); id is the map key it came under.
 */
public class BanksBean {
	private String id;
	public String getId() {
		return id;
	}
	/**
	 * Set from the map key after parsing.
	 */
	public void setId(String id) {
		this.id = id;
	}
}
