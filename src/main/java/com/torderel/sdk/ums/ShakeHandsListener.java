package com.torderel.sdk.ums;

/**
 * 握手协议监听器
 *
 */
public interface ShakeHandsListener {

	/**
	 * 超时
	 */
	public void onTimeout();

	/**
	 * 收到消息
	 *
	 * @param data
	 */
	public void onReceive(byte[] data);

	/**
	 * 收到错误
	 *
	 * @param errno
	 *            错误原因
	 * @param msg
	 *            错误描述
	 */
	public void onError(int errno, String msg);

	/**
	 * Becomes true once a timeout, a reply or an error has been received; the opener waits on
	 * this.
	 */
	public boolean isFinished();

	/**
	 * True only if a valid handshake reply was received.
	 */
	public boolean gotAnswer();
}
