package com.chinaums.umsbox.api;

import android.content.Context;

/**
 * 外接设备Driver接口, 每种硬件由实现者提供; UmsBoxDrvWrapper通过它打开设备并收发APDU.
 */
public interface BoxDrvInterface {

    /**
     * 初始化Driver, 在其它调用之前执行
     */
    void initDriver(Context context);

    /**
     * 检测并打开设备, 可能阻塞, 在工作线程调用
     * @return 是否打开成功
     */
    boolean checkAndOpenDevice();

    /**
     * Closes what checkAndOpenDevice opened.
     */
    void closeDevice();

    /**
     * 注册接收应答的回调
     */
    void register(BoxDrvCallback callback);

    /**
     * Removes the callback that register set.
     */
    void unregister();

    /**
     * 发送请求APDU (CMD SUB LEN(2) DATA), 应答通过BoxDrvCallback返回
     * @return 是否已开始发送
     */
    boolean send(byte[] apdu);
}
