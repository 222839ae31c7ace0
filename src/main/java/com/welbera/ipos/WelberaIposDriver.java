/*
 * Implements the box driver interface on top of AudioController. initDriver must be called first
 * to create the controller, after which checkAndOpenDevice tries the Open handshake up to three
 * times. send forwards raw bytes as a Send command and reports replies, errors and timeouts to the
 * registered callback. It retries once after code -601, or after a 0xFE status that is followed by
 * a successful reopen. closeDevice blocks new opens and sends while it stops any active run.
 */
package com.welbera.ipos;

import android.content.Context;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.welbera.audio.AudioController;
import com.welbera.util.LogUtil;
import com.welbera.util.Util;

import java.util.Arrays;

public class WelberaIposDriver implements BoxDrvInterface {

    private static final LogUtil log = new LogUtil(WelberaIposDriver.class.getSimpleName(), false);
    private AudioController controller;
    private boolean isOpen = false;
    private boolean isClosing = false;

    public static String GetVersion() {
        String version = "Vi108_UMS_T1.06, using ";
        AudioController.SetLibrary("SYD_AudioComm");
        version += AudioController.GetVersion();
        return version;
    }

    public WelberaIposDriver() {
        AudioController.SetLibrary("SYD_AudioComm");
    }

    @Override
    public String toString() {
        return "示例驱动";
    }

    @Override
    public void initDriver(Context context) {
        controller = new AudioController(context);
    }

    @Override
    public boolean checkAndOpenDevice() {
        // Refused while closeDevice is waiting for a run to finish.
        if (isClosing) return false;
        for (int i = 0; i < 3; ++i) if (open()) return true;
        return false;
    }

    @Override
    public boolean send(final byte[] sendData) {
        if (isClosing || mBoxDrvCallback == null) return false;
        int timeout_s = 4;
        // Requests that start with bytes E1 02 get 10 s instead of 4 s.
        if (isSwiperComm(sendData)) timeout_s = 10;
        final int f_timeout_s = timeout_s;
        // Used for the single retry; unlike mainCmd, it reports -601 through onTimeout and never
        // retries again.
        final Command resendCmd = new Send(sendData) {
            public void onSuccess(byte[] data) {
                log.i("Send onSuccess: " + Util.BytesToString(data));
                mBoxDrvCallback.onReceive(data);
            }

            public void onFail(int errorCode) {
                log.i("Send onFail: " + errorCode);
                if (errorCode == -601) mBoxDrvCallback.onTimeout();
                else mBoxDrvCallback.onError(errorCode, "onError");
            }

        };
        Command mainCmd = new Send(sendData) {
            public void onSuccess(byte[] data) {
                log.i("Send onSuccess: " + Util.BytesToString(data));
                // The third byte of the raw reply is read as a status.
                int errorCode = (int) data[2] & 0xFF;
                if (errorCode == 0xFE) {
                    // Runs on the audio worker thread after the controller has stopped, so open()
                    // can start its own run and block until that run answers.
                    if (open()) {
                        controller.run(resendCmd, f_timeout_s);
                        return;
                    }
                    mBoxDrvCallback.onError(0xFE, "Device Open Fail");
                }
                mBoxDrvCallback.onReceive(data);
            }

            public void onFail(int errorCode) {
                log.i("Send onFail: " + errorCode);
                if (errorCode == -601) controller.run(resendCmd, f_timeout_s);
                else mBoxDrvCallback.onError(errorCode, "onError");
            }

        };
        controller.run(mainCmd, timeout_s);
        return true;
    }

    @Override
    public void closeDevice() {
        // Does nothing unless a previous open succeeded.
        if (!isOpen) return;
        isClosing = true;
        isOpen = false;
        if (controller.isRunning()) {
            controller.stop();
            // Polls every 50 ms until the worker's onStopRun clears isRunning, because stop()
            // alone does not end the run.
            while (controller.isRunning()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        isClosing = false;
    }

    @Override
    public void register(BoxDrvCallback callback) {
        mBoxDrvCallback = callback;
    }

    @Override
    public void unregister() {
        mBoxDrvCallback = null;
    }

    private boolean isSwiperComm(byte[] data) {
        // Reads the first two bytes, so data must hold at least two.
        byte head[] = {(byte) 0xE1, (byte) 0x02};
        byte b_data[] = new byte[2];
        System.arraycopy(data, 0, b_data, 0, 2);
        return Arrays.equals(head, b_data);
    }

    /**
     * Runs the Open command with a 2 s timeout and waits for its callback; success means the reply
     * contains "welbera".
     */
    private boolean open() {
        // Cleared before the run starts, so a stale answer from an earlier open cannot end this
        // wait.
        answered = false;
        controller.run(new Open() {

            public void onSuccess(byte[] data) {
                log.i("Open onSuccess: " + Util.BytesToString(data));
                isOpen = data != null && new String(data).contains("welbera");
                synchronized (lock) {
                    answered = true;
                    lock.notifyAll();
                }
            }

            public void onFail(int errorCode) {
                log.i("Open onFail: " + errorCode);
                isOpen = false;
                synchronized (lock) {
                    answered = true;
                    lock.notifyAll();
                }
            }

        }, 2);
        // The callback may answer before this wait starts; answered keeps that answer.
        synchronized (lock) {
            try {
                while (!answered) lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return isOpen;
    }

    /**
     * Guards answered, which the Open callbacks set on the worker thread while open() waits.
     */
    Object lock = new Object();
    private boolean answered;

    private BoxDrvCallback mBoxDrvCallback;

}
