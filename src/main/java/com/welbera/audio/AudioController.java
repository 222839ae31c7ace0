/*
 * Public entry point that serialises audio exchanges. run validates the request, refuses a second
 * run while one is active, raises the music stream to full volume and performs the exchange on a
 * new thread through AudioComm. Each outcome reaches comm on a background thread, and the previous
 * volume is restored when the run ends.
 */
package com.welbera.audio;

import android.content.Context;
import android.media.AudioManager;

import com.welbera.util.LogUtil;

public class AudioController {

    private static final LogUtil log = new LogUtil(AudioController.class.getSimpleName(), false);
    private AudioManager audioManager;
    private int volume;
    private boolean isRunning = false;

    private AudioComm audioComm;
    private boolean isOld = false;

    public static void SetLibrary(String library) {
        AudioComm.SetLibrary(library);
    }

    /**
     * Loads the native library first because the native version call needs it.
     */
    public static String GetVersion() {
        AudioComm.LoadLibrary();
        String version = "AudioSDK_Android_Static_V1.02.03: AudioSDK_jar_V1.02.03, ";
        version += AudioComm.GetVersion();
        return version;
    }

    /**
     * @param context 设备的上下文环境
     */
    public AudioController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Loads the native library and applies the device-specific tuning, which happens only once
        // per process, before any run.
        AudioComm.LoadLibrary();
        Configuration.getInstance().config();
    }

    /**
     * @param comm 交易接口
     */
    public void run(Communicatable comm) {
        run(comm, 6);
    }

    /**
     * @param comm       交易接口
     * @param timeout_s 设备响应超时
     */
    public void run(final Communicatable comm, final int timeout_s) {
        // isOld is copied so that changing the mode during a run does not affect that run.
        final boolean f_isOld = isOld;
        // onSend() is called twice here and again by AudioComm.run, so each call should give the
        // same frame. Empty requests, and timeouts outside 1 to 29 seconds, are rejected with
        // -501.
        if (
                comm.onSend() == null || comm.onSend().length <= 0
                        || timeout_s <= 0 || timeout_s >= 30) {
            new Thread() {
                public void run() {
                    super.run();
                    comm.onError(-501);
                }

            }.start();
            return;
        }
        if (isRunning()) {
            new Thread() {
                public void run() {
                    super.run();
                    comm.onError(-201);
                }
            }.start();
            return;
        }
        // isRunning is set before the worker starts, so an immediate second call gets -201.
        onStartRun();
        new Thread() {
            public void run() {
                super.run();
                try {
                    audioComm = new AudioComm(
                            AudioController.this,
                            comm,
                            timeout_s,
                            f_isOld
                    );
                } catch (AudioComm.InitException e) {
                    // A failed setup ends the run here, because AudioComm.run, which normally
                    // calls onStopRun, never runs.
                    comm.onError(-101);
                    onStopRun();
                    return;
                } catch (Exception e) {
                    comm.onError(-301);
                    onStopRun();
                    return;
                }
                audioComm.run();
            }
        }.start();
    }

    public void setOldMode() {
        isOld = true;
    }

    public void resetOldMode() {
        isOld = false;
    }

    /**
     * Only asks the native side to stop; isRunning is cleared later by onStopRun when the worker
     * finishes.
     */
    public void stop() {
        if (isRunning) {
            try {
                audioComm.stopEx();
            } catch (Exception e) {
            }
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    void onStartRun() {
        isRunning = true;
        maximizeVolume();
    }

    void onStopRun() {
        restoreVolume();
        isRunning = false;
        log.i("isRunning reset");
    }

    private void maximizeVolume() {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // The current level is saved so that restoreVolume can put it back after the run.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
    }

    private void restoreVolume() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

}
