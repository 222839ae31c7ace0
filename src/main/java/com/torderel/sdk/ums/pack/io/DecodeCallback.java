package com.torderel.sdk.ums.pack.io;

/**
 * Receives decoder results; decoder callbacks run on the decoding thread.
 */
public interface DecodeCallback {
    /**
     *start解码
     */
    void onStart();

    /**
     *
     * 解码完成，回调数据
     * @param data
     */
    void onData(byte[] data);

    /**
     * 异常停止
     */
    void onStop();
}
