/*
 * Error values that pair a numeric code with message text. The static constants cover audio,
 * queue, timeout and checksum failures with negative codes. fromCode() builds an ErrorCode from a
 * status byte, taking its text from the messages table.
 */
package com.newland.mobjack.inner;

import java.util.HashMap;

final class ErrorCode {
	int code;
	String message;

	public static final ErrorCode AUDIO_TRACK_INIT_ERROR = new ErrorCode(-1, "AudioTrack初始化错误");

	public static final ErrorCode AUDIO_TRACK_ERROR = new ErrorCode(-2, "AudioTrack错误");

	public static final ErrorCode AUDIO_RECORD_INIT_ERROR = new ErrorCode(-3, "AudioRecord初始化错误");

	public static final ErrorCode AUDIO_RECORD_ERROR = new ErrorCode(-4, "AudioRecord化错误");

	public static final ErrorCode QUEUE_OVERFLOW = new ErrorCode(-5, "队列溢出");

	public static final ErrorCode RESPONSE_TIMEOUT = new ErrorCode(-6, "响应超时");

	public static final ErrorCode COMMUNICATION_ERROR = new ErrorCode(-7, "通讯错误");

	public static final ErrorCode TIMEOUT = new ErrorCode(-8, "超时");
	
	public static final ErrorCode CRC_ERROR = new ErrorCode(-9, "CRC校验错误");
	
	public static final ErrorCode GENERAL_ERROR = new ErrorCode(-10, "常规错误");
	
	public static final ErrorCode UNKNOWN_ERROR = new ErrorCode(-11, "未知错误");

	/**
	 * Maps status bytes, keyed as Integer, to message text; only fromCode() reads it.
	 */
	private final static HashMap messages = new HashMap();
	static {
		messages.put(0x00, "命令执行成功");
		messages.put(0x02, "命令CRC校验错误");
		messages.put(0x03, "命令参数错误");
		messages.put(0x04, "命令长度错误");
		messages.put(0x21, "卡数据解码错误");
		messages.put(0x31, "KSN/密钥尚未设置");
		messages.put(0x32, "KSN/密钥设置已达到允许的最大次数");
		messages.put(0x33, "内部密钥校验错误");
		messages.put(0x40, "手机认证失败");
		messages.put(0x41, "未进行双向认证");
	}

	public ErrorCode(int c, String msg) {
		code = c;
		message = msg;
	}

	public static ErrorCode fromCode(byte code) {
		// The byte is widened to int so the lookup matches the Integer keys; a byte with no entry
		// gets generic text but keeps its own value as the code.
		String msg = (String) messages.get((int) code);
		if (msg == null){
			msg = "Unkown error";
		}
		
		return new ErrorCode(code, msg);
	}
}
