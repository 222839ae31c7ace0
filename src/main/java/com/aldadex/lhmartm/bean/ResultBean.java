/*
 * Turns a JSON reply holding a successful flag and an optional message into a bean.
 */
package com.aldadex.lhmartm.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBean {
	
	private boolean bool;
	private String messg;
	public boolean isBool() {
		return bool;
	}
	public void setBool(boolean bool) {
		this.bool = bool;
	}
	public String getMessg() {
		return messg;
	}
	public void setMessg(String messg) {
		this.messg = messg;
	}
	public static ResultBean getResultBean(String json) {
		ResultBean resultBean = new ResultBean();

		// Bad JSON or a missing successful key is caught and printed, and the bean comes back with
		// bool false and messg null. A missing message gives "" instead.
		try {
			JSONObject jsonObject = new JSONObject(json);

			boolean bool = jsonObject.getBoolean("successful");
			resultBean.setBool(bool);
			String strmessge = "";
			if (jsonObject.has("message")) {
				strmessge = jsonObject.getString("message");
			}
			resultBean.setMessg(strmessge);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultBean;
	}

}
