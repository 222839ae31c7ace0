/*
 * Receives connection events: ready, sending and receiving finished, failure midway, and phone
 * state changes.
 */
package com.torderel.sdk.ums.pack.io;

public interface StateListener {

    /**
     * 连接成功
     */
    void onReady();

    /**
     * 完成发送，接收数据
     */
    void onFinish();

    /**
     * 中途失败
     */
    void onFail();

    /**
     * 电话状态改变
     */
    void onPhoneState();
}
