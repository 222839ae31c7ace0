package com.welbera.audio;

/**
 * One exchange run by AudioController: the bytes to send, then either the received frame or an
 * error code.
 */
public interface Communicatable {

    /**
     * Called more than once per run, so it must give the same bytes each time.
     */
    byte[] onSend();

    void onReceive(byte[] frame);

    /**
     * Called in place of onReceive when a run fails.
     */
    void onError(int code);
}
