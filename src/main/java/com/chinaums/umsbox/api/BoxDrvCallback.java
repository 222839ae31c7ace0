package com.chinaums.umsbox.api;

/**
 * Driver应答回调, 由BoxDrvInterface的实现者在其工作线程调用.
 */
public interface BoxDrvCallback {

    /**
     * 收到应答APDU (CMD SUB STATUS LEN(2) DATA), 不含传输层帧头帧尾
     */
    void onReceive(byte[] apdu);

    /**
     * Like onReceive, this runs on the implementer's worker thread, not on the caller's.
     */
    void onTimeout();

    void onError(int code, String msg);

    void onWarning(int code, String msg);
}
