/*
 * Wraps payloads into device frames and raises the music stream to its maximum, later lowering it
 * back. buildFrame numbers its frames from the shared static sequence. maximizeVolume records in
 * savedVolume the level it started from, so restoreVolume can undo exactly that raise once and
 * then clear it.
 */
package com.torderel.sdk.ums;

import android.content.Context;
import android.media.AudioManager;

/**
 * 封帧和音量的相关处理
 */
public class FrameVolumeHelper {
    /**
     * Wraps from 127 to -128 because it is a byte; each frame takes the next value.
     */
    static byte sequence = 0;
    /** The music volume maximizeVolume last raised from, for restoreVolume; -1 when none. */
    private static int savedVolume = -1;

    /**
     * 组建发送负载的帧
     *
     * @param data
     *            发送的负载数据
     * @return 组包之后的数据
     */
    public static byte[] buildFrame(byte[] data) {
        // The layout is start byte 0x02, the sequence, a two-byte big-endian length, the payload,
        // the XOR of the length and payload bytes, and end byte 0x40. A payload {0x10,0x20,0x30}
        // gives 02 seq 00 03 10 20 30 03 40.
        byte[] ret = new byte[data.length + 6];
        ret[0] = 0x02;
        ret[1] = sequence++;
        ret[2] = (byte) (data.length >> 8);
        ret[3] = (byte) data.length;
        System.arraycopy(data, 0, ret, 4, data.length);
        byte xor = 0;
        for (int i = 2; i < ret.length - 2; i++) {
            xor ^= ret[i];
        }
        ret[data.length + 4] = xor;
        ret[data.length + 5] = (byte) 0x40;
        return ret;
    }
    
    /**
     * 将音量调到最大
     *
     * @param context 上下文
     */
    public static void maximizeVolume(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //获取系统音乐音量最大值
        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int raise = maxVolume - currentVolume;
        // Only a real raise is recorded, so a second call at full volume keeps the earlier
        // starting level.
        if (raise > 0) {
            savedVolume = currentVolume;
        }

        //调节音量
        for (int i = 0; i < raise; i++) {
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_VIBRATE);
        }
    }
    
    /**
     * 恢复设备音量
     * 
     * @param context 上下文
     */
    public static void restoreVolume(Context context) {
        try
        {
			AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Lowered back to the level maximizeVolume raised it from, if it raised it.
			int cut = savedVolume < 0 ? 0 : currentVolume - savedVolume;
			// Cleared before lowering, so a repeated restore lowers nothing. If the user turned
			// the volume below the saved level, cut is negative and the loop does not run.
			savedVolume = -1;

			// 调节音量
			for (int i = 0; i < cut; i++) {
				manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_VIBRATE);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
