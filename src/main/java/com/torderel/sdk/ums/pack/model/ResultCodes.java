/*
 * Base for the reply models. It carries a status code and a sub-status code, both -99 until
 * assigned, and its constructor builds a map from status codes to message text that getMessage
 * looks up. Each instance builds its own 14-entry map.
 */
package com.torderel.sdk.ums.pack.model;

import java.util.HashMap;
import java.util.Map;

public class ResultCodes {
	public  int statusCode=-99;
	public int subStatusCode=-99;

	private Map<Integer, String> messages;

	public ResultCodes() {
		messages = new HashMap<Integer, String>();
		messages.put(0,"处理成功");

		messages.put(0x61,"参数错误");
		messages.put(0x62,"数据域长度错误");
		messages.put(0x63,"LEN长度错误");
		messages.put(0x64,"TYPE错误");
		messages.put(0x65,"读取磁条卡数据格式错误 ");
		
		messages.put(0x91, "读取设备信息失败");
		messages.put(0x92, "读取磁条卡数据超时");
		messages.put(0x93, "读取磁条卡刷卡失败");
		messages.put(0x94, "设备认证失败");
		messages.put(0x95, "外部认证失败");
		messages.put(0x96, "写条件不满足");
		messages.put(0x97, "公钥灌装失败 ");
		messages.put(0x98, "生成密钥对失败");
	
	}

	/**
	 * Returns null for any code not in the map, for example -99 itself.
	 */
	public String getMessage(int code) {
		return messages.get(code);
	}
}
